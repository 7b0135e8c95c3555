/*
 * Shows a remote page in a zoomable WebView, but only for users whose stored login mode is
 * "loginModeAccount", in any case. Other users get a popup that only its confirm button closes,
 * and confirming leaves the screen. Back steps through the WebView history before closing with the
 * reverse reveal animation.
 */
package com.galdefen.IT;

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

public class Recognition extends RichBaseActivity {
    WebView view;
    private View mViewRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_webview_new);
        initTitleBar("");

        // AppName is optional; without it the title bar keeps the empty title set by initTitleBar.
        String AppName = getIntent().getStringExtra("AppName");//Intent接受到新对象:application name
        if (AppName != null) {
            mTvTitle.setText(AppName);
        }

        mViewRoot = findViewById(R.id.view_root);
        ViewUtils.revealAnimation(getInstance(), true, mViewRoot);

        view = findViewById(R.id.webView1);
        //设置WebView缩放属性
        view.getSettings().setSupportZoom(true);
        view.getSettings().setBuiltInZoomControls(true);
        view.getSettings().setUseWideViewPort(true);
        // Common WebView settings
        AppSystem.SetWebViewSetting(view);

        ProcessDlg.showProgressDialog(this, getApplicationContext().getString(R.string.Init));

        NetHelper nHelper = new NetHelper(view.getContext());
        // With a connection, pages load normally. Offline, cached copies are used even if stale,
        // and the network is tried only on a cache miss.
        if(nHelper.IsConnectedToInternet())
            view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        else 				//加载缓存否则网络
            view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // A missing preference reads as "", which fails the check below and shows the popup.
        String loginMode = (String) SharedPreferenceUtils.get(getInstance(), "loginMode", "");
        if (!"loginModeAccount".equalsIgnoreCase(loginMode)) {
            // No page will load in this branch, so the progress dialog is closed before the popup.
            ProcessDlg.closeProgressDialog();
            new XPopup.Builder(getInstance())
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(new CommonConfirmPopupView(getInstance())
                            .hideCancelBtn()
                            .setTitleContent(getString(R.string.tips), getString(R.string.login_with_ad), null)
                            .setConfirmText(getString(R.string.Confirm))
                            .setListener(new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // The page was never loaded, so the WebView has no history and
                                    // this goes straight to the closing animation.
                                    onBackPressed();
                                }
                            }, null))
                    .show();
        } else {
            view.loadUrl("https://mobile.example/Recognition/Home/Index");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ((LinearLayout) view.getParent()).removeAllViews();
        view.removeAllViews();
        view.destroy();
    }

    //重写goBack的响应。
    @Override
    public void onBackPressed() {
        if (view.canGoBack()) {
            view.goBack();
        } else {
            ViewUtils.revealAnimation(getInstance(), false, mViewRoot);
        }
    }
}
