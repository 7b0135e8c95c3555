/*
 * Binds image comments into rows showing an avatar, name, formatted time, comment text and an
 * on-demand translation panel. Tapping a row opens a copy/delete dialog when the comment's account
 * matches the signed-in user's account. Otherwise it asks the CustomGalleryView to start a reply
 * to that commenter. Deleting calls ApiManager behind a loading popup and, on success, has the
 * gallery view reload its comments. Each holder keeps a translation token that clearTranslation
 * and selectLanguageAndTranslate increment, so callbacks from a translation started before a
 * rebind or a revoke are ignored.
 */
package com.galdefen.Recipe.ui.imageLibrary;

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
import com.galdefen.Recipe.ui.recipeDetail.RecipeCommentDeleteDialog;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageCommentAdapter extends RecyclerView.Adapter<ImageCommentAdapter.ViewHolder>{

    private List<RecipeComment> mData;
    private Context mContext;
    /**
     * Host view that receives reply requests and reloads the comment list after a successful
     * delete.
     */
    private CustomGalleryView mCustomGalleryView;

    public ImageCommentAdapter(Context context,CustomGalleryView customGalleryView,List<RecipeComment> data) {
        mContext = context;
        mCustomGalleryView = customGalleryView;
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_comment, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        RecipeComment data = mData.get(position);
        String comment = data.getComment();
        // Avatars are cropped to a circle, with the default avatar shown while loading and when
        // loading fails.
        RequestOptions requestOptions = new RequestOptions().circleCrop().placeholder(R.drawable.avatar).error(R.drawable.avatar);
        Glide.with(viewHolder.mIvHead.getContext()).load(data.getCommentUserPhoto()).apply(requestOptions).into(viewHolder.mIvHead);
        viewHolder.mTvName.setText(data.getCommentUser());
        // The created value is parsed as a long before formatting. A non-numeric string makes
        // Long.valueOf throw NumberFormatException.
        viewHolder.mTvTime.setText(DateUtils.convertTimeToFormat(Long.valueOf(data.getCreatedStr()), mContext));

        if(!TextUtils.isEmpty(data.getRefCommentUser())) {
            // The reply prefix is built from the format string and the referenced user's name, and
            // the comment text is appended after it.
            String refCommentUser = String.format(mContext.getString(R.string.reply_somebody),data.getRefCommentUser()) + comment;
            SpannableString sp = new SpannableString(refCommentUser);
            // Colors the first occurrence of the referenced name. For example, if "Ann" is first
            // found at index 6, the span covers 6 to 9, and the comment text is never colored
            // unless the name is missing from the prefix.
            sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.comment_blue)),
                    refCommentUser.indexOf(data.getRefCommentUser()),
                    refCommentUser.indexOf(data.getRefCommentUser()) + data.getRefCommentUser().length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.mTvComment.setText(sp);
        }else {
            viewHolder.mTvComment.setText(comment);
        }

        // Every bind resets the translation UI. clearTranslation also bumps the token, so a
        // pending result for this holder's previous comment is dropped.
        viewHolder.mTvTranslate.setVisibility(View.VISIBLE);
        viewHolder.mTvTranslate.setText(mContext.getString(R.string.translate)+"  >");
        clearTranslation(viewHolder);

        viewHolder.mTvTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    // Translates the comment text captured when this row was bound.
                    selectLanguageAndTranslate(viewHolder,comment);
                }
            }
        });

        viewHolder.mIvRevoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    // Revoking hides the translation and bumps the token, so a result still on its
                    // way is not shown.
                    clearTranslation(viewHolder);
                }
            }
        });

        viewHolder.mRlComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    // Only the commenter's own comments, compared ignoring case, get the
                    // copy/delete dialog.
                    if (data.getCommentUserAccount().equalsIgnoreCase(Utility.GetUser(mContext).GetAccountNo())) {
                        RecipeCommentDeleteDialog dialog = new RecipeCommentDeleteDialog(mContext);
                        dialog.setClickListener(new RecipeCommentDeleteDialog.ClickListenerInterface() {
                            @Override
                            public void doCopy() {
                                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("text", data.getComment());
                                cmb.setPrimaryClip(clip);
                                XToastUtils.show(mContext.getString(R.string.copied_successfully));
                                dialog.cancel();
                            }

                            @Override
                            public void doDelete() {
                                deleteComment(data);
                                dialog.cancel();
                            }
                        });
                        dialog.show();
                    } else {
                        // Comments by other users start a reply, addressed with the commenter's
                        // account and display name.
                        mCustomGalleryView.replyComment(data.getCommentUserAccount(),data.getCommentUser());
                    }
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
        TextView mTvTranslate;
        TextView mTvDescriptionTranslation;
        ImageView mIvRevoke;
        /**
         * Incremented on every clear and on every new translation. Callbacks compare it with the
         * value captured when their translation started.
         */
        int mTranslateToken;

        public ViewHolder(View itemView) {
            super(itemView);

            mRlComment = (RelativeLayout) itemView.findViewById(R.id.rl_comment);
            mIvHead = (ImageView) itemView.findViewById(R.id.iv_head);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvComment = (TextView) itemView.findViewById(R.id.tv_comment);
            mTvTranslate = (TextView) itemView.findViewById(R.id.tv_translate);
            mTvDescriptionTranslation = (TextView) itemView.findViewById(R.id.tv_description_translation);
            mIvRevoke = (ImageView) itemView.findViewById(R.id.iv_revoke);
        }
    }

    private void deleteComment(RecipeComment data) {
        // The loading popup cannot be closed by touching outside it. It stays up until the
        // response or failure callback dismisses it.
        BasePopupView loadingPopup = new XPopup.Builder(mContext).dismissOnTouchOutside(false).asLoading(mContext.getString(R.string.deleting)).show();

        ApiManager.getInstance().deleteImageComment(Utility.GetUser(mContext).GetAccountNo(), data.getId(), new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                // The isShow check avoids dismissing a popup that is already closed.
                if (loadingPopup.isShow()) {
                    loadingPopup.dismiss();
                }

                Result result = response.body();
                // Success requires a non-null body with result code "Y". The gallery view then
                // reloads its comments with the false argument.
                if (result != null && result.resultCode.equals("Y")) {
                    XToastUtils.show(mContext.getString(R.string.delete_success));
                    mCustomGalleryView.getComments(false);
                } else if (response.body() == null) {
                    XToastUtils.show(mContext.getString(R.string.delete_failed)+"\nresult is null");
                } else {
                    XToastUtils.show(mContext.getString(R.string.delete_failed)+"\n"+response.body().getResultMsg());
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                // On failure the popup is dismissed 100 ms later through a Handler, while the
                // toast is shown at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                    }
                }, 100);
                XToastUtils.show(mContext.getString(R.string.delete_failed)+"\n"+t.getMessage());
                // The failure message is sent to Bugly as a caught exception.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    private void clearTranslation(ViewHolder viewHolder) {
        // Bumping the token makes any in-flight translation callback for this holder return early.
        viewHolder.mTranslateToken++;
        viewHolder.mTvTranslate.setText(mContext.getString(R.string.translate)+"  >");
        viewHolder.mTvDescriptionTranslation.setVisibility(View.GONE);
        viewHolder.mIvRevoke.setVisibility(View.GONE);
    }

    private void selectLanguageAndTranslate(ViewHolder viewHolder,String target) {
        // Increments and captures the token. For example, 3 becomes 4; a later clear raises it to
        // 5, so callbacks holding 4 return early.
        final int token = ++viewHolder.mTranslateToken;
        TranslateUtils.selectLanguageAndTranslate(mContext, target, new TranslateUtils.StateListenerInterface() {
            @Override
            public void onSelectLanguage(String language) {
                if (viewHolder.mTranslateToken != token) {
                    return;
                }
                // Shows the chosen language next to the label and reveals the revoke button.
                viewHolder.mTvTranslate.setText(mContext.getString(R.string.translate)+"  >  "+language);
                viewHolder.mIvRevoke.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCompleteTranslate(String translatedText) {
                if (viewHolder.mTranslateToken != token) {
                    return;
                }
                viewHolder.mTvDescriptionTranslation.setVisibility(View.VISIBLE);
                viewHolder.mTvDescriptionTranslation.setText(translatedText);
            }
        });
    }
}
