/*
 * Renders recipe comments from a list owned by CommentFragment, showing avatar, author name,
 * formatted time and text, with the replied-to user's name coloured when a comment answers
 * someone. Tapping a row either opens a copy/delete dialog, when the author's account matches the
 * signed-in user, or hands the author back to the fragment's replyComment so the input becomes a
 * reply. A successful delete asks the fragment to reload through getComment, which refills the
 * shared list and notifies this adapter. Each row also offers an on-demand translation, which
 * clearTranslation resets on every bind and on revoke.
 */
package com.galdefen.Recipe.ui.recipeDetail;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.galdefen.Recipe.data.model.Result;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

    private Activity mActivity;
    /**
     * The fragment is the target for reloads after a delete and for starting a reply. mData is the
     * fragment's own mComments list, so its reloads show up here once notifyDataSetChanged runs.
     */
    private CommentFragment mFragment;
    private List<RecipeComment> mData;

    public CommentAdapter(Activity activity, CommentFragment fragment, List<RecipeComment> data) {
        this.mActivity = activity;
        this.mFragment = fragment;
        this.mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_item_comment, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        // data and mComment are final so the click listeners and the translation callback capture
        // the comment bound at this position.
        final RecipeComment data = mData.get(position);
        final String mComment = data.getComment();

        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar);
        // The avatar load is skipped once the activity is destroyed, because Glide refuses to
        // start a load for a destroyed activity.
        if (!mActivity.isDestroyed()) {
            Glide.with(mActivity).load(data.getCommentUserPhoto())
                    .apply(options)
                    .into(viewHolder.mIvHead);
        }
        viewHolder.mTvName.setText(data.getCommentUser());
        // createdStr is parsed with Long.valueOf, so it must hold a decimal whole number; any
        // other value throws NumberFormatException during the bind.
        viewHolder.mTvTime.setText(DateUtils.convertTimeToFormat(Long.valueOf(data.getCreatedStr()), mActivity));
        if (!TextUtils.isEmpty(data.getRefCommentUser())) {
            // The reply text is the formatted reply_somebody prefix followed by the comment.
            // indexOf finds the first occurrence of the name, so the coloured span covers the name
            // inserted by the format. For example, if the prefix came out as "Reply Ann: " and the
            // comment were "nice", the string is "Reply Ann: nice" and the span runs from 6 to 9.
            String reply = String.format(mActivity.getString(R.string.reply_somebody), data.getRefCommentUser()) + mComment;
            SpannableString spannableString = new SpannableString(reply);
            spannableString.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.comment_blue)), reply.indexOf(data.getRefCommentUser()),
                    reply.indexOf(data.getRefCommentUser()) + data.getRefCommentUser().length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.mTvComment.setText(spannableString);
        } else {
            viewHolder.mTvComment.setText(mComment);
        }
        // Every bind resets the translate label and hides the translation and the revoke icon, so
        // a recycled row never shows a translation belonging to the comment it held before.
        viewHolder.mTvTranslate.setVisibility(View.VISIBLE);
        viewHolder.mTvTranslate.setText(mActivity.getString(R.string.translate) + "  >");
        clearTranslation(viewHolder);

        viewHolder.mTvTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps are debounced per view id, so a quick second tap does not open a
                // second language chooser.
                if (ClickUtils.isFastDoubleClick(v.getId())) {
                    return;
                }
                selectLanguageAndTranslate(viewHolder, mComment);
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
                // Ownership is a case-insensitive match between the comment author's account and
                // the current user's account number. A match offers copy/delete; any other author
                // starts a reply.
                if (data.getCommentUserAccount().equalsIgnoreCase(Utility.GetUser(mActivity).GetAccountNo())) {
                    //删除
                    final RecipeCommentDeleteDialog dialog = new RecipeCommentDeleteDialog(mActivity);
                    dialog.setClickListener(new RecipeCommentDeleteDialog.ClickListenerInterface() {

                        @Override
                        public void doCopy() {
                            ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setPrimaryClip(ClipData.newPlainText("text", data.getComment()));
                            XToastUtils.show(mActivity.getString(R.string.copied_successfully));
                            dialog.cancel();
                        }

                        @Override
                        public void doDelete() {
                            // The loading popup cannot be dismissed by touching outside it, so it
                            // stays up until one of the two callbacks below closes it.
                            final BasePopupView loadingPopup = new XPopup.Builder(mActivity)
                                    .dismissOnTouchOutside(false)
                                    .asLoading(mActivity.getString(R.string.deleting)).show();
                            ApiManager.getInstance().deleteRecipeComment(Utility.GetUser(mActivity).GetAccountNo(), data.getId(), new Callback<Result>() {
                                @Override
                                public void onResponse(Call<Result> call, Response<Result> response) {
                                    if (loadingPopup.isShow()) {
                                        loadingPopup.dismiss();
                                    }
                                    Result result = response.body();
                                    // The delete counts as done only when a body arrived and its
                                    // resultCode equals "Y". Otherwise the toast adds either fixed
                                    // text for a missing body or the server's own message.
                                    if (result == null || !result.resultCode.equals("Y")) {
                                        if (response.body() == null) {
                                            XToastUtils.show(mActivity.getString(R.string.Submit_Error) + "\n" + "result is null");
                                        } else {
                                            XToastUtils.show(mActivity.getString(R.string.Submit_Error) + "\n" + response.body().getResultMsg());
                                        }
                                    } else {
                                        XToastUtils.show(mActivity.getString(R.string.delete_success));
                                        // Reloads with needReturnTop false, so the list keeps its
                                        // scroll position while the fragment replaces the shared
                                        // data.
                                        mFragment.getComment(false);
                                    }
                                }

                                @Override
                                public void onFailure(Call<Result> call, Throwable t) {
                                    // On a network failure the popup is closed 100 ms later
                                    // through a Handler on the current looper. The toast and the
                                    // crash report are issued at once.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            if (loadingPopup.isShow()) {
                                                loadingPopup.dismiss();
                                            }
                                        }
                                    }, 100);
                                    XToastUtils.show(mActivity.getString(R.string.delete_failed) + "\n" + t.getMessage());
                                    CrashReport.postCatchedException(new Throwable(t.getMessage()));
                                }
                            });
                            // The dialog closes as soon as the request is queued, not when it
                            // finishes; only the loading popup tracks the request.
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                } else {
                    //回复
                    mFragment.replyComment(data.getCommentUserAccount(), data.getCommentUser(), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRlComment;
        public ImageView mIvHead;
        public TextView mTvName;
        public TextView mTvTime;
        public TextView mTvComment;
        TextView mTvTranslate;//翻译按钮
        TextView mTvDescriptionTranslation;//翻译文本
        ImageView mIvRevoke;//撤回翻译

        public ViewHolder(@NonNull View view) {
            super(view);
            mRlComment = (RelativeLayout) view.findViewById(R.id.rl_comment);
            mIvHead = (ImageView) view.findViewById(R.id.iv_head);
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mTvComment = (TextView) view.findViewById(R.id.tv_comment);
            mTvTranslate = (TextView) view.findViewById(R.id.tv_translate);
            mTvDescriptionTranslation = (TextView) view.findViewById(R.id.tv_description_translation);
            mIvRevoke = (ImageView) view.findViewById(R.id.iv_revoke);
        }
    }

    /**
     * Restores the plain translate label without a language suffix and hides both the translated
     * text and the revoke icon. A hidden revoke icon also tells onCompleteTranslate that the row
     * no longer wants a translation.
     */
    private void clearTranslation(ViewHolder viewHolder) {
        viewHolder.mTvTranslate.setText(mActivity.getString(R.string.translate) + "  >");
        viewHolder.mTvDescriptionTranslation.setVisibility(View.GONE);
        viewHolder.mIvRevoke.setVisibility(View.GONE);
    }

    private void selectLanguageAndTranslate(ViewHolder viewHolder, String content) {
        // TranslateUtils first reports the chosen language and later the finished translation.
        // Both callbacks write into this holder, which may have been rebound by then.
        TranslateUtils.selectLanguageAndTranslate(mActivity, content, new TranslateUtils.StateListenerInterface() {
            @Override
            public void onSelectLanguage(String language) {
                // Choosing a language appends it to the label and shows the revoke icon. That
                // visible icon is the flag onCompleteTranslate checks before showing any result.
                viewHolder.mTvTranslate.setText(mActivity.getString(R.string.translate) + "  >" + "  " + language);
                viewHolder.mIvRevoke.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCompleteTranslate(String translation) {
                // The row may have been rebound to another comment, or the translation revoked,
                // while the translation was pending.
                int pos = viewHolder.getAdapterPosition();
                // A pending layout or a removed row gives NO_POSITION, and the size bound covers a
                // list shortened by a reload. The text comparison ties the result to the comment
                // the row now shows.
                if (pos == RecyclerView.NO_POSITION || pos >= mData.size() || !TextUtils.equals(content, mData.get(pos).getComment())
                        || viewHolder.mIvRevoke.getVisibility() != View.VISIBLE) {
                    return;
                }
                viewHolder.mTvDescriptionTranslation.setVisibility(View.VISIBLE);
                viewHolder.mTvDescriptionTranslation.setText(translation);
            }
        });
    }
}
