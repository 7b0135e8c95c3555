/*
 * Shows a product's web page and opens its brochure images. The title, ID and url extras are read
 * once in onCreate, and title and ID are passed on unchanged to VisitProductPhotoActivity when the
 * button is tapped.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.Utils.RichBaseActivity;
import com.galdefen.Common.AppSystem;
import com.galdefen.suzhou.R;

/**
 * Detail of one product from VisitProductDescActivity: the product's web page ("url") and a
 * button that opens its brochure images in VisitProductPhotoActivity ("ID", "title").
 */
public class CustomerVisitDetailActivity extends RichBaseActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_product_detail);
        final String title = getIntent().getStringExtra("title");
        final String id = getIntent().getStringExtra("ID");
        String url = getIntent().getStringExtra("url");
        initTitleBar(title);

        webView = findViewById(R.id.webView1);
        AppSystem.SetWebViewSetting(webView);
        // A null or empty url hides the web view instead of loading a blank page, leaving only the
        // brochure button.
        if (url != null && url.length() > 0) {
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
        }

        // The layout's confirm button serves as the brochure button.
        Button btnBrochure = findViewById(R.id.btnConfirm);
        btnBrochure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomerVisitDetailActivity.this, VisitProductPhotoActivity.class);
                intent.putExtra("ID", id);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown so that its resources are
        // released.
        webView.destroy();
        super.onDestroy();
    }
}
