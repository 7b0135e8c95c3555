/*
 * Feeds a RecyclerView with campaign cards followed by one trailing footer row. getItemCount adds
 * one to the list size and getItemViewType marks the last position as the footer, so a footer
 * exists even for an empty list. Each card shows the name, short description, period and a rounded
 * image, is dimmed when the adapter was built with isOpen false, and opens the detail activity
 * when tapped. The footer keeps its inflated look until setFooterMode is first called; from then
 * on, binding it picks loading, no-data or all-shown text.
 */
package com.galdefen.Recipe.ui.campaign;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Utils.ClickUtils;
import com.Utils.GlideRoundTransform;
import com.Utils.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.Recipe.data.model.RecipeCampaign;
import com.galdefen.suzhou.R;

import java.util.List;

public class CampaignAdapter extends RecyclerView.Adapter<CampaignAdapter.ViewHolder> {
    private Activity mActivity;
    private List<RecipeCampaign> mData;

    /**
     * Fixed for the adapter's life; false renders every card at half alpha.
     */
    private boolean mIsOpen;
    private boolean mHasMoreData;
    private static final int NORMAL_VIEW = 0;
    private static final int FOOT_VIEW = 1;
    /**
     * Stays true until the first setFooterMode call, and while it is true the footer bind leaves
     * the footer views exactly as inflated.
     */
    private boolean mIsInitial = true;

    public CampaignAdapter(Activity activity, List<RecipeCampaign> data, boolean isOpen) {
        mActivity = activity;
        mData = data;
        mIsOpen = isOpen;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == NORMAL_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_campaign, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer, parent, false);
        }
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Card positions run from 0 to mData.size() - 1, so mData.get is never called with the
        // footer index, which equals mData.size().
        if (getItemViewType(position) == NORMAL_VIEW) {
            RecipeCampaign recipeCampaign = mData.get(position);
            holder.mTvName.setText(recipeCampaign.getCampaignName());
            holder.mTvShortDesc.setText(recipeCampaign.getCampaignShortDescription());
            holder.mTvTime.setText(recipeCampaign.getPeriod());

            // Rounds the image corners with a radius of 5 passed to GlideRoundTransform.
            RequestOptions options = new RequestOptions()
                    .transform(new GlideRoundTransform(holder.mIvImage.getContext(), 5));

            // The default drawable is loaded as a thumbnail so something shows before the real
            // image arrives, and the error drawable replaces it if the URL fails.
            Glide.with(holder.mIvImage.getContext())
                    .load(recipeCampaign.getCampaignImageURL())
                    .thumbnail(ImageUtils.loadTransform(holder.mIvImage.getContext(), R.drawable.img_default, 10))
                    .error(ImageUtils.loadTransform(holder.mIvImage.getContext(), R.drawable.img_error, 10))
                    .apply(options)
                    .into(holder.mIvImage);


            // Both branches set the alpha, so a recycled card never keeps a value from an earlier
            // bind.
            if(mIsOpen){
                holder.mRlRoot.setAlpha(1f);
            }else {
                holder.mRlRoot.setAlpha(0.5f);
            }


            // The listener is rebuilt on each bind so it captures this row's campaign and not one
            // from a previous binding of the holder.
            holder.mRlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the same view id that come too quickly are ignored, so one quick
                    // double tap does not open two detail screens.
                    if (ClickUtils.isFastDoubleClick(v.getId())) return;
                    Intent toRecipeCampaignDetail = new Intent(mActivity, RecipeCampaignDetailActivity.class);
                    // Uses the key "Campaign", the same value as the CAMPAIGN constants in the
                    // campaign activities.
                    toRecipeCampaignDetail.putExtra("Campaign", recipeCampaign);
                    mActivity.startActivity(toRecipeCampaignDetail);
                }
            });

        } else {
            if (!mIsInitial) {
                if (mHasMoreData) {
                    holder.mTvFooter.setText(mActivity.getString(R.string.loading));
                    holder.mTvFooter.setVisibility(View.VISIBLE);
                    holder.mPbFooter.setVisibility(View.VISIBLE);
                } else {
                    // With no more data the text depends on the size: 0 items shows NoData, 7
                    // items sets all_shown but hides it, and 15 items shows all_shown.
                    if (mData.size() == 0) {
                        holder.mTvFooter.setText(mActivity.getString(R.string.NoData));
                        holder.mTvFooter.setVisibility(View.VISIBLE);
                    } else {
                        holder.mTvFooter.setText(mActivity.getString(R.string.all_shown));
                        if (mData.size() <= 10) {
                            holder.mTvFooter.setVisibility(View.GONE);
                        } else {
                            holder.mTvFooter.setVisibility(View.VISIBLE);
                        }
                    }
                    // The spinner is hidden in both no-more-data cases and is shown only while
                    // more data is expected.
                    holder.mPbFooter.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 campaigns getItemCount is 4, so position 3 is the footer and positions 0 to 2 are
        // cards.
        if (position == getItemCount() - 1) {
            return FOOT_VIEW;
        }
        return NORMAL_VIEW;
    }

    @Override
    public int getItemCount() {
        return mData.size() + 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mRlRoot;
        ImageView mIvImage;
        TextView mTvName;
        TextView mTvTime;
        TextView mTvShortDesc;
        TextView mTvFooter;
        ProgressBar mPbFooter;

        /**
         * Only the views of the holder's own type are looked up, so a footer holder has null card
         * fields and a card holder has null footer fields.
         */
        ViewHolder(View view, int viewType) {
            super(view);

            if (viewType == NORMAL_VIEW) {
                mRlRoot = view.findViewById(R.id.rl_root);
                mIvImage = view.findViewById(R.id.iv_image);
                mTvName = view.findViewById(R.id.tv_name);
                mTvTime = view.findViewById(R.id.tv_time);
                mTvShortDesc = view.findViewById(R.id.tv_short_desc);
            } else {
                mTvFooter = view.findViewById(R.id.footer_text);
                mPbFooter = view.findViewById(R.id.footer_progressbar);
            }

        }
    }

    /**
     * Only records the mode and does not notify, so the caller must rebind the footer position for
     * the change to appear.
     */
    public void setFooterMode(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        mIsInitial = false;
    }
}
