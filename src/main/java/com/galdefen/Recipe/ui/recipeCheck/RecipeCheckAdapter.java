/*
 * Binds the recipes shown for approval into a RecyclerView, followed by one trailing footer row
 * that reports loading or end-of-list state. Tapping a recipe row opens a bottom sheet with three
 * choices. Two of them open InputNameActivity or RecipePermissionActivity with the recipe's data.
 * The third, rejectRecipe, asks for a reason, calls the admin reject API and on success posts two
 * EventBus messages. The footer's views are left untouched until setFooterMode has been called
 * once, after which the host switches mHasMoreData as pages load.
 */
package com.galdefen.Recipe.ui.recipeCheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Utils.ClickUtils;
import com.Utils.DateUtils;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.galdefen.Common.Utility;
import com.galdefen.Common.xPopup.CommonBottomPopupView;
import com.galdefen.Common.xPopup.CommonInputPopupView;
import com.galdefen.Recipe.data.model.CheckRecipe;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.data.model.RecipeCampaign;
import com.galdefen.Recipe.data.model.Result;
import com.galdefen.Recipe.ui.addRecipe.InputNameActivity;
import com.galdefen.Recipe.ui.campaign.RecipeCampaignDetailActivity;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecipeCheckAdapter extends RecyclerView.Adapter<RecipeCheckAdapter.ViewHolder> {
  private static final int NORMAL_VIEW = 0;
  private static final int FOOT_VIEW = 1;

  private Activity mActivity;
  private List<CheckRecipe> mData;

  /**
   * Stays true until setFooterMode is first called; while true the footer row is bound without
   * touching its views, so it keeps whatever the view_footer layout defines.
   */
  private boolean mIsInitial = true;
  /**
   * When true the footer shows the loading text and progress bar; when false it shows an
   * end-of-list message whose visibility depends on the list size.
   */
  private boolean mHasMoreData;

  public RecipeCheckAdapter(Activity activity, List<CheckRecipe> list) {
    this.mActivity = activity;
    this.mData = list;
  }

  @androidx.annotation.NonNull
  @Override
  public ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
    View view;
    if (viewType == NORMAL_VIEW) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_recipe_check, parent, false);
    } else {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer, parent, false);
    }
    return new ViewHolder(view, viewType);
  }

  @Override
  public void onBindViewHolder(@androidx.annotation.NonNull final ViewHolder holder, int position) {
    //底部item为footView尾布局
    if (getItemViewType(position) == NORMAL_VIEW) {
      // Positions map straight onto mData because the footer always takes the last position, one
      // past the data.
      final CheckRecipe recipe = mData.get(position);
      RequestOptions options = new RequestOptions()
          .circleCrop()
          .placeholder(R.drawable.avatar)
          .error(R.drawable.avatar);
      Glide.with(mActivity).load(recipe.getOwnerPhoto()).apply(options).into(holder.mIvAvatar);
      holder.mTvTitle.setText(recipe.getRecipeName());
      holder.mTvOwnerName.setText(recipe.getOwnerName());
      // getCreatedStr must parse as a long; Long.valueOf throws NumberFormatException otherwise,
      // which would abort binding of this row.
      holder.mTvTime.setText(DateUtils.convertTimeToFormat(Long.valueOf(recipe.getCreatedStr()), mActivity));
      // Visibility is set in both branches because holders are recycled, so a memo left visible
      // from an earlier row must be hidden again when this recipe has a null or empty memo.
      if (TextUtils.isEmpty(recipe.getMemo())) {
        holder.mTvMemo.setVisibility(View.GONE);
      } else {
        holder.mTvMemo.setVisibility(View.VISIBLE);
        holder.mTvMemo.setText(recipe.getMemo());
      }
      holder.mRlRoot.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The click is ignored when ClickUtils.isFastDoubleClick reports true for this view's
          // id.
          if (!ClickUtils.isFastDoubleClick(v.getId())) {
            XPopup.Builder builder = new XPopup.Builder(mActivity);
            CommonBottomPopupView popupView = new CommonBottomPopupView(mActivity)
                .setStringData(mActivity.getString(R.string.choose_approve_method)
                    , new String[]{mActivity.getString(R.string.step_approve), mActivity.getString(R.string.fast_approval), mActivity.getString(R.string.direct_reject)});
            popupView.setOnSelectListener(new OnSelectListener() {
              @Override
              public void onSelect(int position, String text) {
                // Positions follow the order of the three strings passed above: 0 is step approve,
                // 1 is fast approval, 2 is direct reject.
                if (position == 0) {
                  Intent intent = new Intent(mActivity, InputNameActivity.class);
                  intent.putExtra("title", recipe.getRecipeName());
                  intent.putExtra("description", recipe.getRecipeDesc());
                  intent.putExtra("id", recipe.getId());
                  intent.putExtra("majorTypeID", recipe.getRecipeParentTypeId());
                  intent.putExtra("subTypeID", recipe.getRecipeTypeId());
                  intent.putExtra("recipeType", 3);

                  intent.putExtra("isAdminRecipe", recipe.getIsAdminRecipe());

                  // The Campaign extra is added only when the recipe carries a campaign id, built
                  // from that id and the recipe's tag.
                  if (!TextUtils.isEmpty(recipe.getCampaignId())) {
                    RecipeCampaign campaign = new RecipeCampaign(recipe.getCampaignId(), recipe.getTag());
                    intent.putExtra("Campaign", campaign);
                  }

                  mActivity.startActivity(intent);
                } else if (position == 1) {
                  Intent intent = new Intent(mActivity, RecipePermissionActivity.class);
                  intent.putExtra("recipeId", recipe.getId());
                  mActivity.startActivity(intent);
                } else if (position == 2) {
                  rejectRecipe(recipe.getId());
                }
              }
            });
            builder.asCustom(popupView).show();
          }
        }
      });
      // As with the memo, both branches set visibility so a recycled holder never shows a stale
      // tag; the tag text is wrapped as "#tag#".
      if (!TextUtils.isEmpty(recipe.getTag())) {
        holder.tvTag.setVisibility(View.VISIBLE);
        holder.tvTag.setText("#" + recipe.getTag() + "#");
        holder.tvTag.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (!ClickUtils.isFastDoubleClick(v.getId())) {
              Intent intent = new Intent(mActivity, RecipeCampaignDetailActivity.class);
              RecipeCampaign campaign = new RecipeCampaign(recipe.getCampaignId(), recipe.getTag());
              intent.putExtra("Campaign", campaign);
              mActivity.startActivity(intent);
            }
          }
        });
      } else {
        holder.tvTag.setVisibility(View.GONE);
      }
    } else {
      if (!mIsInitial) {
        // 尾布局可用
        if (mHasMoreData) {
          holder.mTvFooter.setText(mActivity.getString(R.string.loading));
          holder.mTvFooter.setVisibility(View.VISIBLE);
          holder.mPbFooter.setVisibility(View.VISIBLE);
        } else {
          // With no more data: an empty list shows the NoData text; 10 rows set the all_shown text
          // but keep it hidden; 20 rows show it, since only lists longer than 15 display it. The
          // progress bar is hidden in every case.
          if (mData.size() == 0) {
            holder.mTvFooter.setText(mActivity.getString(R.string.NoData));
            holder.mTvFooter.setVisibility(View.VISIBLE);
          } else {
            holder.mTvFooter.setText(mActivity.getString(R.string.all_shown));
            if (mData.size() <= 15) {
              holder.mTvFooter.setVisibility(View.GONE);
            } else {
              holder.mTvFooter.setVisibility(View.VISIBLE);
            }
          }
          holder.mPbFooter.setVisibility(View.GONE);
        }
      }
    }
  }

  @Override
  public int getItemViewType(int position) {
    // With an empty list getItemCount is 1, so position 0 is the footer and no recipe row is
    // bound.
    if (position == getItemCount() - 1) {
      return FOOT_VIEW;
    }
    return NORMAL_VIEW;
  }

  @Override
  public int getItemCount() {
    // One extra slot for the footer row, added even when mData is empty.
    return mData.size() + 1;
  }

  /**
   * Only the views for its own type are looked up, so row fields stay null in a footer holder and
   * footer fields stay null in a row holder; onBindViewHolder must branch on the same type.
   */
  class ViewHolder extends RecyclerView.ViewHolder {
    RelativeLayout mRlRoot;
    ImageView mIvAvatar;
    TextView mTvTitle;
    TextView mTvMemo;
    TextView mTvOwnerName;
    TextView mTvTime;
    ProgressBar mPbFooter;
    TextView mTvFooter;
    TextView tvTag;

    ViewHolder(View itemView, int viewType) {
      super(itemView);
      if (viewType == NORMAL_VIEW) {
        mRlRoot = itemView.findViewById(R.id.rl_root);
        mIvAvatar = itemView.findViewById(R.id.iv_avatar);
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mTvMemo = itemView.findViewById(R.id.tv_memo);
        mTvOwnerName = itemView.findViewById(R.id.tv_owner_name);
        mTvTime = itemView.findViewById(R.id.tv_time);
        tvTag = itemView.findViewById(R.id.tv_tag);
      } else {
        mTvFooter = itemView.findViewById(R.id.footer_text);
        mPbFooter = itemView.findViewById(R.id.footer_progressbar);
      }
    }
  }

  /**
   * Call after each load with whether more pages exist; the first call also clears mIsInitial so
   * the footer starts showing text. The adapter does not refresh itself here.
   */
  public void setFooterMode(boolean status) {
    this.mHasMoreData = status;
    this.mIsInitial = false;
  }

  /**
   * Shows an input popup for the rejection reason; only on confirm is the loading popup shown and
   * the reject request sent with the current user's account number, the recipe id and the typed
   * text.
   */
  private void rejectRecipe(String recipeId) {
    CommonInputPopupView popupView = new CommonInputPopupView(mActivity);
    popupView.setTitleContent(mActivity.getString(R.string.tips)
        , mActivity.getString(R.string.confirm_reject_recipe), mActivity.getString(R.string.reject_reason))
        .setConfirmText(mActivity.getString(R.string.Reject));
    popupView.setListener(new OnInputConfirmListener() {
      @Override
      public void onConfirm(String text) {
        final BasePopupView loadingPopup = new XPopup.Builder(mActivity)
            .dismissOnTouchOutside(false)
            .asLoading(mActivity.getString(R.string.in_submission)).show();
        ApiManager.getInstance().adminRejectRecipe(Utility.GetUser(mActivity).GetAccountNo(), recipeId, text, new Callback<Result>() {
          @Override
          public void onResponse(Call<Result> call, Response<Result> response) {
            // The loading popup is dismissed only if still showing, before the result is
            // inspected.
            if (loadingPopup.isShow()) {
              loadingPopup.dismiss();
            }
            // Success needs a non-null body whose resultCode equals "Y"; putting the literal first
            // also copes with a null resultCode.
            if (response.body() != null && "Y".equals(response.body().resultCode)) {
              EventBus.getDefault().post(new MessageEvent<>(1007));
              EventBus.getDefault().post(new MessageEvent<>(1000));
              XToastUtils.show(mActivity.getString(R.string.Submit_Success));
            } else if (response.body() == null) {
              XToastUtils.show(mActivity.getString(R.string.Submit_Error) + "\nresult is null");
            } else {
              XToastUtils.show(mActivity.getString(R.string.Submit_Error) + "\n" + response.body().getResultMsg());
            }
          }

          @Override
          public void onFailure(Call<Result> call, Throwable t) {
            // new Handler() binds to the current thread's Looper; the popup dismissal is deferred
            // 100 ms while the toast and crash report below run immediately.
            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                if (loadingPopup.isShow()) {
                  loadingPopup.dismiss();
                }
              }
            }, 100);
            XToastUtils.show(mActivity.getString(R.string.Submit_Error) + "\n" + t.getMessage());
            // Reports the failure message to Bugly as a caught exception.
            CrashReport.postCatchedException(new Throwable(t.getMessage()));
          }
        });


      }
    }, null);
    // autoOpenSoftInput raises the keyboard for the reason field as soon as the popup opens.
    new XPopup.Builder(mActivity).autoOpenSoftInput(true).asCustom(popupView).show();
  }
}
