/*
 * Shows a list of recipes, each with a checkbox, followed by one footer row in a RecyclerView.
 * Tapping a recipe row opens the recipe detail screen, and tapping its tag opens the campaign
 * screen. Checkbox states live in a map keyed by adapter position, which callers read with
 * getSelectStates and reset with clearSelectStates or setAllSelectStates. The footer stays as
 * inflated until setFooterMode is first called; after that it shows loading, no-data or all-shown
 * text, based on the more-data flag and the list size.
 */
package com.galdefen.Recipe.ui.examination;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Utils.ClickUtils;
import com.galdefen.Recipe.data.model.Recipe;
import com.galdefen.Recipe.data.model.RecipeCampaign;
import com.galdefen.Recipe.ui.campaign.RecipeCampaignDetailActivity;
import com.galdefen.Recipe.ui.recipeDetail.RecipeDetailActivity;
import com.galdefen.suzhou.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExaminationRecipeAdapter extends RecyclerView.Adapter<ExaminationRecipeAdapter.ViewHolder>{
    private static final int NORMAL_VIEW = 0;
    private static final int FOOT_VIEW = 1;
    private List<Recipe> mData;
    private Activity mActivity;
    /**
     * Keyed by adapter position, not by recipe. The constructor seeds the positions of the initial
     * list, and onBindViewHolder fills any other position when it is first bound.
     */
    private Map<Integer, Boolean> mSelectStates;
    /**
     * Stays true until setFooterMode is first called. While it is true, footer binding leaves the
     * footer views exactly as inflated.
     */
    private boolean mIsInitial = true;
    private boolean mHasMoreData;
    /**
     * Value used for positions that have no entry yet. It starts false, and setAllSelectStates
     * changes it so rows bound later pick up the new value.
     */
    private boolean mIsSelectDefault;
    private boolean mPublishState;

    public ExaminationRecipeAdapter(Activity activity, List<Recipe> data,boolean publishState ) {
        this.mData = data;
        this.mActivity = activity;
        this.mPublishState = publishState;
        mSelectStates = new HashMap<>();

        // One entry per recipe in the initial list, each set to false because mIsSelectDefault has
        // not been changed yet.
        for (int i = 0; i < mData.size(); i++) {
            mSelectStates.put(i,mIsSelectDefault);
        }
    }

    @Override
    public ExaminationRecipeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        if (viewType == NORMAL_VIEW) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_examination_recipe, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer, parent, false);
        }

        return new ExaminationRecipeAdapter.ViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(ExaminationRecipeAdapter.ViewHolder holder, final int position) {
        if (getItemViewType(position) == NORMAL_VIEW) {
            holder.mTvRecipeName.setText(mData.get(position).getRecipeName());
            holder.mTvOwner.setText(mData.get(position).getOwnerName());

            // The listener is replaced before setChecked runs below. A recycled holder therefore
            // cannot write this row's state into the entry of the position it showed before.
            holder.mCbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    mSelectStates.put(position,isChecked);
                }
            });

            // Positions added after construction have no entry. Filling them with the default
            // keeps setChecked from unboxing a null Boolean.
            if (mSelectStates.get(position) == null) {
                mSelectStates.put(position, mIsSelectDefault);
            }
            holder.mCbSelect.setChecked(mSelectStates.get(position));

            holder.mRvExaminationItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guard keyed by the view id, so a quick second tap does not start the detail
                    // screen twice.
                    if (!ClickUtils.isFastDoubleClick(v.getId())) {
                        Intent intent = new Intent(v.getContext(), RecipeDetailActivity.class);
                        // The recipe object itself goes into the intent under "recipe", with the
                        // publish flag under "publishState".
                        intent.putExtra("recipe", mData.get(position));
                        intent.putExtra("publishState", mPublishState);
                        mActivity.startActivity(intent);
                    }
                }
            });

            if (!TextUtils.isEmpty(mData.get(position).getTag())){
                holder.tvTag.setVisibility(View.VISIBLE);
                // The tag is wrapped in hash marks, so a tag "Soup" shows as "#Soup#".
                holder.tvTag.setText("#"+mData.get(position).getTag()+"#");
                holder.tvTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!ClickUtils.isFastDoubleClick(view.getId())) {
                            Intent intent = new Intent(mActivity, RecipeCampaignDetailActivity.class);
                            intent.putExtra("Campaign", new RecipeCampaign(mData.get(position).getCampaignId(),mData.get(position).getTag()));
                            mActivity.startActivity(intent);
                        }
                    }
                });
            } else {
                // Hiding the tag matters for recycled holders that showed a tag for an earlier
                // row.
                holder.tvTag.setVisibility(View.GONE);
            }
        }else {
            // Before setFooterMode has run, the footer is not touched at all.
            if (!mIsInitial) {
                if (mHasMoreData) {
                    holder.mTvFooter.setText(mActivity.getString(R.string.loading));
                    holder.mTvFooter.setVisibility(View.VISIBLE);
                    holder.mPbFooter.setVisibility(View.VISIBLE);
                } else {
                    // With no more data and an empty list, the footer shows the no-data text, and
                    // the progress bar is hidden below.
                    if (mData.size() == 0){
                        holder.mTvFooter.setText(mActivity.getString(R.string.NoData));
                        holder.mTvFooter.setVisibility(View.VISIBLE);
                    }else {
                        holder.mTvFooter.setText(mActivity.getString(R.string.all_shown));
                        // With 10 or fewer recipes the all-shown text stays hidden. For example,
                        // 10 recipes hide it and 11 show it.
                        if (mData.size() <= 10){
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
        // The last position is always the footer. With an empty list, position 0 is the footer.
        if (position == getItemCount() - 1) {
            return FOOT_VIEW;
        }
        return NORMAL_VIEW;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer.
        return mData.size() + 1;
    }

    /**
     * Holds the views for both row types, but looks up only those for its viewType. The views of
     * the other type stay null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mRvExaminationItem;
        CheckBox mCbSelect;
        TextView mTvRecipeName;
        TextView mTvOwner;
        TextView tvTag;
        TextView mTvFooter;
        ProgressBar mPbFooter;

        public ViewHolder(View itemView,int ViewType) {
            super(itemView);

            if (ViewType == NORMAL_VIEW) {
                mRvExaminationItem = (RelativeLayout) itemView.findViewById(R.id.rv_examination_item);
                mCbSelect = (CheckBox) itemView.findViewById(R.id.cb_select);
                mTvRecipeName = (TextView) itemView.findViewById(R.id.tv_recipe_name);
                mTvOwner = (TextView) itemView.findViewById(R.id.tv_owner);
                tvTag = (TextView) itemView.findViewById(R.id.tv_tag);
            }else {
                mTvFooter = (TextView) itemView.findViewById(R.id.footer_text);
                mPbFooter = (ProgressBar) itemView.findViewById(R.id.footer_progressbar);
            }

        }
    }

    /**
     * Does not notify the adapter, so the footer shows the new mode the next time it is bound.
     * Once called, mIsInitial never goes back to true.
     */
    public void setFooterMode(boolean hasMoreData){
        mHasMoreData = hasMoreData;
        mIsInitial = false;
    }

    /**
     * Returns the live map, so any change the caller makes affects what rows show when they are
     * bound again.
     */
    public Map<Integer, Boolean> getSelectStates() {
        return mSelectStates;
    }

    /**
     * After clearing, each row takes mIsSelectDefault the next time it is bound.
     */
    public void clearSelectStates() {
        mSelectStates.clear();
    }

    /**
     * Updates every existing key and also the default for later entries. Visible checkboxes change
     * only when their rows are bound again.
     */
    public void setAllSelectStates(boolean isSelected) {
        mIsSelectDefault = isSelected;
        for (Integer key : mSelectStates.keySet()) {

            mSelectStates.put(key,isSelected);
        }
    }
}
