/*
 * Shows a support web page in a WebView, but only when the stored login mode is "loginModeAccount"
 * in any letter case. For any other or missing mode, it shows a confirm-only popup that closes the
 * screen. The WebView is set up for zooming; it uses the normal cache rules when online and
 * prefers the cache when offline. onDestroy detaches the WebView and destroys it.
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
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.NetHelper.NetHelper;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

public class QuestionActivity extends BaseActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);

        TextView tvTitle = findViewById(R.id.tvTitle);

        String appName = getIntent().getStringExtra("AppName");
        // Without an AppName extra, the layout's own title text stays.
        if(appName != null)tvTitle.setText(appName);

        ImageView imgHome = findViewById(R.id.imgHome);
        imgHome.setVisibility(View.INVISIBLE);

        // 获得webView对象
        webView = findViewById(R.id.webView1);
        // 允许缩放
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        // 设置
        AppSystem.SetWebViewSetting(webView);
        // 显示
        ProcessDlg.showProgressDialog(this, getApplicationContext().getString(R.string.Init));
        // 缓存
        NetHelper netHelper = new NetHelper(webView.getContext());
        // Online, the normal cache rules apply. Offline, cached content is used even if stale, and
        // the network is tried only when nothing is cached.
        if (netHelper.IsConnectedToInternet()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // A missing preference reads as the empty string, which takes the popup branch.
        String loginMode = (String) SharedPreferenceUtils.get(getInstance(), "loginMode", "");
        if ("loginModeAccount".equalsIgnoreCase(loginMode)) {
            webView.loadUrl("https://support.example/ho-tro-ky-thuat");
        }else{
            // The progress dialog opened above is closed here, since no page will load in this
            // branch.
            ProcessDlg.closeProgressDialog();
            CommonConfirmPopupView confirmPopupView = new CommonConfirmPopupView(getInstance());
            // The popup cannot be dismissed by touching outside it or pressing back, and it has no
            // cancel button. Confirming, which finishes the activity, is the only way out.
            new XPopup.Builder(getInstance()).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                    .asCustom(confirmPopupView.hideCancelBtn().setTitleContent(getString(R.string.tips),getString(R.string.login_with_ad),null).setConfirmText(getString(R.string.Confirm)).setListener(new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                   finish();
                                }
                            }, null))
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The cast requires the WebView's parent to be a LinearLayout. Removing all of the
        // parent's children detaches the WebView before destroy() is called.
        LinearLayout webParentView = (LinearLayout) webView.getParent();
        webParentView.removeAllViews();
        webView.removeAllViews();
        webView.destroy();
    }
}
