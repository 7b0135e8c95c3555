/*
 * Builds one scrolling list for a recipe video page. Position 0 shows the video's title and
 * description, position 1 is a comments header with a spinner or an empty notice, and each later
 * position shows one comment from the shared list, offset by two. The loading flag is set from
 * outside through setCommentsLoading and is read only when the header is bound. Comment rows let
 * the user translate a comment through a language picker, copy or delete their own comment over
 * the network, or pass reply details back to the hosting activity, which is cast to
 * RecipeVideoDetailActivity.
 */
package com.galdefen.Recipe.ui.video;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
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
import androidx.recyclerview.widget.RecyclerView;

import com.Utils.ClickUtils;
import com.Utils.DateUtils;
import com.Utils.TranslateUtils;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.RecipeComment;
import com.galdefen.Recipe.data.model.RecipeVideo;
import com.galdefen.Recipe.data.model.Result;
import com.galdefen.Recipe.ui.recipeDetail.RecipeCommentDeleteDialog;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecipeVideoDetailAdapter extends RecyclerView.Adapter<RecipeVideoDetailAdapter.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and passed to the ViewHolder constructor, so
     * each holder looks up only the views of its own layout.
     */
    private static final int CONTENT_VIEW = 0;
    private static final int ATTACH_COMMENT_VIEW_TITLE = 1;
    private static final int ATTACH_COMMENT_VIEW = 2;

    /**
     * Starts true so the header shows a spinner until the caller reports that the comment request
     * has finished.
     */
    private boolean mIsCommentsLoading = true;
    private Activity mActivity;
    private RecipeVideo mRecipeVideo;
    /**
     * Held by reference, not copied. The caller fills or changes this list and notifies the
     * adapter, and getItemCount reads its current size each time.
     */
    private List<RecipeComment> mComments;

    public RecipeVideoDetailAdapter(Activity activity, RecipeVideo recipeVideo, List<RecipeComment> comments) {
        mActivity = activity;
        mRecipeVideo = recipeVideo;
        mComments = comments;
    }

    @NonNull
    @Override
    public RecipeVideoDetailAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Each type inflates its own layout, and any type other than the first two falls back to
        // the comment row.
        if (viewType == CONTENT_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_recipe_video_content, parent, false);
        } else if (viewType == ATTACH_COMMENT_VIEW_TITLE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_recipe_notification_comment_title, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_comment, parent, false);
        }
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecipeVideoDetailAdapter.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == CONTENT_VIEW) {
            // Only the English title and description fields of the video are shown.
            viewHolder.mTvTitle.setText(mRecipeVideo.getVideoEngTitle());
            viewHolder.mTvDescription.setText(mRecipeVideo.getVideoEngDesc());
        } else if (getItemViewType(position) == ATTACH_COMMENT_VIEW_TITLE) {
            // While loading, the header block is visible with its spinner and the no-data text is
            // hidden. Once loaded, the block is hidden when comments exist, or shows only the
            // no-data text when the list is empty.
            if (mIsCommentsLoading) {
                viewHolder.mLlLoadNoData.setVisibility(View.VISIBLE);
                viewHolder.mTvNoData.setVisibility(View.GONE);
                viewHolder.mPbLoading.setVisibility(View.VISIBLE);
            } else {
                if (mComments.size() > 0) {
                    viewHolder.mLlLoadNoData.setVisibility(View.GONE);
                } else {
                    viewHolder.mLlLoadNoData.setVisibility(View.VISIBLE);
                    viewHolder.mTvNoData.setVisibility(View.VISIBLE);
                    viewHolder.mPbLoading.setVisibility(View.GONE);
                }
            }
        } else if (getItemViewType(position) == ATTACH_COMMENT_VIEW) {
            // The first two rows are the content and the header, so adapter position 2 maps to
            // comment index 0 and position 5 maps to index 3.
            RecipeComment recipeComment = mComments.get(position - 2);
            String comment = recipeComment.getComment();
            // 加载头像
            RequestOptions options = new RequestOptions()
                    .circleCrop()           //圆形
                    .placeholder(R.drawable.avatar)      //加载成功之前占位图
                    .error(R.drawable.avatar);
            Glide.with(viewHolder.mIvHead.getContext()).load(recipeComment.getCommentUserPhoto()).apply(options).into(viewHolder.mIvHead);
            viewHolder.mTvName.setText(recipeComment.getCommentUser());
            // getCreatedStr must hold a whole number, since Long.valueOf parses it before
            // DateUtils formats it.
            viewHolder.mTvTime.setText(DateUtils.convertTimeToFormat(Long.valueOf(recipeComment.getCreatedStr()), mActivity));
            // For a reply, the formatted reply prefix naming the referenced user goes in front of
            // the comment. The first occurrence of that user name in the combined string is
            // coloured; for example, a three-letter name found at index 6 is coloured over indices
            // 6 to 9.
            if (!TextUtils.isEmpty(recipeComment.getRefCommentUser())) {
                String str = String.format(mActivity.getString(R.string.reply_somebody), recipeComment.getRefCommentUser()) + comment;
                SpannableString spannableString = new SpannableString(str);
                //设置 TextView 中字体颜色
                spannableString.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.comment_blue)), str.indexOf(recipeComment.getRefCommentUser()), str.indexOf(recipeComment.getRefCommentUser()) + recipeComment.getRefCommentUser().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolder.mTvComment.setText(spannableString);
            } else {
                viewHolder.mTvComment.setText(comment);
            }
            // Recycled holders can carry a previous comment's translation, so the label is reset
            // and clearTranslation hides the old result. It also clears the tag, so any
            // translation still in flight for this holder ignores its result.
            viewHolder.mTvTranslate.setVisibility(View.VISIBLE);
            viewHolder.mTvTranslate.setText(mActivity.getString(R.string.translate) + "  >");
            clearTranslation(viewHolder);
            viewHolder.mTvTranslate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fast repeated taps on the same view id are dropped.
                    if (ClickUtils.isFastDoubleClick(v.getId())) {
                        return;
                    }
                    // The raw comment text is translated, without the reply prefix.
                    selectLanguageAndTranslate(viewHolder, comment);
                }
            });
            viewHolder.mIvRevoke.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastDoubleClick(v.getId())) {
                        return;
                    }
                    clearTranslation(viewHolder);
                }
            });

            viewHolder.mRlComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastDoubleClick(viewHolder.mRlComment.getId())) {
                        return;
                    }
                    // 如果是自己的评论 弹出列表删除、复制
                    if (recipeComment.getCommentUserAccount().equalsIgnoreCase(Utility.GetUser(mActivity).GetAccountNo())) {
                        RecipeCommentDeleteDialog dialog = new RecipeCommentDeleteDialog(mActivity);
                        dialog.setClickListener(new RecipeCommentDeleteDialog.ClickListenerInterface() {
                            @Override
                            public void doCopy() {
                                //获取剪贴板管理器：
                                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                // 创建普通字符型ClipData
                                ClipData mClipData = ClipData.newPlainText("text", recipeComment.getComment());
                                // 将ClipData内容设置到系统剪贴板里。
                                cm.setPrimaryClip(mClipData);
                                XToastUtils.show(mActivity.getString(R.string.copied_successfully));
                                dialog.cancel();
                            }

                            @Override
                            public void doDelete() {
                                // A loading popup that cannot be closed by tapping outside covers
                                // the screen until the delete request answers.
                                BasePopupView loadingPopup = new XPopup.Builder(mActivity)
                                        .dismissOnTouchOutside(false)
                                        .asLoading(mActivity.getString(R.string.deleting))
                                        .show();
                                ApiManager.getInstance().deleteVideoComment(Utility.GetUser(mActivity).GetAccountNo(), recipeComment.getId(), new Callback<Result>() {
                                    @Override
                                    public void onResponse(Call<Result> call, Response<Result> response) {
                                        // The popup closes on any response. Success needs a
                                        // non-null body whose resultCode equals "Y", after which
                                        // the activity reloads the comments.
                                        if (loadingPopup.isShow()) {
                                            loadingPopup.dismiss();
                                        }
                                        Result result = response.body();
                                        if (result != null && result.resultCode.equals("Y")) {
                                            XToastUtils.show(mActivity.getString(R.string.delete_success));
                                            // 刷新评论列表
                                            ((RecipeVideoDetailActivity) mActivity).getComment(false);
                                        } else {
                                            // Any other answer shows the failure text plus either
                                            // a fixed null-body note or the server's message.
                                            if (response.body() == null) {
                                                XToastUtils.show(mActivity.getString(R.string.delete_failed) + "\n" + "result is null");
                                            } else {
                                                XToastUtils.show(mActivity.getString(R.string.delete_failed) + "\n" + response.body().getResultMsg());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Result> call, Throwable t) {
                                        // On a network failure, the popup closes after 100 ms on a
                                        // Handler bound to the current thread's looper. The toast
                                        // and the crash report are sent at once.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (loadingPopup.isShow()) {
                                                    loadingPopup.dismiss();
                                                }
                                            }
                                        }, 100);
                                        XToastUtils.show(mActivity.getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                                        CrashReport.postCatchedException(new Throwable(t.getMessage()));
                                    }
                                });
                                // The chooser dialog closes as soon as the request is sent,
                                // without waiting for the answer.
                                dialog.cancel();
                            }
                        });
                        dialog.show();
                    } else {
                        // 如果不是自己的评论 则弹出回复评论对话框
                        ((RecipeVideoDetailActivity) mActivity).replyComment(recipeComment.getCommentUserAccount(), recipeComment.getCommentUser(), position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Two fixed rows, content and comment header, come before the comments, so an empty list
        // still yields two rows.
        return mComments.size() + 2;
    }

    /**
     * Only stores the flag. The header shows the new state once the caller notifies the adapter of
     * a change.
     */
    protected void setCommentsLoading(boolean commentsLoading) {
        mIsCommentsLoading = commentsLoading;
    }

    /**
     * Returns a comment row to its untranslated state. Clearing the tag makes pending translation
     * callbacks for this row stop, since each compares the tag with its own token.
     */
    private void clearTranslation(ViewHolder holder) {
        holder.mTvTranslate.setText(mActivity.getString(R.string.translate) + "  >");
        holder.mTvDescriptionTranslation.setVisibility(View.GONE);
        holder.mIvRevoke.setVisibility(View.GONE);
        holder.mTvTranslate.setTag(null);
    }

    private void selectLanguageAndTranslate(ViewHolder holder, String text) {
        // Each request stores a fresh token on the translate label. Its callbacks proceed only
        // while the tag is still that same object, so a later request, a revoke or a rebind makes
        // older results be dropped.
        final Object token = new Object();
        holder.mTvTranslate.setTag(token);
        TranslateUtils.selectLanguageAndTranslate(mActivity, text, new TranslateUtils.StateListenerInterface() {
            @Override
            public void onSelectLanguage(String script) {
                if (holder.mTvTranslate.getTag() != token) {
                    return;
                }
                // The chosen script name is appended to the label, and the revoke button appears
                // as soon as a language is picked, before the translation arrives.
                holder.mTvTranslate.setText(mActivity.getString(R.string.translate) + "  >" + "  " + script);
                holder.mIvRevoke.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCompleteTranslate(String translateResult) {
                if (holder.mTvTranslate.getTag() != token) {
                    return;
                }
                holder.mTvDescriptionTranslation.setVisibility(View.VISIBLE);
                holder.mTvDescriptionTranslation.setText(translateResult);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are fixed, and every position from 2 on is a comment.
        if (position == 0) {
            return CONTENT_VIEW;
        } else if (position == 1) {
            return ATTACH_COMMENT_VIEW_TITLE;
        }
        return ATTACH_COMMENT_VIEW;
    }

    /**
     * Holds the views of one of three layouts. Fields for the other two types stay null, so each
     * bind branch must touch only the fields of its own type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;
        private TextView mTvDescription;
        private LinearLayout mLlLoadNoData;
        private ProgressBar mPbLoading;
        private TextView mTvNoData;

        private RelativeLayout mRlComment; // 评论
        private ImageView mIvHead;
        private TextView mTvName;
        private TextView mTvTime;
        private TextView mTvComment;
        TextView mTvTranslate;
        TextView mTvDescriptionTranslation; // 翻译结果
        ImageView mIvRevoke;    // 撤销翻译

        public ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            if (viewType == CONTENT_VIEW) {
                mTvTitle = itemView.findViewById(R.id.tv_title);
                mTvDescription = itemView.findViewById(R.id.tv_description);
            } else if (viewType == ATTACH_COMMENT_VIEW_TITLE) {
                mLlLoadNoData = itemView.findViewById(R.id.ll_load_no_data);
                mPbLoading = itemView.findViewById(R.id.pb_loading);
                mTvNoData = itemView.findViewById(R.id.tv_no_data);
            } else if (viewType == ATTACH_COMMENT_VIEW) {
                mRlComment = itemView.findViewById(R.id.rl_comment);
                mIvHead = itemView.findViewById(R.id.iv_head);
                mTvName =itemView.findViewById(R.id.tv_name);
                mTvTime = itemView.findViewById(R.id.tv_time);
                mTvComment = itemView.findViewById(R.id.tv_comment);
                mTvTranslate = itemView.findViewById(R.id.tv_translate);
                mTvDescriptionTranslation = itemView.findViewById(R.id.tv_description_translation);
                mIvRevoke = itemView.findViewById(R.id.iv_revoke);
            }
        }
    }
}
