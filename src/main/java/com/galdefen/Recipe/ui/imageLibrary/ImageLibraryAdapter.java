/*
 * Feeds a RecyclerView with an image-library list made of one fixed add tile, one row per
 * LibraryImage, and one footer. Position 0 is the header, the last position is the footer, and
 * each position p between them shows mData.get(p - 1). The header opens
 * UploadImageToLibraryActivity, a row tap notifies the optional callback and then opens
 * ImageLibraryDetailActivity with the group id, and a long press reaches the callback only for the
 * current user's own images. The footer stays as inflated until setFooterMode is called, after
 * which it shows a loading, no-data or all-shown state.
 */
package com.galdefen.Recipe.ui.imageLibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Utils.ClickUtils;
import com.Utils.DateUtils;
import com.Utils.GlideRoundTransform;
import com.Utils.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.LibraryImage;
import com.galdefen.suzhou.R;

import java.util.List;

public class ImageLibraryAdapter extends RecyclerView.Adapter<ImageLibraryAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and passed through onCreateViewHolder into
     * ViewHolder, which uses them to choose both the layout and the child views to look up.
     */
    private static final int HEAD_VIEW = 0;
    private static final int NORMAL_VIEW = 1;
    private static final int FOOT_VIEW = 2;

    private Activity mActivity;
    /**
     * Held by reference and read on every getItemCount and bind, so changes the caller makes to
     * this list appear once the adapter is notified.
     */
    private List<LibraryImage> mData;
    private boolean mHasMoreData;
    /**
     * Stays true until the first setFooterMode call; while true, footer binding changes nothing.
     */
    private boolean mIsInitial = true;

    public ImageLibraryAdapter(Activity activity, List<LibraryImage> data) {
        mActivity = activity;
        mData = data;
    }

    public void setOnItemClickCallback(OnItemClickCallback callback) {
        mItemClickCallback = callback;
    }

    /**
     * Optional; when null, taps still open the detail screen and long presses do nothing.
     */
    private OnItemClickCallback mItemClickCallback;


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Any type other than header or normal gets the footer layout.
        if (viewType == HEAD_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_image_library_add, parent, false);
        } else if (viewType == NORMAL_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_image_library, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer, parent, false);
        }

        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == HEAD_VIEW) {
            RequestOptions requestOptions = new RequestOptions()
                    .transform(new GlideRoundTransform(mActivity, 5));
            Glide.with(mActivity)
                    .load(new ColorDrawable(mActivity.getResources().getColor(R.color.bg_default)))
                    .apply(requestOptions)
                    .into(holder.mIvImage);

            holder.mLlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The fast double click check is keyed by view id, so quick repeated taps
                    // launch the upload screen only once.
                    if (!ClickUtils.isFastDoubleClick(view.getId())) {
                        Intent intent = new Intent(mActivity, UploadImageToLibraryActivity.class);
                        mActivity.startActivity(intent);
                    }
                }
            });
        } else if (getItemViewType(position) == NORMAL_VIEW) {
            // Offset by one for the header: position 1 shows mData[0].
            final LibraryImage libraryImage = mData.get(position - 1);
            String thumbnail = libraryImage.getThumbnail();

            RequestOptions requestOptions = new RequestOptions()
                    .transform(new GlideRoundTransform(holder.mIvImage.getContext(), 5));
            // The tag records which position this recycled ImageView was last bound to; when it
            // differs, the pending Glide request is cleared so an earlier row's thumbnail cannot
            // finish loading into this row.
            Object objTag = holder.mIvImage.getTag(R.id.iv_image);
            if (objTag != null) {
                if ((int) objTag != position) {
                    Glide.with(holder.mIvImage.getContext()).clear(holder.mIvImage);
                }
            }
            // The placeholder thumbnail and the error image use the same rounding radius of 5 as
            // the loaded picture.
            Glide.with(holder.mIvImage.getContext())
                    .load(thumbnail)
                    .thumbnail(ImageUtils.loadTransform(holder.mIvImage.getContext(), R.drawable.img_default, 5))
                    .error(ImageUtils.loadTransform(holder.mIvImage.getContext(), R.drawable.img_error, 5))
                    .apply(requestOptions)
                    .into(holder.mIvImage);
            holder.mIvImage.setTag(R.id.iv_image, position);

            holder.mTvDescription.setText(libraryImage.getDescription());
            holder.mTvOwner.setText(libraryImage.getOwnerName());
            // The picture count arrives as a string; a non-numeric value makes Integer.parseInt
            // throw NumberFormatException here.
            holder.mTvNumber.setText(String.format(mActivity.getString(R.string.picture_number), Integer.parseInt(libraryImage.getPicNum())));
            // The creation value is parsed as a long before formatting, so it must be a numeric
            // string.
            holder.mTvTime.setText(DateUtils.convertTimeToFormat(Long.valueOf(libraryImage.getCreatedStr()), mActivity));
            holder.mLlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ClickUtils.isFastDoubleClick(view.getId())) {
                        if (null != mItemClickCallback) {
                            // This is the adapter position including the header, so a receiver
                            // that calls getItem must subtract one first.
                            mItemClickCallback.itemClick(holder.itemView, position);
                        }
                        Intent intent = new Intent(mActivity, ImageLibraryDetailActivity.class);
                        intent.putExtra("libraryImageId", libraryImage.getGroupId());
                        mActivity.startActivity(intent);
                    }
                }
            });
            holder.mTvCommentNum.setText(libraryImage.getCommentsNum());
            holder.mLlItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Only forwards when the logged-in account number equals the owner, ignoring
                    // case; true is returned either way, so the long press is always consumed.
                    if (Utility.GetUser(mActivity).GetAccountNo().equalsIgnoreCase(libraryImage.getOwner())) {
                        if (null != mItemClickCallback) {
                            mItemClickCallback.itemLongClick(holder.itemView, position);
                        }
                    }
                    return true;
                }
            });

        } else if (!mIsInitial) {
            if (mHasMoreData) {
                holder.mTvFooter.setText(mActivity.getString(R.string.loading));
                holder.mTvFooter.setVisibility(View.VISIBLE);
                holder.mPbFooter.setVisibility(View.VISIBLE);
            } else {
                // With an empty list the footer shows the no-data text instead of all-shown.
                if (mData.size() == 0) {
                    holder.mTvFooter.setText(mActivity.getString(R.string.NoData));
                    holder.mTvFooter.setVisibility(View.VISIBLE);
                } else {
                    holder.mTvFooter.setText(mActivity.getString(R.string.all_shown));
                    // For example, with 3 images the all-shown text is hidden, and with 4 it is
                    // visible.
                    if (mData.size() <= 3) {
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
    public int getItemCount() {
        // One extra slot each for header and footer: 5 images give 7 items, and an empty list
        // still gives 2.
        return mData.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEAD_VIEW;
        } else if (position == getItemCount() - 1) {
            return FOOT_VIEW;
        } else {
            return NORMAL_VIEW;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLlItem;
        private ImageView mIvImage;
        private TextView mTvDescription;
        private TextView mTvOwner;
        private TextView mTvNumber;
        private TextView mTvTime;
        private TextView mTvCommentNum;
        TextView mTvFooter;
        ProgressBar mPbFooter;

        /**
         * Only the views for the given type are looked up; the rest stay null, so binding code
         * must touch only the fields for the holder's own type.
         */
        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == HEAD_VIEW) {
                mLlItem = itemView.findViewById(R.id.ll_item);
                mIvImage = itemView.findViewById(R.id.iv_image);
            } else if (viewType == NORMAL_VIEW) {
                mLlItem = itemView.findViewById(R.id.ll_item);
                mIvImage = itemView.findViewById(R.id.iv_image);
                mTvDescription = itemView.findViewById(R.id.tv_description);
                mTvOwner = itemView.findViewById(R.id.tv_owner);
                mTvNumber = itemView.findViewById(R.id.tv_number);
                mTvTime = itemView.findViewById(R.id.tv_time);
                mTvCommentNum = itemView.findViewById(R.id.tv_comment_num);
            } else {
                mTvFooter = (TextView) itemView.findViewById(R.id.footer_text);
                mPbFooter = (ProgressBar) itemView.findViewById(R.id.footer_progressbar);
            }
        }
    }


    /**
     * Call after each load; the footer is rebound only when the adapter is notified afterwards.
     */
    public void setFooterMode(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        mIsInitial = false;
    }

    /**
     * Indexes mData directly with no header offset.
     */
    public LibraryImage getItem(int position) {
        return mData.get(position);
    }

    /**
     * itemClick runs before the detail activity is started; itemLongClick runs only for the
     * current user's own images.
     */
    interface OnItemClickCallback {
        void itemClick(View view, int position);

        void itemLongClick(View view, int position);
    }
}
