/*
 * Hosts the workflow site in an in-app WebView with a load-progress bar. The back key steps
 * through the site's pages before it leaves the screen.
 */
package com.galdefen.bpm;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.Utils.LocalizationUtils;
import com.Utils.RichBaseActivity;
import com.galdefen.suzhou.R;

/**
 * QingFlow, the web workflow platform, in a WebView; back walks the page history first.
 */
public class QingFlowActivity extends RichBaseActivity {
    private static final String QING_FLOW_URL = "https://qingflow.com/";
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview_new);
        initTitleBar(LocalizationUtils.getAppName(this, "QingFlow"));
        mWebView = findViewById(R.id.webView1);
        final ProgressBar pb = findViewById(R.id.pb);
        WebSettings settings = mWebView.getSettings();
        // WebView turns off JavaScript and DOM storage by default, so both are enabled before the
        // first load.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view rather than handing it to a
        // browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 percent and reappears when a new page starts loading.
                pb.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
                pb.setProgress(newProgress);
            }
        });
        mWebView.loadUrl(QING_FLOW_URL);
    }

    @Override
    public void onBackPressed() {
        // Back returns to the previous page while there is history; only on the first page does it
        // close the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
