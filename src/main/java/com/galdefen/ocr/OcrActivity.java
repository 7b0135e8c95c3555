/*
 * Opens CustomCameraActivity in capture mode from the scan button. When that screen returns a
 * capture, the returned image path is written into a text view and the file is loaded into the
 * image view with Glide.
 */
package com.galdefen.ocr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.DorriRia.CustomCameraActivity;
import com.Utils.RichBaseActivity;
import com.bumptech.glide.Glide;
import com.galdefen.suzhou.R;

import java.io.File;

/**
 * Product Scan: takes a photo of a product with the app's camera screen and shows it with its
 * file.
 */
public class OcrActivity extends RichBaseActivity {
    /**
     * Request code that onActivityResult checks so that it reacts only to this camera request.
     */
    private static final int REQUEST_CAMERA = 1001;
    /** CustomCameraActivity's "capture only" mode. */
    private static final int STATE_CAPTURE = 257;
    private ImageView mIvPhoto;
    private TextView mTvPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr);
        initTitleBar(getString(R.string.product_scan));
        mIvPhoto = findViewById(R.id.iv_photo);
        mTvPath = findViewById(R.id.tv_path);
        Button btnScan = findViewById(R.id.btn_scan);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OcrActivity.this, CustomCameraActivity.class);
                // Passes the capture mode so the camera screen returns a single photo path.
                intent.putExtra(CustomCameraActivity.EXTRA_STATE, STATE_CAPTURE);
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera signals success with its own RESULT_CAPTURE rather than RESULT_OK. A
        // cancelled or other result leaves the previous photo and path on screen.
        if (requestCode == REQUEST_CAMERA && resultCode == CustomCameraActivity.RESULT_CAPTURE && data != null) {
            String path = data.getStringExtra(CustomCameraActivity.EXTRA_IMAGE_PATH);
            mTvPath.setText(path);
            // Glide loads the file off the main thread and shows it once decoded.
            Glide.with(this).load(new File(path)).into(mIvPhoto);
        }
    }
}
