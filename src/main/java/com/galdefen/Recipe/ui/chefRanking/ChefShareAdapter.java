/*
 * Binds ChefShare rows as an avatar, a sentence with a colored middle part and a time, and always
 * adds one footer row after them. The list is the caller's reference, not a copy, so the activity
 * changes it and sends the notify calls. The activity's calls to setFooterMode decide whether the
 * footer shows loading, no data or all shown.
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
import com.galdefen.Recipe.data.model.ChefShare;
import com.galdefen.suzhou.R;

import java.util.List;

public class ChefShareAdapter extends RecyclerView.Adapter<ChefShareAdapter.ViewHolder> {

    /**
     * View types; the footer is always the last position and every other position is a normal row.
     */
    private static final int FOOT_VIEW = 1;
    private static final int NORMAL_VIEW = 0;

    private Activity mActivity;
    private List<ChefShare> mData;
    /**
     * mIsInitial stays true until the first setFooterMode call, and until then the footer text is
     * left as the layout defines it.
     */
    private boolean mHasMoreData, mIsInitial = true;

    public ChefShareAdapter(Activity context, List<ChefShare> data) {
        mActivity = context;
        mData = data;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvAvatar;
        TextView mTvContent, mTvTime, mTvFooter;
        ProgressBar mPbFooter;

        /**
         * Only the views for the given type are looked up, and the rest stay null, so a footer
         * holder has no avatar or content views.
         */
        ViewHolder(View view, int viewType) {
            super(view);

            if (viewType == NORMAL_VIEW) {
                mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
                mTvContent = (TextView) view.findViewById(R.id.tv_content);
                mTvTime = (TextView) view.findViewById(R.id.tv_time);
            } else if (viewType == FOOT_VIEW) {
                mTvFooter = (TextView) view.findViewById(R.id.footer_text);
                mPbFooter = (ProgressBar) view.findViewById(R.id.footer_progressbar);
            }
        }
    }

    @Override
    public ChefShareAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == NORMAL_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_chef_share, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer, parent, false);
        }

        return new ChefShareAdapter.ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ChefShareAdapter.ViewHolder holder, final int position) {
        int holderType = getItemViewType(position);

        if (holderType == NORMAL_VIEW) {
            ChefShare chefShare = mData.get(position);
            RequestOptions options = new RequestOptions()
                    .circleCrop()
                    .placeholder(R.drawable.avatar)
                    .error(R.drawable.avatar);
            Glide.with(holder.mIvAvatar.getContext())
                    .load(chefShare.getStrPictureURL())
                    .apply(options)
                    .into(holder.mIvAvatar);
            // The sentence is the comment user, a space, the chef_share text, a space, then the
            // recipe name in quotes.
            String content = chefShare.getCommentUser() + " " +
                    mActivity.getResources().getString(R.string.chef_share) +
                    " \"" + chefShare.getRecipeName() + "\"";
            SpannableString spannableString = new SpannableString(content);
            ForegroundColorSpan colorSpan;
            colorSpan = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.redRich));
            // Only the chef_share text is colored; for example, with user "Ann" the span starts at
            // 4 and ends at 4 plus the length of chef_share.
            spannableString.setSpan(colorSpan,
                    chefShare.getCommentUser().length() + 1,
                    chefShare.getCommentUser().length() + 1 + mActivity.getResources().getString(R.string.chef_share).length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.mTvContent.setText(spannableString);

            // The "/Date(" and ")/" wrapper is stripped and the rest is parsed as a long; for
            // example, "/Date(1000)/" gives 1000. Any other format makes Long.valueOf throw
            // NumberFormatException.
            holder.mTvTime.setText(DateUtils.transferLongToDate("yyyy-MM-dd HH:mm:ss",
                    Long.valueOf(chefShare.getCreated().replace("/Date(", "").replace(")/", ""))));
        } else {
            if (!mIsInitial) {
                if (mHasMoreData) {
                    holder.mTvFooter.setText(mActivity.getString(R.string.loading));
                    holder.mTvFooter.setVisibility(View.VISIBLE);
                    holder.mPbFooter.setVisibility(View.VISIBLE);
                } else {
                    if (mData.size() == 0) {
                        holder.mTvFooter.setText(mActivity.getString(R.string.NoData));
                        holder.mTvFooter.setVisibility(View.VISIBLE);
                    } else {
                        holder.mTvFooter.setText(mActivity.getString(R.string.all_shown));
                        // With 15 rows or fewer, everything fits in one page, so the "all shown"
                        // text is hidden.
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
        // With no data, position 0 is the footer.
        if (position == getItemCount() - 1)
            return FOOT_VIEW;
        else
            return NORMAL_VIEW;
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer, which is present even when the list is empty.
        return mData.size() + 1;
    }

    /**
     * Called by the activity after each page; it also ends the initial state, so the footer starts
     * showing its text.
     */
    public void setFooterMode(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        mIsInitial = false;
    }
}
