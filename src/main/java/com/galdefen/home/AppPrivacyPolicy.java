/*
 * Shows the privacy policy in a WebView, choosing the Chinese or English page from the system
 * language. A progress bar follows page loading, and the Back key steps back through the WebView
 * history before it leaves the screen. wv and pb are filled by ButterKnife.bind through
 * AppPrivacyPolicy_ViewBinding, so they are usable only after that call in onCreate. onDestroy
 * takes down the WebView before the base class destroys the activity.
 */
package com.galdefen.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Utils.RichBaseActivity;
import com.galdefen.Common.AppSystem;
import com.galdefen.suzhou.R;

public class AppPrivacyPolicy extends RichBaseActivity {

    /**
     * Package-private so that AppPrivacyPolicy_ViewBinding can assign it directly.
     */
    @BindView(R.id.webView1)
    WebView wv;
    @BindView(R.id.pb)
    ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview_new);
        // Must follow setContentView, because binding looks the views up in the window's decor
        // view and fails if they are missing.
        ButterKnife.bind(this);
        initTitleBar(getString(R.string.privacy_policy));
        // JavaScript, DOM storage, file access and zoom without on-screen controls are enabled,
        // and the page is fitted to the screen width.
        WebSettings wSet = wv.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setPluginState(WebSettings.PluginState.ON);
        wSet.setUseWideViewPort(true);
        wSet.setLoadWithOverviewMode(true);
        wSet.setSupportZoom(true);
        wSet.setBuiltInZoomControls(true);
        wSet.setDisplayZoomControls(false);
        wSet.setCacheMode(WebSettings.LOAD_DEFAULT);
        wSet.setAllowFileAccess(true);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        wSet.setLoadsImagesAutomatically(true);
        wSet.setDefaultTextEncodingName("utf-8");
        wSet.setDomStorageEnabled(true);
        wSet.setDatabaseEnabled(false);
        wv.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100 percent; any lower value shows it and sets the
                // progress.
                if (newProgress == 100) {
                    pb.setVisibility(View.INVISIBLE);
                } else {
                    pb.setVisibility(View.VISIBLE);
                    pb.setProgress(newProgress);
                }
            }

        });
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The link is loaded into this same WebView, and the super implementation's result
                // is returned.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        if (AppSystem.isSystemChineseLangue(getInstance())) {
            wv.loadUrl("https://e.service.example/privacy/GaldeFen/privacy_policy_cn.html");
        } else {
            wv.loadUrl("https://e.service.example/privacy/GaldeFen/privacy_policy_en.html");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here: it goes back one page when the WebView has history, and
        // otherwise leaves the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (wv.canGoBack()) {
                wv.goBack();
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Loads an empty page, detaches the WebView from its parent, which must be a ViewGroup for
        // the cast to work, then destroys it; setting wv to null makes a later call skip this
        // block.
        if (wv != null) {
            wv.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ((ViewGroup) wv.getParent()).removeView(wv);
            wv.destroy();
            wv = null;
        }
        super.onDestroy();
    }
}
