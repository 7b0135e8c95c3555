/*
 * Shows one of three server-side reports in a WebView, picked by the "ID" intent extra: "1" is
 * customers by class, "2" is customers by region and "3" is visit history. Each report URL is
 * given the current user's account number, with its domain part removed, as a query parameter. A
 * page is loaded only when the saved login mode is account mode; otherwise a popup with no cancel
 * button is shown, and confirming it closes the screen. The home button goes back to
 * CustomerVisitMainActivity, and onDestroy detaches and destroys the WebView.
 */
package com.galdefen.Vietnam.Smarts.Report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.Utils.RichBaseActivity;
import com.Utils.SharedPreferenceUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.Vietnam.CustomerVisitMainActivity;
import com.galdefen.suzhou.R;

public class CustomerVisitReportVisitHistory extends RichBaseActivity {

    WebView webView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview_new);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initTitleBar(getIntent().getStringExtra("Name"));
        initIvFunction();
        mIvFunction.setImageResource(R.drawable.home);
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(), 4f), ViewUtils.dpToPx(getInstance(), 4f),
                ViewUtils.dpToPx(getInstance(), 4f), ViewUtils.dpToPx(getInstance(), 4f));
        String strType = getIntent().getStringExtra("ID");
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
        mIvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), CustomerVisitMainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing main-activity instance and drops
                // the activities above it, so calling finish() after this does not leave this
                // report on the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
        webView1 = findViewById(R.id.webView1);

        AppSystem.SetWebViewSetting(webView1);
        // Skipping the cache makes each visit fetch the report from the server again.
        webView1.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView1.getSettings().setUseWideViewPort(true);

        // The preference defaults to "", so a missing loginMode counts as non-account mode and
        // shows the popup instead of a report.
        if (!"loginModeAccount".equalsIgnoreCase((String) SharedPreferenceUtils.get(getInstance(), "loginMode", ""))) {
            ProcessDlg.closeProgressDialog();
            // The popup cannot be dismissed by touching outside it or by pressing back, so
            // confirming is the only way out, and it finishes the activity.
            new XPopup.Builder(getInstance()).dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(new CommonConfirmPopupView(getInstance()).hideCancelBtn().setTitleContent(getString(R.string.tips), getString(R.string.login_with_ad), null).setConfirmText(getString(R.string.Confirm)).setListener(new OnConfirmListener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            }, null)).show();
        } else {
            if ("3".equalsIgnoreCase(strType)) {//Visit history report
                webView1.loadUrl("https://mobile.company.example//VisitHistoryReport.aspx?account="
                        + Utility.getAccountWithoutDomain(Utility.GetUser(getInstance()).GetAccountNo()));
            } else {
                // These two checks are independent ifs, and any ID other than "1", "2" or "3"
                // loads no page.
                if ("2".equalsIgnoreCase(strType)) {
                    //customer by region
                    webView1.loadUrl("https://mobile.company.example//CustomerByRegion.htm?useraccount="
                            + Utility.getAccountWithoutDomain(Utility.GetUser(getInstance()).GetAccountNo()));
                }
                if ("1".equalsIgnoreCase(strType)) {
                    //customer by class
                    webView1.loadUrl("https://mobile.company.example//CustomerByClass.html?useraccount="
                            + Utility.getAccountWithoutDomain(Utility.GetUser(getInstance()).GetAccountNo()));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((LinearLayout) webView1.getParent()).removeAllViews();
        webView1.removeAllViews();
        webView1.destroy();
    }
}
