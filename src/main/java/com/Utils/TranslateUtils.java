/*
 * Shows a centered list of nine target languages and translates the given query into the one the
 * user picks, by calling a remote translation API through ApiManager with a signed request. The
 * query is first URL-decoded and checked for blank text. A loading popup stays up while the
 * request runs and is dismissed on both response and failure. A successful result is handed to the
 * caller's StateListenerInterface as one newline-joined string, while errors are shown as toasts.
 */
package com.Utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.Utils.remote.ApiManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.galdefen.Common.Utility;
import com.galdefen.home.model.BDTranslateResult;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.net.URLDecoder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * description: Translate the given query into target language query
 */

public class TranslateUtils{
    /**
     * The interface Status listener interface.
     */
    public interface StateListenerInterface {
        /**
         * On complete translate.
         *
         * @param content the content
         */
        public void onCompleteTranslate(String content);

        /**
         * On select language.
         *
         * @param language the language
         */
        public void onSelectLanguage(String language);
    }

    /**
     * APP_ID is the identifier of the translate service account
     */
    private final static String APP_ID = "YOUR_BAIDU_APP_ID";
    /**
     * salt：Used for calculating the sign of the requests
     */
    private final static String SALT = "2019";

    /**
     * the security authentication key
     */
    private final static String SECRET_KEY = "YOUR_BAIDU_SECRET_KEY";

    /**
     * The constant LANGUAGE_CODE.
     */
    private final static String[] LANGUAGE_CODE = {"en", "zh", "cht", "vie","kor", "th","pt", "spa", "tr"};

    // sign = md5(appid + query + salt + key)
    private static String getSign(String query) {
        // The request sign is built from the app id, query, salt and key in exactly this order, so
        // the remote service can rebuild the same string and compare hashes; changing any part of
        // the order gives a sign it rejects.
        String src = APP_ID + query + SALT + SECRET_KEY;
        return Utility.md5(src);
    }

    /**
     * Turns percent-encoded input back into plain text, and returns text that is not encoded
     * unchanged.
     */
    private static String decodeUTF8(String query) {
        try {
            // A '%' not followed by two hex digits becomes "%25" and every '+' becomes "%2B", so
            // decoding keeps them literal. For example, "50% off+tax" becomes "50%25 off%2Btax",
            // which decodes back to "50% off+tax" instead of throwing or turning '+' into a space.
            query = query.replaceAll("%(?![0-9a-fA-F]{2})", "%25").replaceAll("\\+",
                    "%2B");
            query = URLDecoder.decode(query,"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return query;
    }

    /**
     * Select language and translate.
     *
     * @param query            the query
     * @param context          the context
     * @param stateListener    the state listener
     */
    public static void selectLanguageAndTranslate(final Context context, final String query, final StateListenerInterface stateListener){
        // The order of these labels must match LANGUAGE_CODE, because the tapped list position
        // indexes that array. Picking the third label, position 2, sends "cht".
        String[] languageStrings = {context.getString(R.string.English), context.getString(R.string.simplified_Chinese),
                context.getString(R.string.traditional_Chinese),context.getString(R.string.Vietnamese),context.getString(R.string.Korean),
                context.getString(R.string.Thai), context.getString(R.string.Portuguese), context.getString(R.string.Spanish),
                context.getString(R.string.Turkish)};
        new XPopup.Builder(context).asCenterList(context.getString(R.string.select_translated_language), languageStrings,
                new OnSelectListener() {
                    @Override
                    public void onSelect(final int position, String text) {
                        // The listener gets the chosen label before the query is checked, so it is
                        // told even when no request follows.
                        stateListener.onSelectLanguage(text);
                        // The decoded text is used both as the request query and in the sign, so
                        // the two always agree.
                        final String finalQuery = decodeUTF8(query);
                        if(TextUtils.isEmpty(finalQuery.trim())){
                            XToastUtils.show("Query text can not be empty!");
                            return;
                        }

                        // 弹出进度框
                        final BasePopupView loadingPopup = new XPopup.Builder(context)
                                .dismissOnTouchOutside(false)
                                .asLoading(context.getString(R.string.loading)).show();
                        // Source language "auto" leaves the service to detect the input language,
                        // and the target code comes from the tapped position.
                        ApiManager.getInstance().getTranslateResult(finalQuery, "auto",
                                LANGUAGE_CODE[position], APP_ID, SALT,
                                getSign(finalQuery),new Callback<BDTranslateResult>() {
                                    @Override
                                    public void onResponse(Call<BDTranslateResult> call, Response<BDTranslateResult> response) {
                                        // 加载框消失
                                        if(loadingPopup.isShow()) {
                                            // The popup is dismissed before the body is read, so
                                            // it also goes away when the body is null and nothing
                                            // else happens.
                                            loadingPopup.dismiss();
                                        }

                                        if (response.body() != null) {
                                            BDTranslateResult translateResult = response.body();
                                            // 成功【注意：此处成功时，errorCode为52000】
                                            if(TextUtils.isEmpty(translateResult.getErrorCode()) || translateResult.getErrorCode().equalsIgnoreCase("52000")){
                                                // A success with a null result list produces no
                                                // callback, but the method still returns without
                                                // showing an error toast.
                                                if (translateResult.getTransResult() != null){
                                                    // 拼接
                                                    StringBuilder builder = new StringBuilder("");
                                                    // Joins the translated segments with a newline
                                                    // between them and none after the last. Segments
                                                    // "a", "b" and "c" give "a\nb\nc", and an empty list
                                                    // gives "".
                                                    for(int i=0; i<translateResult.getTransResult().size(); i++){
                                                        BDTranslateResult.TransResult result = translateResult.getTransResult().get(i);
                                                        builder.append(result.getDst());
                                                        if(i == translateResult.getTransResult().size() - 1){
                                                            continue;
                                                        }
                                                        builder.append("\n");
                                                    }
                                                    stateListener.onCompleteTranslate(builder.toString());
                                                }
                                                // Returning here keeps the error toast below for
                                                // responses whose error code is neither empty nor
                                                // the success code.
                                                return;
                                            }
                                            // 失败<errorMsg为错误信息>
                                            XToastUtils.show(context.getString(R.string.can_not_connect_to_server) + "  "
                                                    + "ErrorCode: "+ translateResult.getErrorCode() + "  "
                                                    + "ErrorMsg: " + translateResult.getErrorMsg());
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<BDTranslateResult> call, Throwable e) {
                                        // 加载框消失
                                    new Handler().postDelayed(new Runnable() {
                                        // The dismissal runs 100 ms later on a Handler rather than
                                        // at once, unlike in onResponse.
                                        @Override
                                        public void run() {
                                            if(loadingPopup.isShow()) {
                                                loadingPopup.dismiss();
                                            }
                                        }
                                    }, 100);

                                    // The toast shows the generic connection message followed by
                                    // the exception's message.
                                    XToastUtils.show(context.getString(R.string.can_not_connect_to_server) + "\n" + e.getMessage());
                                     // Only the message text is sent to the crash reporter,
                                     // wrapped in a new Throwable, so the original stack trace is
                                     // not included in the report.
                                     CrashReport.postCatchedException(new Throwable(e.getMessage()));
                                    }
                                });
                    }
                }).show();
    }
}
