/*
 * Center popup that presents one recipe campaign: its image with rounded top corners, its name,
 * and a status line and button text chosen by the campaign status. The join button opens
 * RecipeCampaignActivity with the campaign as the "Campaign" extra and then closes the popup,
 * while the close icon only closes it. Every dismissal waits 100 ms.
 */
package com.galdefen.Common.xPopup;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.DorriRia.utils.OtherUtils;
import com.Utils.ClickUtils;
import com.Utils.ImageUtils;
import com.Utils.RoundCornersTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.core.CenterPopupView;
import com.galdefen.Recipe.data.model.RecipeCampaign;
import com.galdefen.Recipe.ui.campaign.RecipeCampaignActivity;
import com.galdefen.suzhou.R;

public class RecipeCampaignPopupView extends CenterPopupView {


    private Context mContext;
    private ImageView ivImg;
    private TextView tvName;
    private TextView tvState;
    private TextView tvJoin;
    private ImageView ivClose;
    /**
     * Set only by the two-argument constructor; initPopupContent reads it without a null check, so
     * a popup built with the one-argument constructor fails when its content is created.
     */
    private RecipeCampaign mRecipeCampaign;
    public RecipeCampaignPopupView(Context context) {
        super(context);
        mContext = context;
    }

    public RecipeCampaignPopupView(Context context,RecipeCampaign recipeCampaign) {
        this(context);
        this.mRecipeCampaign = recipeCampaign;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_view_recipe_campaign;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();

        ivImg = (ImageView) findViewById(R.id.iv_img);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvState = (TextView) findViewById(R.id.tv_state);
        tvJoin = (TextView) findViewById(R.id.tv_join);
        ivClose = (ImageView) findViewById(R.id.iv_close);

        // The corner radius is 8 dp converted to pixels and applied to the top corners only.
        RequestOptions options = new RequestOptions()
                .transform(new RoundCornersTransform(mContext, OtherUtils.dip2px(mContext, 8), RoundCornersTransform.CornerType.TOP));
        // Both placeholder drawables come from ImageUtils.loadTransform with radius 8, so they
        // match the rounded image.
        Glide.with(mContext).load(mRecipeCampaign.getCampaignImageURL())
                .thumbnail(ImageUtils.loadTransform(mContext, R.drawable.img_default, 8))//默认显示
                .error(ImageUtils.loadTransform(mContext, R.drawable.img_error, 8))//加载错误显示
                .apply(options)
                .into(ivImg);
        tvName.setText(mRecipeCampaign.getCampaignName());
        // Only "active", in any letter case, counts as running; any other status, null included,
        // gets the starting-soon and read-more texts.
        if("active".equalsIgnoreCase(mRecipeCampaign.getStatus())){
            tvState.setText(mContext.getText(R.string.is_in_progress));
            tvJoin.setText(mContext.getText(R.string.join_in));
        }else{
            tvState.setText(mContext.getText(R.string.will_begin_soon));
            tvJoin.setText(mContext.getText(R.string.read_more));
        }

        tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick(v.getId())) {
                } else {
                    Intent intent = new Intent(mContext, RecipeCampaignActivity.class);
                    // putExtra takes the campaign only as a Serializable or Parcelable value.
                    intent.putExtra("Campaign",mRecipeCampaign);
                    mContext.startActivity(intent);
                    dismiss();
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Delays the library dismiss by 100 ms on the calling thread's looper, so both buttons close
     * the popup after that pause.
     */
    @Override
    public void dismiss() {
        //Dismiss PopupView
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RecipeCampaignPopupView.super.dismiss();
            }
        }, 100);
    }
}
