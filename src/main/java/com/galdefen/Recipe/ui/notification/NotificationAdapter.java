/*
 * Shows a paged list of notifications followed by one footer row whose text reports loading, no
 * data or the end of the list. getItemCount adds one to the data size and getItemViewType marks
 * the last position as the footer, so onCreateViewHolder and ViewHolder each pick one of two
 * layouts. The footer's state comes from setFooterMode, which the owner calls before refreshing
 * the list; until that first call the footer is left as its layout defines it. Taps on a
 * notification's body and on its comment area both open the detail screen, differing only in the
 * isFromComment extra.
 */
package com.galdefen.Recipe.ui.notification;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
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
import com.Utils.DensityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.Recipe.data.model.Notification;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.suzhou.R;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    private Activity mActivity;
    private List<Notification> mData;
    /**
     * Both flags are written only by setFooterMode and read only when the footer is bound.
     */
    private boolean mHasMoreData;
    private boolean mIsInitial = true;

    /**
     * View types: 0 for a notification row, 1 for the footer.
     */
    private final static int NORMAL_VIEW = 0x0000;
    private final static int FOOT_VIEW = 0x001;


    public NotificationAdapter(Activity activity, List<Notification> data) {
        this.mActivity = activity;
        this.mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = viewType == NORMAL_VIEW ?
                LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_notification, parent, false) :
                LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer, parent, false);

        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (getItemViewType(position) == NORMAL_VIEW) {
            Notification notification = mData.get(position);

            // getModified holds text of the form "/Date(123)/". Stripping the wrapper leaves
            // "123", which is parsed for DateUtils. Any other leftover text makes Long.valueOf
            // throw NumberFormatException.
            holder.mTvSendTime.setText(DateUtils.transferLongToTodayOrYesterday(
                    Long.valueOf(notification.getModified().replace("/Date(", "").replace(")/", "")),
                    mActivity));

            holder.mTvTitle.setText(notification.getSubject());
            // Visibility is set in both branches because a recycled holder may still carry the
            // previous item's state.
            if (TextUtils.isEmpty(notification.getTimeScope())) {
                holder.mTvTimeScope.setVisibility(View.GONE);
            } else {
                holder.mTvTimeScope.setVisibility(View.VISIBLE);
                holder.mTvTimeScope.setText(notification.getTimeScope());
            }

            holder.mTvPost.setText(String.format(mActivity.getString(R.string.post_by), notification.getPostedBy()));
            holder.mTvContent.setText(notification.getContent());
            holder.mTvCommentNum.setText(notification.getCommentsNum());
            holder.mTvViewNum.setText(notification.getViewNum());

            if (TextUtils.isEmpty(notification.getNotifThumbPic())) {
                holder.mIvImage.setVisibility(View.GONE);
            } else {
                holder.mIvImage.setVisibility(View.VISIBLE);

                // The image spans the screen width less 48 dp at a 16:9 ratio; e.g. 1080 px at
                // density 3 gives 936 px wide and 936 × 9 / 16 = 526 px high after integer
                // division.
                int width = ViewUtils.getScreenWidth() - DensityUtils.dp2px(mActivity, 48);
                int height = width * 9 / 16;

                ViewGroup.LayoutParams lp = holder.mIvImage.getLayoutParams();
                lp.height = height;
                lp.width = width;

                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.img_default)
                        .error(R.drawable.img_error);
                Glide.with(holder.mIvImage.getContext())
                        .load(notification.getNotifThumbPic())
                        .apply(options)
                        .into(holder.mIvImage);
            }

            // The notification goes through putExtra, so Notification must be Serializable or
            // Parcelable.
            holder.mLlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtils.isFastDoubleClick(v.getId())) {
                        Intent intent = new Intent(mActivity, RecipeNotificationDetailActivity.class);
                        intent.putExtra("notification", notification);
                        intent.putExtra("isFromComment", false);
                        mActivity.startActivity(intent);
                    }
                }
            });

            holder.mLlComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtils.isFastDoubleClick(v.getId())) {
                        Intent intent = new Intent(mActivity, RecipeNotificationDetailActivity.class);
                        intent.putExtra("notification", notification);
                        intent.putExtra("isFromComment", true);
                        mActivity.startActivity(intent);
                    }
                }
            });

        } else {
            // While mIsInitial is true the footer is bound with no changes, so it keeps whatever
            // its layout or a previous bind left.
            if (!mIsInitial) {
                if (mHasMoreData) {
                    holder.mTvFooter.setText(mActivity.getString(R.string.loading));
                    holder.mTvFooter.setVisibility(View.VISIBLE);
                    holder.mPbFooter.setVisibility(View.VISIBLE);
                } else {
                    // With no more data, an empty list shows NoData. Otherwise the all_shown text
                    // appears only when more than 10 items are listed: 8 items hide it and 15 show
                    // it. In both cases the progress bar is hidden.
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
                    holder.mPbFooter.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer: with 3 notifications, positions 0–2 are rows and
        // 3 is the footer, and with none, position 0 is the footer.
        if (position == getItemCount() - 1) {
            return FOOT_VIEW;
        }
        return NORMAL_VIEW;
    }

    @Override
    public int getItemCount() {
        return mData.size() + 1;
    }

    /**
     * Only the fields for the holder's own view type are looked up and the others stay null, so
     * bind code checks the view type before touching them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvSendTime;
        LinearLayout mLlContent;
        TextView mTvTitle;
        TextView mTvTimeScope;
        TextView mTvContent;
        ImageView mIvImage;
        LinearLayout mLlComment;
        TextView mTvCommentNum;
        TextView mTvViewNum;
        TextView mTvPost;

        // footer
        TextView mTvFooter;
        ProgressBar mPbFooter;


        ViewHolder(View itemView, int viewType) {
            super(itemView);

            if (viewType == NORMAL_VIEW) {
                mTvSendTime = itemView.findViewById(R.id.tv_send_time);
                mLlContent = itemView.findViewById(R.id.ll_content);
                mTvTitle = itemView.findViewById(R.id.tv_title);
                mTvTimeScope = itemView.findViewById(R.id.tv_time_scope);
                mTvContent = itemView.findViewById(R.id.tv_content);
                mIvImage = itemView.findViewById(R.id.iv_image);
                mLlComment = itemView.findViewById(R.id.ll_comment);
                mTvCommentNum = itemView.findViewById(R.id.tv_comment_num);
                mTvViewNum = itemView.findViewById(R.id.tv_view_num);
                mTvPost = itemView.findViewById(R.id.tv_post);
            } else {
                mTvFooter = itemView.findViewById(R.id.footer_text);
                mPbFooter = itemView.findViewById(R.id.footer_progressbar);
            }
        }
    }

    /**
     * Records the footer state and ends the initial mode. It does not notify the adapter, so the
     * footer changes only on its next bind.
     */
    public void setFooterMode(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        mIsInitial = false;
    }
}
