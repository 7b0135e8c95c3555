/*
 * Shows a fixed web form inside a WebView behind a reveal animation, with a loading popup that is
 * dismissed 100 ms after page progress reaches 100. The page is loaded only when the stored login
 * mode is "loginModeAccount"; otherwise a confirm-only popup is shown, and confirming it leaves
 * through onBackPressed. In that mode the WebViewClient answers HTTP auth challenges from the
 * form's own host with the stored user's account and password and cancels every other challenge.
 * onDestroy clears web storage, saved credentials, form data, cookies and the WebView, so a later
 * visit does not reuse the session.
 */
package com.galdefen.dessert;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;

import com.Utils.RichBaseActivity;
import com.Utils.SharedPreferenceUtils;
import com.Utils.ViewUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.galdefen.Common.Utility;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

import java.util.HashMap;
import java.util.Map;

public class DessertDailyReportActivity extends RichBaseActivity {

    /**
     * Also the source of the only host that receives stored credentials in
     * onReceivedHttpAuthRequest.
     */
    private static final String BASE_URL="https://sp.corp-portal.example/sites/wf/_layouts/15/KM/DessertDaily/newform.aspx";
    private WebView mWebView;
    private View mViewRoot;
    /**
     * Created in init and dismissed either by the progress callback or right away when the page is
     * not loaded.
     */
    private BasePopupView mLoadingPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dessert_daily_report);
        init();
    }

    private void init() {
        initTitleBar(getString(R.string.dessert_daily_report));
        mViewRoot = findViewById(R.id.view_root);
        ViewUtils.revealAnimation(getInstance(), true, mViewRoot);
        mWebView = (WebView) findViewById(R.id.wv);

        // Outside taps are ignored, so only code closes this popup.
        mLoadingPopup = new XPopup.Builder(getInstance())
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.loading))
                .show();

        WebSettings mWebSettings = mWebView.getSettings();

        /**
         * JavaScript disabled by default in android webView,this way JavaScript can be enabled
         */
        mWebSettings.setJavaScriptEnabled(true);

        mWebSettings.setPluginState(WebSettings.PluginState.ON);

        // Honour the page's viewport meta tag
        mWebSettings.setUseWideViewPort(true);

        // Zoom out so the content fits the WebView width
        mWebSettings.setLoadWithOverviewMode(true);

        // Support zoom
        mWebSettings.setSupportZoom(true);

        // Use the built-in zoom mechanism
        mWebSettings.setBuiltInZoomControls(true);

        // Hide the native zoom control
        mWebSettings.setDisplayZoomControls(false);

        // Pages are always fetched from the network and not from the WebView cache.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setAllowFileAccess(true);
        // Set whether to support webview accessing files content
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        // Support automatic loading of pictures
        mWebSettings.setDefaultTextEncodingName("utf-8");
        // DOM storage is on and the database API is off; the DOM storage data is removed again in
        // onDestroy.
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(false);

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // The login mode is read again at challenge time, so credentials go out only while
                // the mode is still "loginModeAccount" and the challenging host matches BASE_URL's
                // host, compared case-insensitively. A null host takes the cancel branch.
                String loginMode = (String) SharedPreferenceUtils.get(getInstance(), "loginMode", "");
                if ("loginModeAccount".equalsIgnoreCase(loginMode) && host != null
                        && host.equalsIgnoreCase(Uri.parse(BASE_URL).getHost())) {
                    RichUser user = Utility.GetUser(view.getContext());
                    handler.proceed(user.GetAccountNo(), user.GetPassword());
                } else {
                    // A cancelled challenge means the page for any other host or login mode does
                    // not authenticate.
                    handler.cancel();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url){
                // Every navigation loads in this same WebView, and returning true tells the
                // WebView the app has handled it.
                webview.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load and does not continue it.
                handler.cancel();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress can report 100 more than once, and the isShow check keeps the repeated
                // dismiss calls harmless.
                if(newProgress==100){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mLoadingPopup != null && mLoadingPopup.isShow()) {
                                mLoadingPopup.dismiss();
                            }
                        }
                    }, 100);
                }
            }
        });

        // The preference defaults to an empty string, so a missing login mode blocks loading the
        // same way any mode other than "loginModeAccount" does.
        boolean canVisit = true;
        String loginMode = (String) SharedPreferenceUtils.get(getInstance(), "loginMode", "");
        if (!"loginModeAccount".equalsIgnoreCase(loginMode)) {
            canVisit = false;
        }

        if (canVisit) {
            Map<String,String> extraHeaders = new HashMap<>();
            // The first request sends a fixed Authorization header value along with the URL.
            extraHeaders.put("Authorization", "TlRM");
            mWebView.loadUrl(BASE_URL, extraHeaders);
        } else {
            // The loading popup is closed first so it does not stay stacked under the confirm
            // popup.
            mLoadingPopup.dismiss();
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
                                    // Confirming takes the same closing path as the back key.
                                    onBackPressed();
                                }
                            }, null))
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        // All storage clearing sits in one try, so an exception skips the remaining steps in this
        // block but not the cookie and WebView cleanup that follows.
        try {
            WebStorage.getInstance().deleteAllData();
            WebViewDatabase.getInstance(getInstance()).clearHttpAuthUsernamePassword();
            WebViewDatabase.getInstance(getInstance()).clearUsernamePassword();
            WebViewDatabase.getInstance(getInstance()).clearFormData();
            deleteDatabase( "webview.db");
            deleteDatabase( "webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        CookieSyncManager.createInstance(getInstance());
        CookieManager instance = CookieManager.getInstance();
        // From API 21 only session cookies are removed and then flushed to storage; on older
        // versions all cookies are removed and CookieSyncManager syncs the change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            instance.removeSessionCookies(null);
            instance.flush();
        } else {
            CookieSyncManager.getInstance().startSync();
            instance.removeAllCookie();
            instance.setAcceptCookie(true);
            instance.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }

        if (mWebView != null) {
            // A blank page is loaded first so the form stops before its cache, form data and
            // history are cleared. The WebView is removed from its parent before destroy, and the
            // field is set to null afterwards.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearCache(true);
            mWebView.clearFormData();
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps back through the WebView history first and closes the screen only
        // from the first page; returning true consumes the key in both cases.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(mWebView.canGoBack()){
                mWebView.goBack();
            }else{
                onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Does not call the superclass; the default back handling is replaced by
        // ViewUtils.revealAnimation with false, the reverse of the call made in init.
        ViewUtils.revealAnimation(getInstance(), false, mViewRoot);
    }
}
