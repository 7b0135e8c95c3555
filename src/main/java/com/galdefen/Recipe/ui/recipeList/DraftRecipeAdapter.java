/*
 * Adapter for a list of recipe drafts: one row per draft, followed by a single footer row. Each
 * row shows the draft's name and creation date, an edit action that opens InputNameActivity with
 * the draft's fields, and a delete button that asks the server to remove the draft. A draft with a
 * tag also gets a link to the campaign detail screen. The footer stays blank until the owner calls
 * setFooterMode, after which it shows loading, no-data or all-shown text. The adapter works on the
 * list passed to its constructor and removes deleted drafts from that same list.
 */
package com.galdefen.Recipe.ui.recipeList;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Utils.ClickUtils;
import com.Utils.DateUtils;
import com.Utils.SwipeMenuLayout;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.Recipe;
import com.galdefen.Recipe.data.model.RecipeCampaign;
import com.galdefen.Recipe.data.model.Result;
import com.galdefen.Recipe.ui.addRecipe.InputNameActivity;
import com.galdefen.Recipe.ui.campaign.RecipeCampaignDetailActivity;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DraftRecipeAdapter extends RecyclerView.Adapter<DraftRecipeAdapter.ViewHolder> {
    /**
     * View types; getItemViewType always gives FOOT_VIEW to the last position.
     */
    private static final int NORMAL_VIEW = 0;
    private static final int FOOT_VIEW = 1;

    private Activity mActivity;
    private List<Recipe> mData;
    /**
     * Stays true until setFooterMode is first called, and while it is true the footer row is bound
     * with nothing.
     */
    private boolean mIsInitial = true;
    /**
     * Set by setFooterMode; true puts the footer in its loading state.
     */
    private boolean mHasMoreData;

    public DraftRecipeAdapter(Activity activity, List<Recipe> data) {
        mActivity = activity;
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer gets view_footer. Rows get the draft layout, whose root view ViewHolder casts
        // to SwipeMenuLayout.
        View view = (viewType == NORMAL_VIEW) ?
                LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_draft_recipe, parent, false) :
                LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == NORMAL_VIEW) {
            // Row positions run from 0 to mData.size() - 1, so a row's position maps straight to
            // its list index.
            Recipe recipe = mData.get(position);
            holder.tvTitle.setText(recipe.getRecipeName());
            // The creation time arrives as "/Date(<millis>)/"
            holder.tvDate.setText(DateUtils.transferLongToDate("yyyy.MM.dd", Long.valueOf(recipe.getCreated().replace("/Date(", "").replace(")/", ""))));

            holder.tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtils.isFastDoubleClick(v.getId())) {
                        // Passes the draft's name, description, id and both type ids; recipeType
                        // is always 1 here.
                        Intent i = new Intent(mActivity, InputNameActivity.class);
                        i.putExtra("title", recipe.getRecipeName());
                        i.putExtra("description", recipe.getRecipeDesc());
                        i.putExtra("id", recipe.getId());
                        i.putExtra("majorTypeID", recipe.getRecipeParentTypeId());
                        i.putExtra("subTypeID", recipe.getRecipeTypeId());
                        i.putExtra("recipeType", 1);
                        // The Campaign extra is added only when the draft has a campaign id, and
                        // it is built from that id and the draft's tag.
                        if (!TextUtils.isEmpty(recipe.getCampaignId())) {
                            RecipeCampaign campaign = new RecipeCampaign(recipe.getCampaignId(), recipe.getTag());
                            i.putExtra("Campaign", campaign);
                        }
                        mActivity.startActivity(i);
                    }
                }
            });

            holder.mBtnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is skipped when ClickUtils reports a fast double click on this
                    // view's id.
                    if (!ClickUtils.isFastDoubleClick(v.getId())) {
                        // The row stays on screen until the server answers "Y". An error answer or a
                        // failed request (which also shows a toast) leaves the list unchanged.
                        ApiManager.getInstance().deleteRecipeDraft(recipe.getId(), Utility.GetUser(mActivity).GetAccountNo(), new Callback<Result>() {
                            @Override
                            public void onResponse(Call<Result> call, Response<Result> response) {
                                // Earlier deletions may have shifted this item, so look up its current index
                                int index = mData.indexOf(recipe);
                                // Only result code "Y" counts as deleted. A negative index means
                                // the draft is no longer in the list, so nothing is removed.
                                if (index >= 0 && response.body() != null && "Y".equals(response.body().resultCode)) {
                                    // The listeners capture the Recipe object rather than a
                                    // position. Rows shifted by this removal therefore still act
                                    // on their own draft without being rebound.
                                    mData.remove(index);
                                    notifyItemRemoved(index);
                                }
                            }

                            @Override
                            public void onFailure(Call<Result> call, Throwable t) {
                                XToastUtils.show(mActivity.getString(R.string.Submit_Error) + "\n" + t.getMessage());
                                CrashReport.postCatchedException(new Throwable(t.getMessage()));
                            }
                        });
                    }
                }
            });

            // The tag link appears only for a non-empty tag and reads "#tag#". Recycled holders
            // hide it again in the else branch.
            if (!TextUtils.isEmpty(recipe.getTag())) {
                holder.tvTag.setVisibility(View.VISIBLE);
                holder.tvTag.setText("#" + recipe.getTag() + "#");
                holder.tvTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtils.isFastDoubleClick(v.getId())) {
                            Intent i = new Intent(mActivity, RecipeCampaignDetailActivity.class);
                            // The campaign detail screen opens either way; the Campaign extra is
                            // added only when the draft has a campaign id.
                            if (!TextUtils.isEmpty(recipe.getCampaignId())) {
                                RecipeCampaign campaign = new RecipeCampaign(recipe.getCampaignId(), recipe.getTag());
                                i.putExtra("Campaign", campaign);
                            }
                            mActivity.startActivity(i);
                        }
                    }
                });
            } else
                holder.tvTag.setVisibility(View.GONE);


        } else if (!mIsInitial) {
            // When more data may follow, the footer shows loading text and the progress bar. With
            // no more data and an empty list it shows the no-data text. With no more data and some
            // drafts it shows the all-shown text only above 20 drafts, so 20 drafts hide it and 21
            // show it.
            if (mHasMoreData) {
                holder.mTvFooter.setText(mActivity.getString(R.string.loading));
                holder.mTvFooter.setVisibility(View.VISIBLE);
                holder.mPbFooter.setVisibility(View.VISIBLE);
            } else {
                if (0 == mData.size()) {
                    holder.mTvFooter.setText(mActivity.getString(R.string.NoData));
                    holder.mTvFooter.setVisibility(View.VISIBLE);
                } else {
                    holder.mTvFooter.setText(mActivity.getString(R.string.all_shown));
                    holder.mTvFooter.setVisibility(mData.size() <= 20 ? View.GONE : View.VISIBLE);
                }
                holder.mPbFooter.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list getItemCount is 1, so position 0 is the footer.
        if (position == getItemCount() - 1) {
            return FOOT_VIEW;
        }
        return NORMAL_VIEW;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer after the drafts.
        return 1 + mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        SwipeMenuLayout mSwipeMenuLayout;
        TextView tvTitle;
        TextView tvDate;
        TextView tvEdit;
        TextView tvTag;
        Button mBtnDelete;
        TextView mTvFooter;
        ProgressBar mPbFooter;

        ViewHolder(View view, int viewType) {
            super(view);
            // Only the fields for the holder's view type are looked up, and the rest stay null.
            // Row binding therefore must run only on NORMAL_VIEW holders.
            if (viewType == NORMAL_VIEW) {
                mSwipeMenuLayout = (SwipeMenuLayout) view;
                tvTitle = view.findViewById(R.id.tvTitle);
                tvDate = view.findViewById(R.id.tvDate);
                tvEdit = view.findViewById(R.id.tvEdit);
                tvTag = view.findViewById(R.id.tv_tag);
                mBtnDelete = view.findViewById(R.id.btn_delete);
            } else {
                mTvFooter = view.findViewById(R.id.footer_text);
                mPbFooter = view.findViewById(R.id.footer_progressbar);
            }
        }
    }

    /**
     * Meant to be called after each load. It only sets the flags and does not notify, so the
     * footer changes on its next bind.
     */
    public void setFooterMode(boolean isNeedShowFooter) {
        mHasMoreData = isNeedShowFooter;
        mIsInitial = false;
    }

}
