/*
 * Loads one fixed web page into a WebView with JavaScript and DOM storage on and shows a progress
 * bar until loading reaches 100. The back key walks the page's history before it closes the
 * screen.
 */
package com.galdefen.orderFood;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.Utils.RichBaseActivity;
import com.galdefen.Common.Utility;
import com.galdefen.suzhou.R;

/**
 * The canteen's meal ordering page in a WebView (guests see it too); back walks the page history
 * first.
 */
public class OrderFoodActivity extends RichBaseActivity {
    /**
     * The base address goes through Utility.FormatServiceAddress before it is loaded.
     */
    private static final String ORDER_FOOD_URL = "https://bbox.portalhost.example/OrderFood/";
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview_new);
        initTitleBar(getString(R.string.order_food));
        mWebView = findViewById(R.id.webView1);
        final ProgressBar pb = findViewById(R.id.pb);
        WebSettings settings = mWebView.getSettings();
        // The page's scripts and their local storage need these two settings to run.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Setting a plain WebViewClient makes links open inside this WebView instead of being
        // handed to an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar stays visible while loading is below 100 and hides once it reaches 100.
                pb.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
                pb.setProgress(newProgress);
            }
        });
        mWebView.loadUrl(Utility.FormatServiceAddress(ORDER_FOOD_URL));
    }

    @Override
    public void onBackPressed() {
        // Each back press pops one page until the first loaded page, then closes the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
