/*
 * Shows the BPM web portal through AgentWeb instead of a bare WebView. Only the default base URL
 * is used. The AgentWeb instance is built before the login-mode check, so onKeyDown and onDestroy
 * can use it on either path. In account mode the page loads with the system language and an extra
 * Authorization header. Otherwise a dialog that can only close the screen is shown. js-scheme
 * links and HTTP auth challenges are handled as in the plain WebView screen.
 */
package com.galdefen.bpm;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.Utils.RichBaseActivity;
import com.Utils.SharedPreferenceUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.orhanobut.logger.Logger;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.Utility;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

import java.util.HashMap;
import java.util.Map;

public class BpmNewActivity extends RichBaseActivity {
    private AgentWeb mAgentWeb;

    /**
     * The only base URL here: there is no test or country choice. It also serves as the key for
     * the extra headers and the host for auth matching.
     */
    private static final String BPM_URL = "https://bpm.corp-portal.example/Portal/mobile/#/login&lang=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bpm_new);
        init();
    }

    /**
     * Both URL-loading overloads pass through parseJs. The request-based overload reads
     * request.getUrl only on Lollipop and later, and otherwise defers to the superclass.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return parseJs(request.getUrl()) ? true : super.shouldOverrideUrlLoading(view, request);
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            return parseJs(uri) ? true : super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            String loginMode = (String) SharedPreferenceUtils.get(getInstance(), "loginMode", "");

            // Credentials are given only in account login mode, and only to a host that matches
            // BPM_URL's host, ignoring case.
            if ("loginModeAccount".equalsIgnoreCase(loginMode)
                    && host != null && host.equalsIgnoreCase(Uri.parse(BPM_URL).getHost())) {
                RichUser user = Utility.GetUser(view.getContext());
                handler.proceed(user.GetAccountNo(), user.GetPassword());
            }
        }
    };

    /**
     * Returns true for any js-scheme URL so the caller does not load it. Only the exit authority
     * also closes the screen.
     */
    private boolean parseJs(Uri uri) {
        if (uri.getScheme().equals("js")) {
            if (uri.getAuthority().equals("exit")) {
                finish();
                overridePendingTransition(R.anim.slide_hold, R.anim.slide_down_out);
            }
            return true;
        }
        return false;
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Logs each progress step, then passes it on to the superclass.
            Logger.d("Load Url: " + view.getUrl() + "  Progress: " + newProgress);
            super.onProgressChanged(view, newProgress);
        }
    };

    private void init() {
        View statusBar = findViewById(R.id.view_status_bar);
        LinearLayout.LayoutParams statusBarParam = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
        // The status bar spacer matches the real status bar on Lollipop and later, and is zero
        // below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarParam.height = ViewUtils.getStatusBarHeight(this);
        } else {
            statusBarParam.height = 0;
        }

        View rootView = findViewById(R.id.view_root);
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Authorization", "TlRM");
        // Builds a full-size WebView inside view_root with AgentWeb's default progress indicator.
        // It attaches both clients and registers the Authorization header for BPM_URL. This runs
        // before the login-mode check, so the instance exists on both paths.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent((LinearLayout) rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebViewClient(mWebViewClient)
                .setWebChromeClient(mWebChromeClient)
                .additionalHttpHeader(BPM_URL, extraHeaders)
                .createAgentWeb()
                .ready()
                .get();

        String loginMode = (String) SharedPreferenceUtils.get(getInstance(), "loginMode", "");
        // Outside account mode the page is never loaded. The dialog cannot be dismissed by touch
        // or the back key, and confirming closes the screen.
        if (!"loginModeAccount".equalsIgnoreCase(loginMode)) {
            new XPopup.Builder(getInstance())
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(new CommonConfirmPopupView(getInstance()).hideCancelBtn().setTitleContent(getString(R.string.tips), getString(R.string.login_with_ad), null).setConfirmText(getString(R.string.Confirm)).setListener(new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            finish();
                            overridePendingTransition(R.anim.slide_hold, R.anim.slide_down_out);
                        }
                    }, null))
                    .show();
        } else {
            // Loads the base URL with the system language added and passes the same headers
            // directly to this first request.
            mAgentWeb.getWebCreator().getWebView().loadUrl(BPM_URL + AppSystem.getSystemFormatLanguage(getInstance()), extraHeaders);
            Logger.d("Load URL: " + mAgentWeb.getWebCreator().getWebView().getUrl());
        }
    }

    @Override
    protected void onDestroy() {
        // Lets AgentWeb tear down its WebView before the activity finishes destroying.
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 表示按返回键 时的操作
            // If AgentWeb reports that it did not handle back, the screen closes with the
            // slide-down animation. The key is consumed either way.
            if (!mAgentWeb.back()) {
                this.finish();
                overridePendingTransition(R.anim.slide_hold, R.anim.slide_down_out);
            }
            return true; //已处理
        }
        return super.onKeyDown(keyCode, event);
    }
}
