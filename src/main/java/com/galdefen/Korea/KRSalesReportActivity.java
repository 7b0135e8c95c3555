/*
 * Shows a report web page inside a WebView, reachable only for users whose stored login mode is
 * "loginModeAccount". onCreate builds the screen, shows a progress dialog and checks the login
 * mode. If the mode differs, it shows a blocking popup and stops. Otherwise it asks a ticket
 * service for an HTML page, cuts a ticket out of it, and loads the report URL with that ticket
 * appended. onDestroy detaches and destroys the WebView, and back presses go through the reveal
 * animation instead of the default handling.
 */
package com.galdefen.Korea;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Utils.SharedPreferenceUtils;
import com.Utils.ViewUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.ServiceHelper.HttpUtils;
import com.galdefen.Vietnam.CustomerVisitMainActivity;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import org.apache.http.Header;

public class KRSalesReportActivity extends BaseActivity {
    private View mViewRoot;
    WebView webView1;
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        getWindow().setSoftInputMode(WindowManager
                .LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_RESIZE);
        Utility.addBackFunction(this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // The title comes from the "AppName" intent extra and is null when the caller did not
        // supply it.
        tvTitle.setText(getIntent().getStringExtra("AppName"));

        mViewRoot = findViewById(R.id.view_root);
        ViewUtils.revealAnimation(getInstance(), true, mViewRoot);
        // The dialog opened here is closed on every path in this method except a successful report
        // load.
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));

        ImageView imgHome = (ImageView) findViewById(R.id.imgHome);
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), CustomerVisitMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
        // The home button gets a click handler but stays hidden, so users cannot tap it.
        imgHome.setVisibility(View.INVISIBLE);

        webView1 = (WebView) findViewById(R.id.webView1);
        AppSystem.SetWebViewSetting(webView1);

        // These settings run after AppSystem.SetWebViewSetting, so for these options they override
        // whatever that call set.
        webView1.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView1.getSettings().setUseWideViewPort(true);
        webView1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView1.getSettings().setDomStorageEnabled(true);
        webView1.getSettings().setSupportZoom(true);
        webView1.getSettings().setBuiltInZoomControls(true);

        // 判斷如果是 AD 登入才顯示此功能
        if (!"loginModeAccount".equalsIgnoreCase((String) SharedPreferenceUtils.get(getInstance(), "loginMode", ""))) {
            // A missing loginMode defaults to "", which also lands here. The popup ignores outside
            // touches and the back key, so its confirm button, which finishes the activity, is the
            // only way out. The return keeps the ticket request from running.
            ProcessDlg.closeProgressDialog();
            new XPopup.Builder(getInstance()).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                    .asCustom(new CommonConfirmPopupView(getInstance()).hideCancelBtn()
                            .setTitleContent(getString(R.string.tips), getString(R.string.login_with_ad), null)
                            .setConfirmText(getString(R.string.Confirm))
                            .setListener(new OnConfirmListener()
                            {
                                @Override
                                public void onConfirm() {
                                    finish();
                                }
                            }, null))
                    .show();
            return;
        }

        // The domain part is stripped before the account goes into the query string, where it is
        // added as is without URL encoding.
        String account = GetCurrentUser().GetAccountNo();
        account = Utility.getAccountWithoutDomain(account);
        String url = "https://qsticket.example:4431/Ticket/index?userid=" + account + "&directory=ADC";

        HttpUtils.get(getInstance(), url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The bytes are decoded with the platform default charset.
                String strJSON = new String(responseBody);
                if (strJSON.length() > 0) {
                    // The check is iStart > 0, so a marker at index 0 is treated the same as no
                    // marker.
                    int iStart = strJSON.indexOf("ticket明文:");
                    if (iStart > 0) {
                        int iEnd = strJSON.indexOf("</div>", iStart);
                        // iEnd was searched from the marker start, which lies before the ticket.
                        // Skipping the marker length leaves just the ticket. For example, if the
                        // marker ends at index 20 and "</div>" starts at 23, the ticket is
                        // characters 20 to 22.
                        iStart += "ticket明文:".length();

                        String ticket = strJSON.substring(iStart, iEnd);
                        String url = "https://qs.example/sense/app/YOUR_QLIK_APP_ID/sheet/AJzRQTP/state/analysis?qlikTicket=" + ticket;
                        // Returning here leaves the progress dialog open while the report page
                        // loads.
                        webView1.loadUrl(url);
                        return;
                    }
                }
                // No page is loaded, so its end of loading cannot close the dialog.
                ProcessDlg.closeProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                // The error text is shown to the user and the dialog is closed, but the screen
                // stays open and blank.
                MyMessage.AlertDialogMsg(getInstance(), error.toString());
                ProcessDlg.closeProgressDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // remove WebView safely
        LinearLayout webContainer = (LinearLayout) webView1.getParent();
        // Clearing the parent container removes the WebView, along with any siblings, before
        // destroy() is called on it.
        webContainer.removeAllViews();
        webView1.removeAllViews();
        webView1.destroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default back handling is replaced by this
        // reveal call with false.
        ViewUtils.revealAnimation(getInstance(), false, mViewRoot);
    }
}
