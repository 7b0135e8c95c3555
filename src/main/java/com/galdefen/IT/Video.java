/*
 * Shows a remote video page in a zoomable WebView with the home icon hidden, but only for users
 * whose stored login mode is "loginModeAccount", in any case. Other users get a popup that only
 * its confirm button closes, and confirming finishes the activity.
 */
package com.galdefen.IT;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Utils.SharedPreferenceUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.NetHelper.NetHelper;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

public class Video extends BaseActivity {
    WebView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);

        TextView title = (TextView) findViewById(R.id.tvTitle);
        // AppName is optional; without it the layout's own title text stays.
        String AppName = getIntent().getStringExtra("AppName");//Intent接受到新对象:application name
        if (AppName != null) {
            title.setText(AppName);
        }
        ImageView homeView = (ImageView) findViewById(R.id.imgHome);
        // INVISIBLE keeps the icon's space in the layout, so the title does not shift.
        homeView.setVisibility(View.INVISIBLE);
        view = (WebView) findViewById(R.id.webView1);
        //设置WebView缩放属性
        view.getSettings().setSupportZoom(true);
        view.getSettings().setBuiltInZoomControls(true);
        view.getSettings().setUseWideViewPort(true);
        // Common WebView settings
        AppSystem.SetWebViewSetting(view);

        ProcessDlg.showProgressDialog(this, getApplicationContext().getString(R.string.Init));

        NetHelper nHelper = new NetHelper(view.getContext());
        // Online, pages load normally; offline, stale cached copies are accepted and the network
        // is tried only on a cache miss.
        if(nHelper.IsConnectedToInternet())
            view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        else 				//加载缓存否则网络
            view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // A missing preference defaults to "", which counts as not logged in with an account.
        String loginMode = (String) SharedPreferenceUtils.get(getInstance(), "loginMode", "");
        if (!"loginModeAccount".equalsIgnoreCase(loginMode)) {
            // No page will load here, so the progress dialog is closed before the popup.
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
                                    // Unlike Recognition, confirming ends the activity directly
                                    // rather than going through back handling.
                                    finish();
                                }
                            }, null))
                    .show();
        } else {
            view.loadUrl("https://video.example");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((LinearLayout) view.getParent()).removeAllViews();
        // The WebView has been detached from its parent, which must be a LinearLayout, and is
        // cleared before destroy releases it.
        view.removeAllViews();
        view.destroy();
    }
}
