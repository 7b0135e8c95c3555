/*
 * Shows a web page for one leave ticket, whose number arrives in the TicketNo extra, and adds
 * native hooks around it. onCreate sets up a home button, then configures the WebView with
 * JavaScript, a custom chrome client and a script bridge. It loads the page only when the saved
 * login mode is account login; otherwise a popup that cannot be dismissed ends the activity.
 * ViewWFHistory lets the page open the workflow history screen. MyWebChromeClient replaces the
 * page's alert and confirm boxes with native dialogs.
 */
package com.galdefen.HR;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.Utils.RichBaseActivity;
import com.Utils.SharedPreferenceUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.suzhou.R;

public class HRTaiwanLeaveResubmit extends RichBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview_new);
        initTitleBar("");
        initIvFunction();
        // The title-bar function icon becomes a home button with 4dp padding on every side.
        mIvFunction.setImageResource(R.drawable.home);
        mIvFunction.setPadding(
                ViewUtils.dpToPx(getInstance(), 4.0F),
                ViewUtils.dpToPx(getInstance(), 4.0F),
                ViewUtils.dpToPx(getInstance(), 4.0F),
                ViewUtils.dpToPx(getInstance(), 4.0F)
        );
        mIvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), HRTaiwanLeaveMain.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing HRTaiwanLeaveMain in the task
                // and removes screens above it, instead of stacking a new one. finish also closes
                // this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });



        final String strTicketNo = getIntent().getStringExtra("TicketNo");
        WebView webView = (WebView) findViewById(R.id.webView1);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        MyWebChromeClient chromeClient = new MyWebChromeClient();
        webView.setWebChromeClient(chromeClient);

        // The page reaches the bridge as the global ViewWF, for example
        // ViewWF.ViewHRWFHistory(ticketNo). Only methods annotated with @JavascriptInterface are
        // exposed.
        webView.addJavascriptInterface(new ViewWFHistory(this), "ViewWF");

        ProcessDlg.showProgressDialog(this, getString(R.string.Init));
        // The shared settings are applied after the client and bridge are attached and before any
        // URL is loaded.
        AppSystem.SetWebViewSetting(webView);

        // The device SDK level is sent to the page as the APILevel query parameter.
        int APILevel = Build.VERSION.SDK_INT;
        String loginMode = (String) SharedPreferenceUtils.get(getInstance(), "loginMode", "");
        // The match ignores case. When the preference is missing, the "" default never matches, so
        // the popup branch runs.
        if("loginModeAccount".equalsIgnoreCase(loginMode)){
            // The query carries the ticket number, the user's account number and the API level.
            webView.loadUrl("https://www.company.example/sites/cn/_layouts/km/mobileapp/hr/TaiwanHRLeaveResubmit.aspx?TicketNo=" + strTicketNo + "&Account=" + Utility.GetUser(getInstance()).GetAccountNo() + "&APILevel=" + APILevel);
        } else {
            // The dialog is closed here because no page load follows in this branch.
            ProcessDlg.closeProgressDialog();
            // The popup ignores outside touches and the back key and has no cancel button, so its
            // confirm button, which finishes the activity, is the only way out.
            new XPopup.Builder(getInstance())
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(new CommonConfirmPopupView(getInstance())
                            .hideCancelBtn()
                            .setTitleContent(getString(R.string.tips), getString(R.string.login_with_ad) ,null)
                            .setConfirmText(getString(R.string.Confirm))
                            .setListener(new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    finish();
                                }
                            }, null))
                    .show();
        }

    }

    /**
     * Script bridge. It keeps the activity context so that script calls can start the history
     * screen.
     */
    public class ViewWFHistory {
        Context context;
        public ViewWFHistory(Context context) {
            this.context = context;
        }

        /**
         * WebView calls this from page script on a background thread, not the main thread.
         */
        @JavascriptInterface
        public void ViewHRWFHistory(String strTicketNo) {
            Intent intent = new Intent(context, HRTaiwanWFHistory.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("TicketNo", strTicketNo);
            context.startActivity(intent);
        }
    }

    /**
     * Each handler returns true, which tells the WebView the dialog is handled here, so no default
     * box appears.
     */
    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.BDAlertDialog);
            builder.setMessage(message)
                    .setPositiveButton("确定", null);

            // The back key cannot dismiss the alert.
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            // The result is confirmed at once, so page script resumes immediately while the native
            // dialog stays on screen. Its button only closes it.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.BDAlertDialog);

            builder.setMessage(message)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.confirm();
                                }
                            })
                    .setNeutralButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.cancel();
                                }
                            });

            // A back press or any other cancel also resolves the result. Without this, the page's
            // confirm call would never get an answer.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
            return true;
        }
    }

}
