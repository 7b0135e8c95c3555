/*
 * Builds a notification's detail page as one RecyclerView list. The rows are a content row, one
 * row per attached picture, an optional grid row of attached recipes, an optional horizontal row
 * of attached files, a comment-title row and one row per comment. getItemViewType works out each
 * row's type from its position and, as a side effect, recomputes mCommentTitlePosition.
 * onBindViewHolder then uses that value to map a row to a comment index, so binding depends on
 * getItemViewType running first. Picture rows open the shared GalleryView; comment rows offer
 * translation, copying, deletion through ApiManager and replies through the host activity, which
 * must be a RecipeNotificationDetailActivity.
 */
package com.galdefen.Recipe.ui.notification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.Utils.ClickUtils;
import com.Utils.DateUtils;
import com.Utils.DensityUtils;
import com.Utils.TranslateUtils;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.solneRo.view.GalleryView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galdefen.Common.RecyclerViewGridLayoutManager;
import com.galdefen.Common.RecyclerViewLinearLayoutManager;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.Notification;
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
 * Keeps the notification, the gallery URL list and the comment list as the references passed in,
 * without copying them, so every count and bind reads their current contents.
 */
public class NotificationDetailAdapter extends RecyclerView.Adapter<NotificationDetailAdapter.ViewHolder> {
    private Activity mActivity;
    private Notification mNotification;
    /**
     * URLs handed to the gallery. The content row opens it at index 0, and picture rows shift
     * their index by whether a thumbnail exists, so the order of this list has to follow that
     * layout.
     */
    private List<String> mImageUrls;
    private GalleryView mGalleryView;
    private List<RecipeComment> mComments;

    /**
     * Row kinds returned by getItemViewType. onCreateViewHolder and the ViewHolder constructor
     * branch on them, and any value not matched there falls through to the comment layout.
     */
    private static final int CONTENT_VIEW = 0;
    private static final int ATTACH_PIC_VIEW = 1;
    private static final int ATTACH_RECIPE_VIEW = 2;
    private static final int ATTACH_FILE_VIEW = 3;
    private static final int ATTACH_COMMENT_VIEW_TITLE = 4;
    private static final int ATTACH_COMMENT_VIEW = 5;

    /**
     * Starts true so the comment title shows a spinner until the host reports through
     * setCommentsLoading that loading has finished.
     */
    private boolean mIsCommentsLoading = true;
    /**
     * Position of the comment-title row, refreshed on every getItemViewType call; comment rows
     * subtract it plus one to find their index in mComments.
     */
    private int mCommentTitlePosition;

