/*
 * Renders one image-library entry in a RecyclerView as a single flat list: a description header,
 * one row per sub-image, a comment title row, one row per comment and a location footer.
 * getItemViewType maps each adapter position to a row kind from the sub-image count and comment
 * count, and onBindViewHolder fills the matching ViewHolder fields. Description and comment rows
 * share a per-holder token that discards late translation callbacks. Comment rows call back into
 * ImageLibraryDetailActivity to reload comments after a delete or to start a reply, so the
 * Activity passed in must be that type.
 */
package com.galdefen.Recipe.ui.imageLibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Utils.ClickUtils;
import com.Utils.DateUtils;
import com.Utils.DensityUtils;
import com.Utils.TranslateUtils;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.LibraryImageDetail;
import com.galdefen.Recipe.data.model.LibrarySubImage;
import com.galdefen.Recipe.data.model.RecipeComment;
import com.galdefen.Recipe.data.model.Result;
import com.galdefen.Recipe.ui.recipeDetail.RecipeCommentDeleteDialog;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Row layout for n sub-images and m comments: position 0 is the header, 1..n are images, n+1 is
 * the comment title, n+2..n+1+m are comments and n+2+m is the location footer.
 */
public class ImageLibraryDetailAdapter extends RecyclerView.Adapter<ImageLibraryDetailAdapter.ViewHolder> {
    private Activity mActivity;
    private String mLibraryImageId;
    private LibraryImageDetail mLibraryImageDetail;
    private List<LibrarySubImage> mLibrarySubImages;
    /**
     * Receives taps on image rows so it can open the full gallery at the tapped sub-image's index.
     */
    private CustomGalleryView mGalleryView;
    /**
     * Fixed at construction from the sub-image count and never changed here, so every image row
     * uses the same layout mode.
     */
    private boolean mShowBigImage;
    private List<RecipeComment> mComments;
    private static final int HEAD_VIEW = 0;
    private static final int NORMAL_VIEW = 1;
    private static final int LOCATION_VIEW = 2;
    private static final int COMMENT_TITLE_VIEW = 3;
    private static final int COMMENT_VIEW = 4;
    /**
     * Written as a side effect of getItemViewType rather than in the constructor, so it stays 0
     * until the RecyclerView has asked for at least one view type.
     */
    private int mCommentTitlePosition;
    /**
     * Starts true so the title row shows a spinner until the owner calls setCommentsLoading(false)
     * and refreshes the list.
     */
    private boolean mIsCommentsLoading = true;

