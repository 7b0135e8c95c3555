/*
 * Shows a page in an embedded WebView, but only for account logins. onCreate sets up the title bar
 * and plays the reveal animation on the root view. It then sets zoom and wide-viewport options and
 * picks the cache mode from connectivity. Finally it either loads the page or shows a notice that
 * can't be dismissed, whose only button leaves through onBackPressed. onDestroy detaches and
 * destroys the WebView.
 */
package com.galdefen.HR;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.Utils.RichBaseActivity;
import com.Utils.SharedPreferenceUtils;
import com.Utils.ViewUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.NetHelper.NetHelper;
import com.galdefen.suzhou.R;

public class AsiaStar extends RichBaseActivity {
    WebView view;

    private View mViewRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_webview_new);
        initTitleBar("");

        // The caller may pass an "AppName" extra; without it the title stays the empty string
        // given to initTitleBar.
        String appName = getIntent().getStringExtra("AppName");
        if (appName != null) {
            mTvTitle.setText(appName);
        }

        mViewRoot = findViewById(R.id.view_root);

        ViewUtils.revealAnimation(this.getInstance(), true, mViewRoot);

        view = (WebView) findViewById(R.id.webView1);
        view.getSettings().setSupportZoom(true);
        view.getSettings().setBuiltInZoomControls(true);
        view.getSettings().setUseWideViewPort(true);
        AppSystem.SetWebViewSetting(view);
        // The progress dialog opens before the branch below; on the notice branch it is closed
        // before the popup appears, so the two never stack.
        ProcessDlg.showProgressDialog(AsiaStar.this, getApplicationContext().getString(R.string.Init));
        NetHelper netHelper = new NetHelper(view.getContext());
        // Online, normal HTTP caching applies; offline, LOAD_CACHE_ELSE_NETWORK serves any cached
        // copy even if stale, so a page visited before can still render.
        if (netHelper.IsConnectedToInternet()) {
            view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // 离线时优先使用缓存
            view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // The stored mode defaults to "", so a missing value takes the notice branch; the
        // comparison ignores case.
        String loginMode = (String) SharedPreferenceUtils.get(this.getInstance(), "loginMode", "");
        if ("loginModeAccount".equalsIgnoreCase(loginMode)) {
            view.loadUrl("https://mobile.company.example/asiastar");
        } else {
            ProcessDlg.closeProgressDialog();
            // Outside taps and back presses can't close the popup and its cancel button is hidden,
            // so confirming is the only way out.
            new XPopup.Builder(this.getInstance()).dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(
                    new CommonConfirmPopupView(this.getInstance())
                            .hideCancelBtn()
                            .setTitleContent(getString(R.string.tips), getString(R.string.login_with_ad), null)
                            .setConfirmText(getString(R.string.Confirm))
                            .setListener(new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    onBackPressed();
                                }
                            }, null)
            ).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ((LinearLayout) view.getParent()).removeAllViews();
        // The parent's removeAllViews just above takes the WebView out of the layout, so it is
        // detached before its own children are cleared and destroy() releases it; view must not be
        // used after this.
        view.removeAllViews();
        view.destroy();
    }

    @Override
    public void onBackPressed() {
        // Back isn't passed to super; it plays the reveal animation with false on the same root
        // view that onCreate opened with true, and the notice's confirm button reuses this path.
        ViewUtils.revealAnimation(this.getInstance(), false, mViewRoot);
    }
}
