/*
 * Adapts a list of chef comments to a RecyclerView, with one extra footer row after the last
 * comment. Each comment row shows the commenter's avatar, a sentence naming the recipe with the
 * comment verb highlighted, the creation time and the comment text. Tapping a row opens the recipe
 * detail screen. The footer shows the paging state the owning screen passes in through
 * setFooterMode, and stays as inflated until the first such call.
 */
package com.galdefen.Recipe.ui.chefRanking;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Utils.ClickUtils;
import com.Utils.DateUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.Recipe.data.model.ChefComment;
import com.galdefen.Recipe.data.model.Recipe;
import com.galdefen.Recipe.ui.recipeDetail.RecipeDetailActivity;
import com.galdefen.suzhou.R;

import java.util.List;

public class ChefCommentAdapter extends RecyclerView.Adapter<ChefCommentAdapter.ViewHolder> {

    private static final int NORMAL_VIEW = 0;
    private static final int FOOT_VIEW = 1;

    private Activity mActivity;
    /**
     * Held by reference, so the caller adds to this list itself and then notifies the adapter.
     */
    private List<ChefComment> mData;
    /**
     * True until setFooterMode is first called; while it is set, binding leaves the footer as
     * inflated.
     */
    private boolean mIsInitial = true;
    /**
     * Set by setFooterMode; it chooses between the loading footer and the end-of-list footer.
     */
    private boolean mHasMoreData;

    public ChefCommentAdapter(Activity activity, List<ChefComment> chefComments){
        this.mActivity = activity;
        this.mData = chefComments;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so only the last position gets the footer layout.
        View view;
        if (viewType == NORMAL_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_chef_comment, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer, parent, false);
        }
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (getItemViewType(position) == NORMAL_VIEW) {
            final ChefComment chefComment = mData.get(position);
            RequestOptions requestOptions = new RequestOptions()
                    .circleCrop()
                    .placeholder(R.drawable.avatar)
                    .error(R.drawable.avatar);
            Glide.with(holder.mIvAvatar.getContext())
                    .load(chefComment.getStrPictureURL())
                    .apply(requestOptions)
                    .into(holder.mIvAvatar);
            // Builds the text user, verb, then the quoted recipe name, and colors only the verb:
            // for the user Ann, the span starts at 4, after the name and its space, and runs for
            // the length of the verb string.
            SpannableString content = new SpannableString(chefComment.getCommentUser() + " "
                    + mActivity.getResources().getString(R.string.chef_comment) + " \"" + chefComment.getRecipeName() + "\"");
            content.setSpan(new ForegroundColorSpan(mActivity.getResources()
                            .getColor(R.color.redRich)), chefComment.getCommentUser().length() + 1,
                    chefComment.getCommentUser().length() + 1 + mActivity.getResources()
                            .getString(R.string.chef_comment).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.mTvContent.setText(content);
            // created arrives as /Date(n)/ text; stripping the wrapper leaves the number n, for
            // example /Date(1500)/ gives 1500, which is formatted down to seconds. Any other text
            // left over makes Long.parseLong throw.
            holder.mTvTime.setText(DateUtils.transferLongToDate("yyyy-MM-dd HH:mm:ss",
                    Long.parseLong(chefComment.getCreated().replace("/Date(", "").replace(")/", ""))));
            holder.mTvComment.setText(chefComment.getComment());

            holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtils.isFastDoubleClick(v.getId())) {
                        Intent intent = new Intent(mActivity, RecipeDetailActivity.class);
                        // Only the recipe id and owner are filled in; isFromComment tells the
                        // detail screen it was opened from a comment.
                        Recipe recipe = new Recipe();
                        recipe.setId(chefComment.getRecipeId());
                        recipe.setOwner(chefComment.getOwner());
                        intent.putExtra("recipe", recipe);
                        intent.putExtra("isFromComment", true);
                        mActivity.startActivity(intent);
                    }
                }
            });
        } else {
            if (mIsInitial){
                // 首次加载完成前不更新Footer View
                return;
            }
            // While more pages may come, the footer shows the loading text and the spinner.
            if (mHasMoreData) {
                holder.mTvFooter.setText(mActivity.getString(R.string.loading));
                holder.mTvFooter.setVisibility(View.VISIBLE);
                holder.mPbFooter.setVisibility(View.VISIBLE);
            } else {
                // With no comments the footer reports no data; in every end state the progress bar
                // is hidden.
                if (mData.size() == 0){
                    holder.mTvFooter.setText(mActivity.getString(R.string.NoData));
                    holder.mTvFooter.setVisibility(View.VISIBLE);
                } else {
                    holder.mTvFooter.setText(mActivity.getString(R.string.all_shown));
                    // With up to 15 comments the end-of-list text is hidden; with 16 or more it is
                    // shown.
                    if (mData.size() <= 15) {
                        // 如果只有一页数据，不显示
                        holder.mTvFooter.setVisibility(View.GONE);
                    } else {
                        holder.mTvFooter.setVisibility(View.VISIBLE);
                    }
                }
                holder.mPbFooter.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, so with an empty list the footer is position 0.
        if (position == getItemCount() - 1){
            return FOOT_VIEW;
        }
        return NORMAL_VIEW;
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer row, so the count is never zero.
        return mData.size() + 1;
    }

    /**
     * The owner calls this after each load, and the first call also ends the initial state; it
     * does not notify, so the caller must do that for the footer to redraw.
     */
    public void setFooterMode(boolean hasMoreData){
        this.mHasMoreData = hasMoreData;
        mIsInitial = false;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLlRoot;
        ImageView mIvAvatar;
        TextView mTvContent;
        TextView mTvTime;
        TextView mTvComment;
        TextView mTvFooter;
        ProgressBar mPbFooter;

        /**
         * Only the fields for this view type are looked up and the others stay null, which is why
         * binding checks the view type before using them.
         */
        ViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == NORMAL_VIEW) {
                this.mLlRoot = itemView.findViewById(R.id.ll_root);
                this.mIvAvatar = itemView.findViewById(R.id.iv_avatar);
                this.mTvContent = itemView.findViewById(R.id.tv_content);
                this.mTvTime = itemView.findViewById(R.id.tv_time);
                this.mTvComment = itemView.findViewById(R.id.tv_comment);
            } else {
                this.mTvFooter = itemView.findViewById(R.id.footer_text);
                this.mPbFooter = itemView.findViewById(R.id.footer_progressbar);
            }
        }
    }
}
