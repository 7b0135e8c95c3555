/*
 * Loads a fixed web dashboard sheet in a WebView after requesting a ticket for the signed-in
 * account. onCreate follows the same steps as the customer-filtered sheet screen in this package,
 * with no customer selection. Non-account login modes get a popup that only closes the screen.
 * Account logins fetch the ticket page, cut the ticket from its HTML and append it to the sheet
 * URL. onDestroy detaches the WebView from its layout and then destroys it.
 */
package com.galdefen.Vietnam.Smarts.Report;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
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

import org.apache.http.Header;

public class SalesReportActivity extends RichBaseActivity {
    WebView webView1;
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview_new);
        initTitleBar(getIntent().getStringExtra("Name"));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Closed by the popup branch, by a failed request, or by a reply without a ticket. A found
        // ticket leaves it open while the sheet loads.
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));

        webView1 = (WebView) findViewById(R.id.webView1);
        AppSystem.SetWebViewSetting(webView1);
        webView1.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView1.getSettings().setUseWideViewPort(true);  //auto size
        webView1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView1.getSettings().setDomStorageEnabled(true);
        webView1.getSettings().setSupportZoom(true);
        webView1.getSettings().setBuiltInZoomControls(true);   //大小按钮
        String loginMode = (String)SharedPreferenceUtils.get(getInstance(), "loginMode","");
        // A missing preference defaults to "" and gets the popup. Only "loginModeAccount" in any
        // letter case requests a ticket.
        if (!"loginModeAccount".equalsIgnoreCase(loginMode)) {
            ProcessDlg.closeProgressDialog();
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

            // The ticket is requested for the account number after Utility.getAccountWithoutDomain
            // has processed it.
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
                            if (finishResult.length() > 0) {
                                // Takes the text between the 9-character marker "ticket明文:" and
                                // the next "</div>". A body "...ticket明文:XYZ</div>" yields "XYZ".
                                // The marker must appear past index 0, and a "</div>" must follow
                                // it.
                                int i = finishResult.indexOf("ticket明文:");
                                if (i > 0) {
                                    int j = finishResult.indexOf("</div>", i);
                                    String finishResult1 = finishResult.substring(i + 9, j);
                                    // Unlike the customer report, this URL opens the sheet with no
                                    // field selection.
                                    webView1.loadUrl("https://qlik.example/sense/app/YOUR_QLIK_APP_ID"
                                            + "/sheet/SWnPP/state/analysis?qlikTicket=" + finishResult1);
                                    return;
                                }
                            }
                            ProcessDlg.closeProgressDialog();
                        }
                    });
        }

    }


    /**
     * Empties the WebView's parent and the WebView itself before calling destroy, so the WebView
     * is destroyed only after it has left the view hierarchy. The cast requires that parent to be
     * a LinearLayout. removeAllViews on the parent also removes any sibling views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        ((LinearLayout) webView1.getParent()).removeAllViews();
        webView1.removeAllViews();
        webView1.destroy();


    }
}