    public ImageLibraryDetailAdapter(Activity activity, String libraryImageId, LibraryImageDetail libraryImageDetail,
                                     List<RecipeComment> comments, CustomGalleryView galleryView) {
        mActivity = activity;
        mLibraryImageId = libraryImageId;
        mLibraryImageDetail = libraryImageDetail;
        // The sub-image list is read once and kept by reference; getImages() must not return null,
        // because the size check below and getItemCount both dereference it.
        mLibrarySubImages = libraryImageDetail.getImages();
        mGalleryView = galleryView;
        // With 1 to 3 images each one is drawn full width at its own aspect ratio; with 4 or more
        // they are drawn as short center-cropped tiles.
        if (mLibrarySubImages.size() < 4) {
            mShowBigImage = true;
        } else {
            mShowBigImage = false;
        }
        mComments = comments;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == HEAD_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_image_library_head,
                    parent, false);
        } else if (viewType == NORMAL_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_image_library_detail,
                    parent, false);
        } else if (viewType == COMMENT_TITLE_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_trend_comment_title,
                    parent, false);
        } else if (viewType == COMMENT_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_comment,
                    parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_image_library_foot,
                    parent, false);
        }
        return new ViewHolder(view, viewType);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == HEAD_VIEW) {
            // The description is read again on the next line and only that copy is captured by the
            // listeners, so every handler works on the text bound here.
            holder.mTvDescription.setText(mLibraryImageDetail.getDescription());
            final String description = mLibraryImageDetail.getDescription();
            // With no description, the header row hides its translate controls as well, and none
            // of the listeners below are attached.
            if (TextUtils.isEmpty(description)) {
                holder.mTvDescription.setVisibility(View.GONE);
                holder.mTvTranslate.setVisibility(View.GONE);
                holder.mTvDescriptionTranslation.setVisibility(View.GONE);
            } else {
                holder.mTvDescription.setVisibility(View.VISIBLE);
                holder.mTvDescription.setText(description);
                holder.mTvTranslate.setVisibility(View.VISIBLE);
                holder.mTvTranslate.setText(mActivity.getString(R.string.translate) + "  >");
                // A recycled header holder may still show an earlier translation; clearing it also
                // bumps the token so a request still in flight cannot write into this row.
                clearTranslation(holder);
                holder.mTvTranslate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtils.isFastDoubleClick(v.getId())) {
                            selectLanguageAndTranslate(holder, description);
                        }
                    }
                });
                // Built once per bind and anchored to the description view, so the long-press menu
                // opens next to the text that was pressed.
                final XPopup.Builder builder = new XPopup.Builder(mActivity).watchView(holder.mTvDescription);
                holder.mTvDescription.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The description stays highlighted while the menu is open, and the
                        // dismiss callback returns it to transparent.
                        holder.mTvDescription.setBackgroundColor(mActivity.getResources()
                                .getColor(R.color.bg_default));
                        builder.setPopupCallback(new SimpleCallback() {
                                    @Override
                                    public void onDismiss(BasePopupView popupView) {
                                        holder.mTvDescription.setBackgroundColor(Color.TRANSPARENT);
                                    }

                                    @Override
                                    public boolean onBackPressed(BasePopupView popupView) {
                                        // Returning false leaves back-press handling to the
                                        // popup's default behavior.
                                        return false;
                                    }
                                }).asAttachList(new String[]{mActivity.getString(R.string.copy),
                                        mActivity.getString(R.string.translate),
                                        mActivity.getString(R.string.hide_translation)}, null,
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        // The index matches the order of the three menu labels
                                        // above: copy, translate, hide translation.
                                        if (position == 0) {
                                            copy(description);
                                        } else if (position == 1) {
                                            selectLanguageAndTranslate(holder, description);
                                        } else if (position == 2) {
                                            clearTranslation(holder);
                                        }
                                    }
                                }).show();
                        // Returning false does not consume the long press.
                        return false;
                    }
                });

                // The revoke icon only becomes visible after a language has been picked, and
                // tapping it resets the row the same way a rebind does.
                holder.mIvRevoke.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtils.isFastDoubleClick(v.getId())) {
                            clearTranslation(holder);
                        }
                    }
                });
            }
        } else if (getItemViewType(position) == NORMAL_VIEW) {
            if (mShowBigImage) {
                // Big mode gives the image 14dp side padding and a starting height of 360dp; the
                // bitmap callback below replaces that height once the real image size is known.
                holder.mRlImage.setPadding(DensityUtils.dp2px(mActivity, 14), DensityUtils.dp2px(mActivity, 2),
                        DensityUtils.dp2px(mActivity, 14), DensityUtils.dp2px(mActivity, 2));
                holder.mIvImage.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.mIvImage.getLayoutParams().height = DensityUtils.dp2px(mActivity, 360);
            } else {
                holder.mRlImage.setPadding(DensityUtils.dp2px(mActivity, 2), DensityUtils.dp2px(mActivity, 2),
                        DensityUtils.dp2px(mActivity, 2), DensityUtils.dp2px(mActivity, 2));
                holder.mIvImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.mIvImage.getLayoutParams().height = DensityUtils.dp2px(mActivity, 120);
            }

            // The placeholder shows while loading, the fallback shows when the URL is null, and
            // the error image shows when loading fails.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.img_default)
                    .fallback(R.drawable.img_default)
                    .error(R.drawable.img_error);

            if (mShowBigImage) {
                // SIZE_ORIGINAL loads the bitmap only to read its real dimensions; the image view
                // is then filled by a second, normal load.
                Glide.with(mActivity)
                        .asBitmap()
                        .load(mLibrarySubImages.get(position - 1).getFileUrl())
                        .apply(options)
                        .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                int width = resource.getWidth();
                                int height = resource.getHeight();
                                // 计算缩放比例
                                int newWidth = ViewUtils.getScreenWidth() - DensityUtils.dp2px(mActivity, 32);
                                // Keeps the aspect ratio at a width of the screen minus 32dp,
                                // using integer division. For example, a 1080px screen at density
                                // 3 gives 1080 - 96 = 984, so a 2000x1500 bitmap gets a height of
                                // 1500 * 984 / 2000 = 738.
                                int newHeight = height * newWidth / width;
                                ViewGroup.LayoutParams layoutParams = holder.mIvImage.getLayoutParams();
                                layoutParams.height = newHeight;
                                layoutParams.width = newWidth;
                                // Loads the same URL a second time, now straight into the resized
                                // view, and uses the same placeholder and error images.
                                Glide.with(mActivity).load(mLibrarySubImages.get(position - 1).getFileUrl())
                                        .apply(options)
                                        .into(holder.mIvImage);
                            }
                        });
            } else {
                // The tag, keyed by the view's own id, records the position this view last showed.
                // When a recycled view is bound to another position, its pending Glide request is
                // cleared first so the old image cannot arrive late.
                if (holder.mIvImage.getTag(holder.mIvImage.getId()) != null && (int) holder.mIvImage.getTag(holder.mIvImage.getId()) != position) {
                    Glide.with(holder.mIvImage.getContext()).clear(holder.mIvImage);
                }
                Glide.with(holder.mIvImage.getContext())
                        .load(mLibrarySubImages.get(position - 1).getFileUrl())
                        .apply(options)
                        .into(holder.mIvImage);
                // Recorded after the load starts so the next bind of this view can tell whether
                // its position changed.
                holder.mIvImage.setTag(holder.mIvImage.getId(), position);
            }
            // Rows 1..n map to sub-image index position - 1, because row 0 is the header.
            holder.mTvCommentNum.setText(mLibrarySubImages.get(position - 1).getCommentsNum());
            holder.mIvImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gallery gets the zero-based sub-image index together with the tapped
                    // ImageView.
                    mGalleryView.showPhotoGallery(position - 1, mLibraryImageId, mLibraryImageDetail, holder.mIvImage);
                }
            });
        } else if (getItemViewType(position) == LOCATION_VIEW) {
            // The footer keeps its row even when there is no place; only its icon and text are
            // hidden.
            if (TextUtils.isEmpty(mLibraryImageDetail.getPlace())) {
                holder.mIvLocation.setVisibility(View.GONE);
                holder.mTvLocation.setVisibility(View.GONE);
            } else {
                holder.mIvLocation.setVisibility(View.VISIBLE);
                holder.mTvLocation.setVisibility(View.VISIBLE);
                holder.mTvLocation.setText(mLibraryImageDetail.getPlace());
            }
        } else if (getItemViewType(position) == COMMENT_TITLE_VIEW) {
            // While loading, the shared container shows the progress bar and hides the no-data
            // text, and the title omits a count.
            if (mIsCommentsLoading) {
                holder.mLlLoadNoData.setVisibility(View.VISIBLE);
                holder.mTvNoData.setVisibility(View.GONE);
                holder.mPbLoading.setVisibility(View.VISIBLE);
                holder.tvCommentTitle.setText(mActivity.getString(R.string.comments));
            } else {
                // Once loaded, the container is hidden when there are comments, or it shows the
                // no-data text without the spinner, and the title is formatted with the comment
                // count.
                if (mComments.size() > 0) {
                    holder.mLlLoadNoData.setVisibility(View.GONE);
                } else {
                    holder.mLlLoadNoData.setVisibility(View.VISIBLE);
                    holder.mTvNoData.setVisibility(View.VISIBLE);
                    holder.mPbLoading.setVisibility(View.GONE);
                }
                holder.tvCommentTitle.setText(String.format(mActivity.getString(R.string.all_comments), mComments.size()));
            }
        } else if (getItemViewType(position) == COMMENT_VIEW) {
            // Comment rows start one past the title row, so with 3 images (title at 4) position 5
            // maps to comment index 0. This relies on mCommentTitlePosition having been set by
            // getItemViewType.
            final RecipeComment recipeComment = mComments.get(position - mCommentTitlePosition - 1);
            final String comment = recipeComment.getComment();
            RequestOptions requestOptions = new RequestOptions()
                    .circleCrop()
                    .placeholder(R.drawable.avatar)
                    .error(R.drawable.avatar);
            Glide.with(holder.mIvHead.getContext())
                    .load(recipeComment.getCommentUserPhoto())
                    .apply(requestOptions)
                    .into(holder.mIvHead);
            holder.mTvName.setText(recipeComment.getCommentUser());
            // The created time is parsed as a decimal long, so a non-numeric value throws here
            // during binding.
            holder.mTvTime.setText(DateUtils.convertTimeToFormat(Long.valueOf(recipeComment.getCreatedStr()), mActivity));
            // A reply is shown as the formatted reply prefix followed by the comment, with the
            // replied-to user's name colored.
            if (!TextUtils.isEmpty(recipeComment.getRefCommentUser())) {
                String commentWithReply = String.format(mActivity.getString(R.string.reply_somebody), recipeComment.getRefCommentUser()) + comment;
                SpannableString spannableString = new SpannableString(commentWithReply);
                // The color covers the first occurrence of the replied-to name in the combined
                // string, so it lands inside the prefix only if the name does not appear earlier
                // in the prefix text.
                spannableString.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.comment_blue)), commentWithReply.indexOf(recipeComment.getRefCommentUser()), commentWithReply.indexOf(recipeComment.getRefCommentUser()) + recipeComment.getRefCommentUser().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.mTvComment.setText(spannableString);
            } else {
                holder.mTvComment.setText(comment);
            }

            // Unlike the header, a comment row always shows the translate link, and it is reset on
            // every bind for the same reason as clearTranslation.
            holder.mTvCommentTranslate.setVisibility(View.VISIBLE);
            holder.mTvCommentTranslate.setText(mActivity.getString(R.string.translate) + "  >");
            clearTranslationComment(holder);
            holder.mTvCommentTranslate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtils.isFastDoubleClick(v.getId())) {
                        selectLanguageAndTranslateComment(holder, comment);
                    }
                }
            });
            holder.mIvCommentRevoke.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View v) {
                    if (!ClickUtils.isFastDoubleClick(v.getId())) {
                        clearTranslationComment(holder);
                    }
                }
            });

            // Tapping a comment the current user wrote opens copy and delete choices. Tapping
            // anyone else's comment asks the Activity to start a reply, passing the author's
            // account, the author's name and this adapter position.
            holder.mRlComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtils.isFastDoubleClick(holder.mRlComment.getId())) {
                        // The author's account is compared with the signed-in account without
                        // regard to case, and getCommentUserAccount must not return null.
                        if (recipeComment.getCommentUserAccount().equalsIgnoreCase(Utility.GetUser(mActivity).GetAccountNo())) {
                            final RecipeCommentDeleteDialog dialog = new RecipeCommentDeleteDialog(mActivity);
                            dialog.setClickListener(new RecipeCommentDeleteDialog.ClickListenerInterface() {
                                @Override
                                public void doCopy() {
                                    ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clipData = ClipData.newPlainText("text", recipeComment.getComment());
                                    clipboardManager.setPrimaryClip(clipData);
                                    XToastUtils.show(mActivity.getString(R.string.copied_successfully));
                                    dialog.cancel();
                                }

                                @Override
                                public void doDelete() {
                                    // The loading popup cannot be dismissed by an outside touch,
                                    // so it stays up until the delete request calls back.
                                    final BasePopupView loadingPopup = new XPopup.Builder(mActivity)
                                            .dismissOnTouchOutside(false)
                                            .asLoading(mActivity.getString(R.string.deleting));
                                    loadingPopup.show();
                                    // The comment dialog is cancelled right after the request is
                                    // sent, so both callbacks report to the user only through the
                                    // loading popup and toasts.
                                    ApiManager.getInstance().deleteImageComment(Utility.GetUser(mActivity).GetAccountNo(),
                                            recipeComment.getId(), new Callback<Result>() {
                                                @Override
                                                public void onResponse(Call<Result> call, Response<Result> response) {
                                                    if (loadingPopup.isShow()) {
                                                        loadingPopup.dismiss();
                                                    }
                                                    Result result = response.body();
                                                    // Only a body whose resultCode is "Y" counts as
                                                    // success; after that the Activity reloads the
                                                    // comments, and the new list reaches this adapter
                                                    // through the Activity.
                                                    if (result != null && result.resultCode.equals("Y")) {
                                                        XToastUtils.show(mActivity.getString(R.string.delete_success));
                                                        ((ImageLibraryDetailActivity) mActivity).getComment(false);
                                                    } else {
                                                        if (result == null) {
                                                            XToastUtils.show(mActivity.getString(R.string.delete_failed) + "\nresult is null");
                                                        } else {
                                                            // In this branch the body is non-null, so the
                                                            // server's message is appended to the failure toast.
                                                            XToastUtils.show(mActivity.getString(R.string.delete_failed) + "\n" + response.body().getResultMsg());
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<Result> call, Throwable t) {
                                                    // The loading popup is dismissed about 100 ms later
                                                    // on the calling thread's Looper, while the failure
                                                    // toast is shown at once.
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (loadingPopup.isShow()) {
                                                                loadingPopup.dismiss();
                                                            }
                                                        }
                                                    }, 100);
                                                    XToastUtils.show(mActivity.getString(R.string.delete_failed) + "\n" + t.getMessage());
                                                    // The failure message is also reported to Bugly as a
                                                    // caught exception so that it is logged without
                                                    // crashing.
                                                    CrashReport.postCatchedException(new Throwable(t.getMessage()));
                                                }
                                            });
                                    dialog.cancel();
                                }
                            });
                            dialog.show();
                        } else {
                            ((ImageLibraryDetailActivity) mActivity).replyComment(recipeComment.getCommentUserAccount(),
                                    recipeComment.getCommentUser(), position);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Recomputed on every call, so a change in the sub-image count takes effect the next time
        // a view type is asked for.
        mCommentTitlePosition = mLibrarySubImages.size() + 1;
        if (position == HEAD_VIEW) {
            return HEAD_VIEW;
        } else if (position > 0 && position < mLibrarySubImages.size() + 1) {
            return NORMAL_VIEW;
        } else if (position == mCommentTitlePosition) {
            return COMMENT_TITLE_VIEW;
        } else if (position == mCommentTitlePosition + mComments.size() + 1) {
            // The footer is the last position, n+2+m. For example, with 3 images and 2 comments
            // the title is at 4, the comments are at 5 and 6, and the footer is at 7.
            return LOCATION_VIEW;
        } else {
            // Any other position falls between the title and the footer, so it is a comment.
            return COMMENT_VIEW;
        }
    }

    @Override
    public int getItemCount() {
        // n image rows plus the header and footer (the 2), the comment title (the 1), and m
        // comment rows; with 3 images and 2 comments this gives 8.
        return mLibrarySubImages.size() + 2 + 1 + mComments.size();
    }

    /**
     * Only stores the flag; the caller must refresh the title row, for example with a notify call,
     * before the change shows on screen.
     */
    protected void setCommentsLoading(boolean commentsLoading) {
        mIsCommentsLoading = commentsLoading;
    }

    /**
     * Returns the value left by the latest getItemViewType call, which is n+1 once the list has
     * been laid out.
     */
    protected int getCommentTitlePosition() {
        return mCommentTitlePosition;
    }

    /**
     * Each instance fills only the view fields for its own view type, and the others stay null, so
     * a field may be used only in the bind branch for the same type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRlImage;
        private ImageView mIvImage;
        private TextView mTvCommentNum;
        private TextView mTvDescription;
        TextView mTvTranslate;
        TextView mTvDescriptionTranslation;
        ImageView mIvRevoke;
        private ImageView mIvLocation;
        private TextView mTvLocation;
        private ImageView mIvHead;
        private TextView mTvName;
        private TextView mTvTime;
        private TextView mTvComment;
        TextView mTvCommentTranslate;
        TextView mTvCommentTranslation;
        ImageView mIvCommentRevoke;
        private RelativeLayout mRlComment;
        private TextView tvCommentTitle;
        private TextView mTvNoData;
        private ProgressBar mPbLoading;
        private LinearLayout mLlLoadNoData;
        /**
         * Counts translation requests and resets on this holder. A callback applies its result
         * only if the counter still equals the value it captured, so a rebind or a revoke drops
         * late results.
         */
        int mTranslateToken;

        public ViewHolder(View view, int viewType) {
            super(view);
            if (viewType == HEAD_VIEW) {
                mTvDescription = view.findViewById(R.id.tv_description);
                mTvTranslate = view.findViewById(R.id.tv_translate);
                mTvDescriptionTranslation = view.findViewById(R.id.tv_description_translation);
                mIvRevoke = view.findViewById(R.id.iv_revoke);
            } else if (viewType == NORMAL_VIEW) {
                mRlImage = view.findViewById(R.id.rl_image);
                mIvImage = view.findViewById(R.id.iv_image);
                mTvCommentNum = view.findViewById(R.id.tv_comment_num);
            } else if (viewType == COMMENT_TITLE_VIEW) {
                mLlLoadNoData = view.findViewById(R.id.ll_load_no_data);
                mPbLoading = view.findViewById(R.id.pb_loading);
                mTvNoData = view.findViewById(R.id.tv_no_data);
                tvCommentTitle = view.findViewById(R.id.tv_comment_title);
            } else if (viewType == COMMENT_VIEW) {
                mRlComment = view.findViewById(R.id.rl_comment);
                mIvHead = view.findViewById(R.id.iv_head);
                mTvName = view.findViewById(R.id.tv_name);
                mTvTime = view.findViewById(R.id.tv_time);
                mTvComment = view.findViewById(R.id.tv_comment);
                // Comment rows use the same view ids as the header for their translate controls,
                // but keep them in separate fields so each bind branch uses its own set.
                mTvCommentTranslate = view.findViewById(R.id.tv_translate);
                mTvCommentTranslation = view.findViewById(R.id.tv_description_translation);
                mIvCommentRevoke = view.findViewById(R.id.iv_revoke);
            } else {
                mIvLocation = view.findViewById(R.id.iv_location);
                mTvLocation = view.findViewById(R.id.tv_location);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void clearTranslation(ViewHolder holder) {
        holder.mTranslateToken++;
        holder.mTvTranslate.setText(mActivity.getString(R.string.translate) + "  >");
        holder.mTvDescriptionTranslation.setVisibility(View.GONE);
        holder.mIvRevoke.setVisibility(View.GONE);
    }

    @SuppressLint("SetTextI18n")
    private void clearTranslationComment(ViewHolder holder) {
        holder.mTranslateToken++;
        holder.mTvCommentTranslate.setText(mActivity.getString(R.string.translate) + "  >");
        holder.mTvCommentTranslation.setVisibility(View.GONE);
        holder.mIvCommentRevoke.setVisibility(View.GONE);
    }

    /**
     * Puts the text on the system clipboard as plain text with the label "text" and confirms with
     * a toast.
     */
    private void copy(String content) {
        ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", content);
        clipboardManager.setPrimaryClip(clipData);
        XToastUtils.show(mActivity.getString(R.string.copied_successfully));
    }

    /**
     * TranslateUtils first reports the chosen language and then the translated text. Either
     * callback does nothing once the holder's token has moved on.
     */
    private void selectLanguageAndTranslate(final ViewHolder holder, String content) {
        // The pre-increment both cancels any earlier request on this holder and gives this request
        // a unique value to compare against.
        final int token = ++holder.mTranslateToken;
        TranslateUtils.selectLanguageAndTranslate(mActivity, content, new TranslateUtils.StateListenerInterface() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onSelectLanguage(String lang) {
                // The token moves when the holder is rebound or cleared, so this check stops text
                // meant for an earlier description from appearing.
                if (holder.mTranslateToken != token) {
                    return;
                }
                // The chosen language is added after the translate label, and the revoke icon is
                // shown even before the translation arrives.
                holder.mTvTranslate.setText(mActivity.getString(R.string.translate) + "  >  " + lang);
                holder.mIvRevoke.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCompleteTranslate(String translateStr) {
                if (holder.mTranslateToken != token) {
                    return;
                }
                holder.mTvDescriptionTranslation.setVisibility(View.VISIBLE);
                holder.mTvDescriptionTranslation.setText(translateStr);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void selectLanguageAndTranslateComment(final ViewHolder holder, String content) {
        // Uses the same token scheme as the header version but writes to the comment row's
        // translate views.
        final int token = ++holder.mTranslateToken;
        TranslateUtils.selectLanguageAndTranslate(mActivity, content, new TranslateUtils.StateListenerInterface() {
            @Override
            public void onSelectLanguage(String lang) {
                if (holder.mTranslateToken != token) {
                    return;
                }
                holder.mTvCommentTranslate.setText(mActivity.getString(R.string.translate) + "  >  " + lang);
                holder.mIvCommentRevoke.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCompleteTranslate(String translateStr) {
                if (holder.mTranslateToken != token) {
                    return;
                }
                holder.mTvCommentTranslation.setVisibility(View.VISIBLE);
                holder.mTvCommentTranslation.setText(translateStr);
            }
        });
    }
}
