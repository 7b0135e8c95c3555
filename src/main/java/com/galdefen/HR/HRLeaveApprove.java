/*
 * Shows one leave ticket for approval in a WebView. The TicketNo extra, the user's account number
 * and the SDK level go into the page URL. MyWebChromeClient turns the page's alerts and confirms
 * into native dialogs, and the "ViewWF" bridge lets the page open the ticket's workflow history. A
 * home icon in the title bar returns to HRLeaveMainActivity, and non-account logins get a notice
 * that finishes the activity.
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

public class HRLeaveApprove extends RichBaseActivity {
    WebView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_webview_new);

        initTitleBar("");

        // The title bar's function icon becomes a home button with 4dp padding on every side.
        initIvFunction();
        mIvFunction.setImageResource(R.drawable.home);
        mIvFunction.setPadding(ViewUtils.dpToPx(this.getInstance(), 4.0F), ViewUtils.dpToPx(this.getInstance(), 4.0F), ViewUtils.dpToPx(this.getInstance(), 4.0F), ViewUtils.dpToPx(this.getInstance(), 4.0F));

        mIvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), HRLeaveMainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing HRLeaveMainActivity in the task and
                // closes the screens above it instead of stacking a new copy; this activity is
                // then finished as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                finish();
            }
        });

        String strTicketNo = getIntent().getStringExtra("TicketNo");

        view = (WebView) findViewById(R.id.webView1);
        view.getSettings().setJavaScriptEnabled(true);
        // The chrome client and the bridge are installed before loadUrl, so the first page load
        // already has them.
        view.setWebChromeClient(new MyWebChromeClient());

        ViewWFHistory vh = new ViewWFHistory(HRLeaveApprove.this);
        view.addJavascriptInterface(vh, "ViewWF");

        ProcessDlg.showProgressDialog(this, this.getString(R.string.Init));

        AppSystem.SetWebViewSetting(view);

        int apiLevel = Build.VERSION.SDK_INT;

        String loginMode = (String) SharedPreferenceUtils.get(this.getInstance(), "loginMode", "");
        if ("loginModeAccount".equalsIgnoreCase(loginMode)) {
            view.loadUrl("https://www.company.example/sites/cn/_layouts/km/mobileapp/hr/HRLeaveApprove.aspx?TicketNo=" + strTicketNo + "&Account=" + Utility.GetUser(this.getInstance()).GetAccountNo() + "&APILevel=" + apiLevel);
        } else {
            ProcessDlg.closeProgressDialog();
            new XPopup.Builder(this.getInstance()).dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(
                    new CommonConfirmPopupView(this.getInstance())
                            .hideCancelBtn()
                            .setTitleContent(getString(R.string.tips), getString(R.string.login_with_ad), null)
                            .setConfirmText(getString(R.string.Confirm))
                            .setListener(new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    finish();
                                }
                            }, null)
            ).show();
        }
    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView wv, String url, String message,
                                 android.webkit.JsResult result) {

            AlertDialog.Builder builder = new AlertDialog.Builder(wv.getContext(), R.style.BDAlertDialog);
            builder.setMessage(message)
                    .setPositiveButton("确定",
                            null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            // confirm() is called straight after show(), so the page's alert() doesn't wait for
            // the button, which only dismisses the dialog.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.BDAlertDialog);
            builder.setMessage(message)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {//添加确定按钮监听
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.confirm();//确定按钮的响应事件
                                }
                            })
                    .setNeutralButton("取消",
                            new DialogInterface.OnClickListener() {//添加取消监听
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.cancel();
                                } // End of onClick
                            }); // End of setNeutralButton
            // Back or an outside tap cancels the dialog; this answers the page's confirm() with
            // false so the script isn't left waiting.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            // Returning true keeps the WebView from showing its own dialog as well.
            return true;
        }

    }

    /**
     * Held by the WebView under "ViewWF"; its context is the activity passed in onCreate, so
     * startActivity works without a new-task flag.
     */
    public class ViewWFHistory {
        Context context;

        public ViewWFHistory(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void ViewHRWFHistory(String strTicketNo) {
            Intent intent = new Intent(this.context, HRLeaveWFHistory.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("TicketNo", strTicketNo);
            this.context.startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        view.removeAllViews();
        view.destroy();
    }
}
