/*
 * Binds the ChefLike entries followed by one trailing footer row. Each entry row shows a round
 * avatar, a sentence with the user, the like word and the recipe name, and a formatted time. The
 * footer row shows the load state. The owning screen changes the shared list and calls
 * setFooterMode after each answer, which decides what the footer shows the next time it is bound.
 */
package com.galdefen.Recipe.ui.chefRanking;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Utils.DateUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.Recipe.data.model.ChefLike;
import com.galdefen.suzhou.R;

import java.util.List;

/**
 * @Description 大厨点赞列表
 */
public class ChefLikeAdapter extends RecyclerView.Adapter<ChefLikeAdapter.ViewHolder> {

    private static final int NORMAL_VIEW = 0;
    private static final int FOOT_VIEW = 1;
    private List<ChefLike> mData;
    private Activity mActivity;
    /**
     * Set only through setFooterMode. It selects between the loading footer and the no-more
     * footer.
     */
    private boolean mHasMoreData;
    /**
     * Stays true until the first setFooterMode call. While it is true, the footer is bound without
     * changes and keeps its inflated layout.
     */
    private boolean mIsInitial = true;

    public ChefLikeAdapter(Activity activity, List<ChefLike> data) {
        mActivity = activity;
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == NORMAL_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_chef_like, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer, parent, false);
        }
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == NORMAL_VIEW) {
            ChefLike like = mData.get(position);
            RequestOptions options = new RequestOptions().circleCrop()
                    .placeholder(R.drawable.avatar)
                    .error(R.drawable.avatar);
            Glide
                    .with(holder.mIvAvatar.getContext())
                    .load(like.getStrPictureURL())
                    .apply(options)
                    .into(holder.mIvAvatar);
            // The like word is looked up from resources and placed between spaces, with the recipe
            // name in quotes after it.
            String content = like.getCommentUser() + " " + mActivity.getResources().getString(R.string.like) + " \"" + like.getRecipeName() + "\"";
            SpannableString spannableString = new SpannableString(content);
            // The color span covers only the like word. For user "Ann" and a four-letter word, it
            // runs from 3 + 1 = 4 to 4 + 4 = 8, end excluded.
            spannableString.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.redRich)), like.getCommentUser().length() + 1, like.getCommentUser().length() + 1 + mActivity.getResources().getString(R.string.like).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.mTvContent.setText(spannableString);
            // The created text is stripped of its "/Date(" and ")/" wrapper. The rest must parse
            // as a long, which is then formatted as a date and time.
            holder.mTvTime.setText(DateUtils.transferLongToDate("yyyy-MM-dd HH:mm:ss", Long.valueOf(like.getCreated().replace("/Date(", "").replace(")/", ""))));
        } else {
            if (!mIsInitial) {
                if (mHasMoreData) {
                    holder.mTvFooter.setText(mActivity.getString(R.string.loading));
                    holder.mTvFooter.setVisibility(View.VISIBLE);
                    holder.mPbFooter.setVisibility(View.VISIBLE);
                } else {
                    // With nothing more to load, an empty list shows the no-data text in place of
                    // the all-shown text.
                    if (mData.size() == 0) {
                        holder.mTvFooter.setText(mActivity.getString(R.string.NoData));
                        holder.mTvFooter.setVisibility(View.VISIBLE);
                    } else {
                        holder.mTvFooter.setText(mActivity.getString(R.string.all_shown));
                        // The all-shown text stays hidden when there are at most 15 entries, one
                        // page's worth, and appears only once more than one page has loaded.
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
        // The last position always belongs to the footer, so an empty list still has one row, the
        // footer at position 0.
        if (position == getItemCount() - 1) {
            return FOOT_VIEW;
        } else {
            return NORMAL_VIEW;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer.
        return mData.size() + 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mIvAvatar;
        TextView mTvContent;
        TextView mTvTime;
        TextView mTvFooter;
        ProgressBar mPbFooter;

        /**
         * Only the views of the row's own layout are looked up, so the footer fields are null on
         * entry rows and the entry fields are null on the footer row.
         */
        ViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == NORMAL_VIEW) {
                mIvAvatar = itemView.findViewById(R.id.iv_avatar);
                mTvContent = itemView.findViewById(R.id.tv_content);
                mTvTime = itemView.findViewById(R.id.tv_time);
            } else {
                mTvFooter = itemView.findViewById(R.id.footer_text);
                mPbFooter = itemView.findViewById(R.id.footer_progressbar);
            }
        }
    }

    /**
     * Called by the screen after each answer. The new state shows up only when the footer row is
     * next bound.
     */
    public void setFooterMode(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        mIsInitial = false;
    }
}