    public NotificationDetailAdapter(Activity activity, Notification notification, List<String> imageUrls, List<RecipeComment> comments, GalleryView galleryView) {
        mActivity = activity;
        mNotification = notification;
        mImageUrls = imageUrls;
        mGalleryView = galleryView;
        mComments = comments;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false gives the row the RecyclerView's layout
        // params without adding it, because RecyclerView attaches rows itself. Any type not
        // matched, which includes ATTACH_COMMENT_VIEW, gets the comment layout.
        @SuppressLint("InflateParams") View view =
                viewType == CONTENT_VIEW ? LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycle_item_recipe_notification_content, parent, false) :
                        viewType == ATTACH_PIC_VIEW ? LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.recycle_item_attach_pic, parent, false) :
                        viewType == ATTACH_RECIPE_VIEW ? LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.recycle_item_recipe_notification_recipe, parent, false) :
                        viewType == ATTACH_FILE_VIEW ? LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.recycle_item_recipe_notification_file, parent, false) :
                        viewType == ATTACH_COMMENT_VIEW_TITLE ? LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.recycle_item_recipe_notification_comment_title, parent, false) :
                                LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.recycle_item_comment, parent, false);
        // The view type is passed on so the holder looks up only the views its own layout
        // contains.
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        // Each branch calls getItemViewType again, which also refreshes mCommentTitlePosition
        // before the comment branch reads it.
        if (getItemViewType(position) == CONTENT_VIEW) {
            viewHolder.mTvNotificationTitle.setText(mNotification.getSubject());
            viewHolder.mTvTimeScope.setText(mNotification.getTimeScope());
            viewHolder.mTvContent.setText(mNotification.getContent());

            // With no thumbnail URL the image is hidden and no click listener is attached.
            if (TextUtils.isEmpty(mNotification.getNotifThumbPic())) {
                viewHolder.mIvImage.setVisibility(View.GONE);
            } else {
                viewHolder.mIvImage.setVisibility(View.VISIBLE);

                final RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.img_default)
                        .error(R.drawable.img_error);
                // Loads the bitmap at SIZE_ORIGINAL so its real pixel size is known before the
                // view is sized.
                Glide.with(viewHolder.mIvImage.getContext())
                        .asBitmap()
                        .load(mNotification.getNotifThumbPic())
                        .apply(options)
                        .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource,
                                                        @Nullable Transition<? super Bitmap> transition) {
                                int intrinsicWidth = resource.getWidth();
                                int intrinsicHeight = resource.getHeight();

                                // Fits the screen width minus a 24dp margin and keeps the aspect
                                // ratio with integer division. A 1000x500 bitmap on a 1080px
                                // screen at density 3 gives fitWidth 1080 - 72 = 1008 and
                                // fitHeight 500 * 1008 / 1000 = 504.
                                int fitWidth = ViewUtils.getScreenWidth() - DensityUtils.dp2px(mActivity, 24);
                                int fitHeight = intrinsicHeight * fitWidth / intrinsicWidth;

                                ViewGroup.LayoutParams layoutParams = viewHolder.mIvImage.getLayoutParams();
                                layoutParams.height = fitHeight;
                                layoutParams.width = fitWidth;
                                viewHolder.mIvImage.setImageBitmap(resource);
                            }
                        });
                viewHolder.mIvImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mGalleryView.setTvSaveVisibility(true);
                        // The thumbnail is the first gallery item, hence index 0; the save button
                        // is enabled before the gallery opens.
                        mGalleryView.showPhotoGallery(0, mImageUrls, viewHolder.mIvImage);
                    }
                });
            }
        } else if (getItemViewType(position) == ATTACH_PIC_VIEW) {
            // Reserves a fixed 320dp height until the bitmap callback below sets the real size.
            viewHolder.mIvImage.getLayoutParams().height = DensityUtils.dp2px(mActivity, 320);

            // The tag, keyed by the view's own id, records which position this recycled holder
            // last showed. If that differs from the current position, the earlier Glide request is
            // cleared so its image cannot land in this row.
            final Object setPosition = viewHolder.mIvImage.getTag(viewHolder.mIvImage.getId());
            if (setPosition != null && ((int) setPosition) != position) {
                Glide.with(viewHolder.mIvImage.getContext()).clear(viewHolder.mIvImage);
            }
            // Recorded before loading so the callback can check that the holder still belongs to
            // this position.
            viewHolder.mIvImage.setTag(viewHolder.mIvImage.getId(), position);
            final RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.img_default)
                    .fallback(R.drawable.img_default)
                    .error(R.drawable.img_error);
            // Picture row p shows attachment p - 1 because row 0 is the content. This first
            // request only measures the bitmap; the second request below is the one that puts the
            // image into the view.
            Glide.with(viewHolder.mIvImage.getContext())
                    .asBitmap()
                    .load(mNotification.getAttachPics().get(position - 1).getFileUrl())
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource,
                                                    @Nullable Transition<? super Bitmap> transition) {
                            int intrinsicWidth = resource.getWidth();
                            int intrinsicHeight = resource.getHeight();

                            // Drops the result if the holder was rebound to another position while
                            // the bitmap loaded, so a late result does not resize the wrong row.
                            Object boundPosition = viewHolder.mIvImage.getTag(viewHolder.mIvImage.getId());
                            if (boundPosition == null || ((int) boundPosition) != position) {
                                return;
                            }
                            // Uses the same aspect-preserving fit as the content row.
                            // requestLayout is needed because the params are changed in place on a
                            // view that may already be laid out.
                            int fitWidth = ViewUtils.getScreenWidth() - DensityUtils.dp2px(mActivity, 24);
                            int fitHeight = intrinsicHeight * fitWidth / intrinsicWidth;

                            ViewGroup.LayoutParams layoutParams = viewHolder.mIvImage.getLayoutParams();
                            layoutParams.height = fitHeight;
                            layoutParams.width = fitWidth;
                            viewHolder.mIvImage.requestLayout();
                        }
                    });
            // Displays the same URL through Glide's ImageView target, with the same placeholder,
            // fallback and error drawables.
            Glide.with(viewHolder.mIvImage.getContext())
                    .load(mNotification.getAttachPics().get(position - 1).getFileUrl())
                    .apply(options)
                    .into(viewHolder.mIvImage);

            viewHolder.mIvImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mGalleryView.setTvSaveVisibility(true);
                    int currentPosition;
                    // The content row opens the gallery at index 0 for the thumbnail. So with a
                    // thumbnail, row p maps to gallery index p; without one the list starts at the
                    // first attachment and the index is p - 1. Row 2 opens index 2 in the first
                    // case and index 1 in the second.
                    if (TextUtils.isEmpty(mNotification.getNotifThumbPic())) {
                        currentPosition = position - 1;
                    } else {
                        currentPosition = position;
                    }
                    mGalleryView.showPhotoGallery(currentPosition, mImageUrls, viewHolder.mIvImage);
                }
            });
        } else if (getItemViewType(position) == ATTACH_RECIPE_VIEW) {
            // Three-column grid. Nested scrolling is off so the inner list moves with the outer
            // list instead of scrolling on its own. A new adapter is built on every bind.
            RecyclerViewGridLayoutManager layoutManager = new RecyclerViewGridLayoutManager(mActivity, 3);
            viewHolder.mRvAttachRecipe.setLayoutManager(layoutManager);
            viewHolder.mRvAttachRecipe.setNestedScrollingEnabled(false);

            AttachRecipeAdapter adapter = new AttachRecipeAdapter(mActivity, mNotification.getAttachRecipes());
            viewHolder.mRvAttachRecipe.setAdapter(adapter);
        } else if (getItemViewType(position) == ATTACH_FILE_VIEW) {
            // Files appear in one horizontal row that is not reversed, again with nested scrolling
            // off.
            RecyclerViewLinearLayoutManager layoutManager = new RecyclerViewLinearLayoutManager(mActivity, RecyclerViewLinearLayoutManager.HORIZONTAL, false);
            viewHolder.mRvAttachFile.setLayoutManager(layoutManager);
            viewHolder.mRvAttachFile.setNestedScrollingEnabled(false);

            AttachFileAdapter adapter = new AttachFileAdapter(mActivity, mNotification.getAttachFiles());
            viewHolder.mRvAttachFile.setAdapter(adapter);
        } else if (getItemViewType(position) == ATTACH_COMMENT_VIEW_TITLE) {
            // Three states: while loading the block shows only the spinner, with comments the
            // whole block is hidden, and with an empty finished list it shows only the no-data
            // text.
            if (mIsCommentsLoading) {
                viewHolder.mLlLoadNoData.setVisibility(View.VISIBLE);
                viewHolder.mTvNoData.setVisibility(View.GONE);
                viewHolder.mPbLoading.setVisibility(View.VISIBLE);
            } else if (mComments.size() > 0) {
                viewHolder.mLlLoadNoData.setVisibility(View.GONE);
            } else {
                viewHolder.mLlLoadNoData.setVisibility(View.VISIBLE);
                viewHolder.mTvNoData.setVisibility(View.VISIBLE);
                viewHolder.mPbLoading.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == ATTACH_COMMENT_VIEW) {
            // The comment index counts from the row after the title. With the title at position 5,
            // position 6 maps to mComments.get(0).
            final RecipeComment recipeComment = mComments.get(position - mCommentTitlePosition - 1);

            final String comment = recipeComment.getComment();

            RequestOptions options = new RequestOptions()
                    .circleCrop()
                    .placeholder(R.drawable.avatar)
                    .error(R.drawable.avatar);
            Glide.with(viewHolder.mIvHead.getContext())
                    .load(recipeComment.getCommentUserPhoto())
                    .apply(options)
                    .into(viewHolder.mIvHead);
            viewHolder.mTvName.setText(recipeComment.getCommentUser());
            // getCreatedStr has to hold a decimal number, since Long.valueOf throws
            // NumberFormatException for anything else.
            viewHolder.mTvTime.setText(DateUtils.convertTimeToFormat(Long.valueOf(recipeComment.getCreatedStr()), mActivity));

            // A reply is shown as the formatted reply_somebody prefix followed by the comment
            // text, with the replied-to name coloured.
            if (!TextUtils.isEmpty(recipeComment.getRefCommentUser())) {
                String commentFinal = String.format(mActivity.getString(R.string.reply_somebody), recipeComment.getRefCommentUser()) + comment;

                SpannableString styledText = new SpannableString(commentFinal);
                // The span starts at the first occurrence of the name in the combined string and
                // runs for the name's length; if the name also appears in the comment text, only
                // the first occurrence is coloured.
                styledText.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.comment_blue)),
                        commentFinal.indexOf(recipeComment.getRefCommentUser()),
                        commentFinal.indexOf(recipeComment.getRefCommentUser()) + recipeComment.getRefCommentUser().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                viewHolder.mTvComment.setText(styledText);
            } else {
                viewHolder.mTvComment.setText(comment);
            }

            // The translation UI is reset on every bind because a recycled holder could still show
            // another comment's translation.
            viewHolder.mTvTranslate.setVisibility(View.VISIBLE);
            viewHolder.mTvTranslate.setText(mActivity.getString(R.string.translate) + "  >");
            clearTranslation(viewHolder);

            viewHolder.mTvTranslate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores taps that ClickUtils reports as too quick a repeat, keyed by the
                    // view's id.
                    if (ClickUtils.isFastDoubleClick(view.getId())) {
                        return;
                    }

                    // Translates the bare comment text, not the reply-prefixed string shown in the
                    // row.
                    selectLanguageAndTranslate(viewHolder, comment);
                }
            });
            viewHolder.mIvRevoke.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtils.isFastDoubleClick(view.getId())) {
                        return;
                    }

                    // Revoking hides the translation and nulls the token, so a translation still
                    // in flight is dropped when it arrives.
                    clearTranslation(viewHolder);
                }
            });

            viewHolder.mRlComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtils.isFastDoubleClick(viewHolder.mRlComment.getId())) {
                        return;
                    }

                    // The comment's author is matched against the signed-in account, ignoring
                    // case. The author's own comments get the copy/delete dialog; anyone else's
                    // start a reply through the host activity.
                    if (recipeComment.getCommentUserAccount().equalsIgnoreCase(Utility.GetUser(mActivity).GetAccountNo())) {
                        final RecipeCommentDeleteDialog dialog = new RecipeCommentDeleteDialog(mActivity);
                        dialog.setClickListener(new RecipeCommentDeleteDialog.ClickListenerInterface() {
                            @Override
                            public void doCopy() {
                                // 将评论内容复制到剪贴板
                                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                // Copies the raw comment, without the reply prefix shown in the
                                // row.
                                ClipData myClip = ClipData.newPlainText("text", recipeComment.getComment());
                                cm.setPrimaryClip(myClip);
                                XToastUtils.show(mActivity.getString(R.string.copied_successfully));
                                dialog.cancel();
                            }

                            @Override
                            public void doDelete() {
                                // A loading popup that outside taps cannot dismiss stays up until
                                // the request answers.
                                final BasePopupView loadingPopup = new XPopup.Builder(mActivity)
                                        .dismissOnTouchOutside(false)
                                        .asLoading(mActivity.getString(R.string.deleting));
                                loadingPopup.show();

                                ApiManager.getInstance().deleteNotificationComment(
                                        Utility.GetUser(mActivity).GetAccountNo(),
                                        recipeComment.getId(),
                                        new Callback<Result>() {
                                            @Override
                                            public void onResponse(Call<Result> call, Response<Result> response) {
                                                // The popup is dismissed first on any response,
                                                // whether the delete succeeded or not.
                                                if (loadingPopup.isShow()) {
                                                    loadingPopup.dismiss();
                                                }
                                                Result result = response.body();
                                                // Success means a non-null body whose resultCode
                                                // equals "Y"; the host then reloads the comments
                                                // with getComment(false). Retrofit gives a null body
                                                // for non-2xx responses, so those fall into the null
                                                // branch.
                                                if (result != null && result.resultCode.equals("Y")) {
                                                    XToastUtils.show(mActivity.getString(R.string.delete_success));
                                                    // 刷新评论
                                                    ((RecipeNotificationDetailActivity) mActivity).getComment(false);
                                                } else if (result == null) {
                                                    XToastUtils.show(mActivity.getString(R.string.delete_failed) + "\nresult is null");
                                                } else {
                                                    XToastUtils.show(mActivity.getString(R.string.delete_failed) + "\n" + response.body().getResultMsg());
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<Result> call, Throwable t) {
                                                // The popup is dismissed 100ms later through a
                                                // Handler on the calling thread's looper, while the
                                                // failure toast and the crash report go out at once.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (loadingPopup.isShow()) {
                                                            loadingPopup.dismiss();
                                                        }
                                                    }
                                                }, 100);
                                                XToastUtils.show(mActivity.getString(R.string.delete_failed) + "\n" + t.getMessage());
                                                // Sends the failure message to Bugly as a handled
                                                // exception.
                                                CrashReport.postCatchedException(new Throwable(t.getMessage()));
                                            }
                                        });
                                // The dialog closes as soon as the request is sent, without
                                // waiting for the result.
                                dialog.cancel();
                            }
                        });
                        dialog.show();
                    } else {
                        // 回复评论
                        ((RecipeNotificationDetailActivity) mActivity).replyComment(recipeComment.getCommentUserAccount(),
                                recipeComment.getCommentUser(),
                                position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts the content row, each picture, one recipe row and one file row only when their
        // lists are non-empty, the title row and each comment. With 2 pictures, some recipes, no
        // files and 3 comments that is 1 + 1 + 0 + 2 + 1 + 3 = 8.
        return 1 +
                (mNotification.getAttachRecipes() == null || mNotification.getAttachRecipes().size() <= 0 ? 0 : 1) +
                (mNotification.getAttachFiles() == null || mNotification.getAttachFiles().size() <= 0 ? 0 : 1) +
                mNotification.getAttachPics().size() + 1 + mComments.size();
    }

    @Override
    public int getItemViewType(int position) {
        int hasRecipes = mNotification.getAttachRecipes() == null || mNotification.getAttachRecipes().size() <= 0 ? 0 : 1;
        int hasFiles = mNotification.getAttachFiles() == null || mNotification.getAttachFiles().size() <= 0 ? 0 : 1;
        // Recomputed on every call so it follows the current attachment lists. With 2 pictures and
        // recipes but no files it is 1 + 1 + 0 + 2 = 4.
        mCommentTitlePosition = 1 + hasRecipes + hasFiles + mNotification.getAttachPics().size();

        if (position == 0) {
            return CONTENT_VIEW;
        } else if (position > 0 && position < 1 + mNotification.getAttachPics().size()) {
            return ATTACH_PIC_VIEW;
        } else if (hasRecipes != 0 && position == hasRecipes + mNotification.getAttachPics().size()) {
            return ATTACH_RECIPE_VIEW;
        } else if (hasFiles != 0 && position == hasRecipes + hasFiles + mNotification.getAttachPics().size()) {
            return ATTACH_FILE_VIEW;
        } else if (position == mCommentTitlePosition) {
            return ATTACH_COMMENT_VIEW_TITLE;
        } else {
            // Every position past the title row is a comment.
            return ATTACH_COMMENT_VIEW;
        }
    }

    /**
     * Only stores the flag. The title row shows the new state the next time it is bound, so the
     * caller has to refresh that row; getCommentTitlePosition gives its position.
     */
    protected void setCommentsLoading(boolean isLoading) {
        mIsCommentsLoading = isLoading;
    }

    /**
     * Returns the value left by the latest getItemViewType call rather than computing it again.
     */
    protected int getCommentTitlePosition() {
        return mCommentTitlePosition;
    }

    /**
     * Restores the plain translate label, hides the translation and the revoke icon, and nulls the
     * tag token that selectLanguageAndTranslate checks before showing a result.
     */
    private void clearTranslation (ViewHolder viewHolder) {
        viewHolder.mTvTranslate.setText(mActivity.getString(R.string.translate) + "  >");
        viewHolder.mTvDescriptionTranslation.setVisibility(View.GONE);
        viewHolder.mIvRevoke.setVisibility(View.GONE);
        viewHolder.mTvTranslate.setTag(null);
    }

    private void selectLanguageAndTranslate (ViewHolder viewHolder, String description) {
        // Each request marks the holder with a fresh token. A later request, a revoke or a rebind
        // replaces or clears that token, so only the newest live request for the row gets to show
        // its result.
        final Object token = new Object();
        viewHolder.mTvTranslate.setTag(token);
        TranslateUtils.selectLanguageAndTranslate(mActivity, description, new TranslateUtils.StateListenerInterface() {
            @Override
            public void onSelectLanguage(String language) {
                // Runs once a language is picked: the label gains the language name and the revoke
                // icon appears.
                viewHolder.mTvTranslate.setText(mActivity.getString(R.string.translate) + "  >  " + language);
                viewHolder.mIvRevoke.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCompleteTranslate(String translation) {
                // The row may have been rebound to another comment, or the translation revoked.
                if (viewHolder.mTvTranslate.getTag() != token) {
                    return;
                }
                viewHolder.mTvDescriptionTranslation.setVisibility(View.VISIBLE);
                viewHolder.mTvDescriptionTranslation.setText(translation);
            }
        });
    }

    /**
     * Holds one row's views. Only the fields for the view type given to the constructor are looked
     * up and the rest stay null, so binding code must touch only the fields of its row's own type.
     * mIvImage serves both the content and picture rows, found under different ids.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        // view type content
        private TextView mTvNotificationTitle;
        private TextView mTvTimeScope;
        private ImageView mIvImage;
        private TextView mTvContent;
        // view type recipe
        private RecyclerView mRvAttachRecipe;
        // view type file
        private RecyclerView mRvAttachFile;
        // view type title
        private LinearLayout mLlLoadNoData;
        private ProgressBar mPbLoading;
        private TextView mTvNoData;
        // view type comment
        private RelativeLayout mRlComment;
        private ImageView mIvHead;
        private TextView mTvName;
        private TextView mTvTime;
        private TextView mTvComment;
        TextView mTvTranslate;
        TextView mTvDescriptionTranslation;
        ImageView mIvRevoke;

        public ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            if (viewType == CONTENT_VIEW) {
                mTvNotificationTitle = itemView.findViewById(R.id.tv_notification_title);
                mTvTimeScope = itemView.findViewById(R.id.tv_time_scope);
                mIvImage = itemView.findViewById(R.id.iv_image);
                mTvContent = itemView.findViewById(R.id.tv_content);
            } else if (viewType == ATTACH_PIC_VIEW) {
                mIvImage = itemView.findViewById(R.id.iv_img);
            } else if (viewType == ATTACH_RECIPE_VIEW) {
                mRvAttachRecipe = itemView.findViewById(R.id.rv_attach_recipe);
            } else if (viewType == ATTACH_FILE_VIEW) {
                mRvAttachFile = itemView.findViewById(R.id.rv_attach_file);
            } else if (viewType == ATTACH_COMMENT_VIEW_TITLE) {
                mLlLoadNoData = itemView.findViewById(R.id.ll_load_no_data);
                mPbLoading = itemView.findViewById(R.id.pb_loading);
                mTvNoData = itemView.findViewById(R.id.tv_no_data);
            } else if (viewType == ATTACH_COMMENT_VIEW) {
                mRlComment = itemView.findViewById(R.id.rl_comment);
                mIvHead = itemView.findViewById(R.id.iv_head);
                mTvName = itemView.findViewById(R.id.tv_name);
                mTvTime = itemView.findViewById(R.id.tv_time);
                mTvComment = itemView.findViewById(R.id.tv_comment);
                mTvTranslate = itemView.findViewById(R.id.tv_translate);
                mTvDescriptionTranslation = itemView.findViewById(R.id.tv_description_translation);
                mIvRevoke = itemView.findViewById(R.id.iv_revoke);
            }
        }
    }
}
