/*
 * Shows a web form inside a WebView, but loads it only when the stored login mode is the account
 * mode. onCreate sets up the title bar and WebView, picks a cache mode from connectivity, then
 * either loads the page or shows a blocking popup that leaves the screen. onDestroy tears the
 * WebView down, so the field must have been assigned in onCreate.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Utils.SharedPreferenceUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.NetHelper.NetHelper;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

public class VisitTradePromoActivity extends BaseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_webview);

        //change title
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        // Without an AppName extra the title keeps its layout text.
        String appName = getIntent().getStringExtra("AppName");
        if (appName != null) {
            tvTitle.setText(appName);
        }

        //hide home button
        ImageView imgHome = (ImageView) findViewById(R.id.imgHome);
        // INVISIBLE rather than GONE keeps the icon's space, so the title bar does not shift.
        imgHome.setVisibility(View.INVISIBLE);

        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);

        AppSystem.SetWebViewSetting(webView);

        ProcessDlg.showProgressDialog(this, getApplicationContext().getString(R.string.Init));

        NetHelper netHelper = new NetHelper(webView.getContext());
        // Set after SetWebViewSetting, so this cache mode replaces any the shared call chose. When
        // offline, cached copies are used even if stale, and the network is tried only if there is
        // no copy.
        if (netHelper.IsConnectedToInternet()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        //login mode
        String loginMode = (String) SharedPreferenceUtils.get(getInstance(), "loginMode", "");
        // equalsIgnoreCase is false for null or for the "" default, so a missing preference also
        // takes the blocking branch.
        if (!"loginModeAccount".equalsIgnoreCase(loginMode)) {
            // The progress dialog shown above is closed here because no page load follows on this
            // branch.
            ProcessDlg.closeProgressDialog();
            CommonConfirmPopupView popupView = new CommonConfirmPopupView(getInstance());
            // Outside taps and the back key cannot dismiss it, and cancel is hidden, so confirm is
            // the only exit and it runs the activity's back handling.
            BasePopupView popup = new XPopup.Builder(getInstance()).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                    .asCustom(popupView.hideCancelBtn().setTitleContent(getString(R.string.tips), getString(R.string.login_with_ad), null)
                            .setConfirmText(getString(R.string.Confirm))
                            .setListener(new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    VisitTradePromoActivity.this.onBackPressed();
                                }
                            }, null));
            popup.show();
            return;
        }

        webView.loadUrl("https://sp.example/sites/wf/_layouts/15/KM/VietnameTradePromo/NewForm.aspx");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This clears every child of the parent layout, not only the WebView, so the WebView is
        // out of the view hierarchy before destroy() runs.
        LinearLayout parent = (LinearLayout) webView.getParent();
        parent.removeAllViews();
        webView.removeAllViews();
        webView.destroy();
    }
}
