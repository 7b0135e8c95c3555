/*
 * Supplies the rows of an access-log list: one row per AccessLog with avatar, name, country and
 * visit time, plus one footer row always placed last. The footer's text and spinner depend on
 * setFooterMode and the data size, and stay as inflated until setFooterMode is first called. The
 * list is held by reference, so a caller that changes it must notify the adapter.
 */
package com.galdefen.Recipe.ui.recipeDetail.accessLog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Utils.DateUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.Recipe.data.model.AccessLog;
import com.galdefen.suzhou.R;

import java.util.List;

public class AccessLogAdapter extends RecyclerView.Adapter<AccessLogAdapter.ViewHolder> {
    /**
     * Held, not copied; the caller adds pages of logs to this same list.
     */
    private List<AccessLog> mData;
    private Context mContext;
    private boolean mHasMoreData;
    /**
     * True until setFooterMode is first called; while true the footer row is left as inflated.
     */
    private boolean mIsInitial = true;

    private static final int NORMAL_VIEW = 0;
    private static final int FOOT_VIEW = 1;

    public AccessLogAdapter(Context context, List<AccessLog> mData) {
        this.mContext = context;
        this.mData = mData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        if (viewType == NORMAL_VIEW) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_item_recipe_access_log, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_footer, viewGroup, false);
        }
        // The view type is passed on so the holder looks up only the ids that exist in that
        // layout.
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (getItemViewType(position) == NORMAL_VIEW) {
            final AccessLog accessLog = mData.get(position);
            // Circle-cropped avatar, with the default avatar both while loading and on error.
            RequestOptions options = new RequestOptions()
                    .circleCrop()
                    .placeholder(R.drawable.avatar)
                    .error(R.drawable.avatar);
            Glide.with(holder.mIvAvatar.getContext())
                    .load(accessLog.getVisitUserPhoto())
                    .apply(options)
                    .into(holder.mIvAvatar);

            holder.mTvName.setText(accessLog.getVisitUser());
            holder.mTvCountry.setText(accessLog.getCountry());
            //日期要转换格式
            holder.mTvTime.setText(DateUtils.transferLongToDate("yyyy-MM-dd HH:mm:ss"
                    , Long.valueOf(accessLog.getVisitDate()
                    .replace("/Date(", "")
                    .replace(")/", ""))));
        } else {
            if (!mIsInitial) {
                // More pages expected: show the loading text and spinner.
                if (mHasMoreData) {
                    holder.mTvFooter.setText(mContext.getString(R.string.loading));
                    holder.mTvFooter.setVisibility(View.VISIBLE);
                    holder.mPbFooter.setVisibility(View.VISIBLE);
                } else {
                    // No more data and none at all, so the footer itself says there is no data.
                    if (mData.size() == 0) {
                        holder.mTvFooter.setText(mContext.getString(R.string.NoData));
                        holder.mTvFooter.setVisibility(View.VISIBLE);
                    } else {
                        holder.mTvFooter.setText(mContext.getString(R.string.all_shown));
                        // The end text appears only for lists longer than 10: with 7 logs it is
                        // hidden, with 12 it is shown.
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
        // The last position is always the footer: with 3 logs the count is 4, positions 0 to 2 are
        // logs and 3 is the footer; an empty list gives only the footer at 0.
        if (position == getItemCount() - 1) {
            return FOOT_VIEW;
        } else {
            return NORMAL_VIEW;
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer row.
        return mData.size() + 1;
    }

    /**
     * 设置footer的显示模式
     *
     * @param hasMoreData 是否还有更多数据
     */
    public void setFooterMode(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        mIsInitial = false;
    }

    /**
     * Holds either the row views or the footer views, depending on type; the others stay null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvAvatar;
        public TextView mTvCountry;
        public TextView mTvName;
        public TextView mTvTime;

        public TextView mTvFooter;
        public ProgressBar mPbFooter;

        public ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            if (viewType == NORMAL_VIEW) {
                mIvAvatar = itemView.findViewById(R.id.iv_avatar);
                mTvName = itemView.findViewById(R.id.tv_name);
                mTvCountry = itemView.findViewById(R.id.tv_country);
                mTvTime = itemView.findViewById(R.id.tv_time);
            } else {
                mTvFooter = itemView.findViewById(R.id.footer_text);
                mPbFooter = itemView.findViewById(R.id.footer_progressbar);
            }
        }
    }
}
