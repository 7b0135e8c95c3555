/*
 * Opens a web dashboard sheet filtered to one customer, whose code comes from the Code intent
 * extra. onCreate sets up the WebView and then branches on the stored login mode. Any mode other
 * than "loginModeAccount" gets a blocking popup whose only button closes the screen. Account
 * logins request a ticket page for the account name returned by Utility.getAccountWithoutDomain.
 * The success handler cuts the ticket out of that page's HTML and appends it to the sheet URL,
 * which the WebView then loads.
 */
package com.galdefen.Vietnam.Smarts.Report;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.Utils.RichBaseActivity;
import com.Utils.SharedPreferenceUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.ServiceHelper.HttpUtils;
import com.galdefen.suzhou.R;

import java.util.Hashtable;

import org.apache.http.Header;

public class SalesPYTargetReport extends RichBaseActivity {
    WebView webView1;
    String strCustomerCode = "";
    String strRootUrl;
    TextView tvTitle;

    private Runnable RunFinish = new Runnable() {
        @Override
        public void run() {
            String strRootUrl = Utility.GetThreadValue("finishResult");
            HttpUtils.get(getInstance(), strRootUrl + "/Ticket/index?userid=demo_user&directory=ADC",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            MyMessage.AlertDialogMsg(getInstance(), error.toString());
                            ProcessDlg.closeProgressDialog();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            final String finishResult = new String(responseBody);
                            if (finishResult.length() > 0) {
                                int i = finishResult.indexOf("ticket明文:");
                                if (i > 0) {
                                    int j = finishResult.indexOf("</div>", i);
                                    String finishResult1 = finishResult.substring(i + 9, j);
                                    webView1.loadUrl(strRootUrl + "/sense/app/YOUR_QLIK_PY_APP_ID"
                                            + "/sheet/BTJkzm/state/analysis/options/clearselections/select/Customer/" + strCustomerCode
                                            + "?qlikTicket=" + finishResult1);
                                }
                            }
                        }
                    });
            Utility.RemoveThreadValue("finishResult");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview_new);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        initTitleBar(getIntent().getStringExtra("Name"));

        // Inserted unchanged into the sheet URL as the value selected for Customer. It is null if
        // the extra is absent.
        strCustomerCode = getIntent().getStringExtra("Code");

        // This dialog is closed by the login popup branch, by a failed ticket request, and by a
        // reply without a usable ticket. When a ticket is found, the success handler returns
        // without closing it.
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));

        webView1 = (WebView) findViewById(R.id.webView1);
        AppSystem.SetWebViewSetting(webView1);
        // With no cache, each load requests the sheet again instead of reusing a stored copy.
        webView1.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView1.getSettings().setUseWideViewPort(true);  //auto size
        webView1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView1.getSettings().setDomStorageEnabled(true);
        webView1.getSettings().setSupportZoom(true);
        webView1.getSettings().setBuiltInZoomControls(true);   //大小按钮
        Hashtable ht = new Hashtable();
        ht.put("strAppName", "SmartsCSI");
        ht.put("strCountry", "Vietnam");
        if (AppSystem.IsTestApp()) {
            ht.put("strIsLive", "N");
        } else {
            ht.put("strIsLive", "Y");
        }

        // A missing preference defaults to "", which counts as a non-account mode. Only an
        // explicit "loginModeAccount" (any case) reaches the ticket request.
        String loginMode = (String)SharedPreferenceUtils.get(getInstance(), "loginMode","");
        if (!"loginModeAccount".equalsIgnoreCase(loginMode)) {
            ProcessDlg.closeProgressDialog();
            // The popup ignores outside taps and Back and has no cancel button. Confirming, which
            // finishes the activity, is the only way out.
            new XPopup.Builder(getInstance())
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(new CommonConfirmPopupView(getInstance()).hideCancelBtn()
                            .setTitleContent(
                                    //String title, String content, String cancel
                                    getString(R.string.tips),
                                    getString(R.string.login_with_ad),
                                    null)
                            .setConfirmText(getString(R.string.Confirm))
                            .setListener(new OnConfirmListener() {
                                @Override
                                public void onConfirm() {

                                    finish();
                                }
                            }, null))
                    .show();

        } else {

            String userID = Utility.getAccountWithoutDomain(Utility.GetUser(getInstance()).GetAccountNo());

            HttpUtils.get(getInstance(), "https://ticket.example:4431/Ticket/index?userid=" + userID + "&directory=ADC",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            MyMessage.AlertDialogMsg(getInstance(), error.toString());
                            ProcessDlg.closeProgressDialog();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            final String finishResult = new String(responseBody);
                            // An empty body skips parsing and closes the dialog, leaving the
                            // WebView blank.
                            if (finishResult.length() > 0) {
                                // The marker "ticket明文:" is 9 characters (6 + 2 + 1). For a body
                                // "...ticket明文:ABC</div>", i + 9 points at "A" and j at the next
                                // "</div>", so the ticket is "ABC".
                                int i = finishResult.indexOf("ticket明文:");
                                // Only a marker found past index 0 is used. Otherwise, execution
                                // falls through to close the dialog with nothing loaded.
                                if (i > 0) {
                                    // A closing "</div>" must follow the marker, because j becomes
                                    // the end index of the substring.
                                    int j = finishResult.indexOf("</div>", i);
                                    String finishResult1 = finishResult.substring(i + 9, j);
                                    // The sheet opens with previous selections cleared and the
                                    // Customer field set to strCustomerCode. The extracted ticket
                                    // is passed as the qlikTicket query value.
                                    webView1.loadUrl("https://qlik.example/sense/app/YOUR_QLIK_APP_ID"
                                            + "/sheet/BTJkzm/state/analysis/options/clearselections/select/Customer/" + strCustomerCode
                                            + "?qlikTicket=" + finishResult1);
                                    // Returns with the progress dialog still showing while the
                                    // page loads.
                                    return;
                                }
                            }
                            ProcessDlg.closeProgressDialog();
                        }
                    });
        }


    }
}
