package com.galdefen.Thailand;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Utils.RichBaseActivity;
import com.galdefen.Common.AppSystem;
import com.galdefen.suzhou.R;

/**
 * Detail page of one product category from ThailandProductActivity: shows the web page named by
 * the "url" extra under the "title" extra.
 */
public class ThailandProductDetailActivity extends RichBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview_new);
        initTitleBar(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.webView1);
        AppSystem.SetWebViewSetting(webView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

}
