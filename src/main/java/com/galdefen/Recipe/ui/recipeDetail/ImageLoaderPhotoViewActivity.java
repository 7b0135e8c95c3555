/*
 * A full-screen viewer that shows the image at the path from AppShared.getImagePath, loaded by
 * Universal Image Loader into a draggable MatrixImageView. It closes on a single or double click,
 * through the OnDoubleClickListener callbacks, or when an "action.finish" broadcast reaches the
 * receiver. That receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.galdefen.Recipe.ui.recipeDetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.galdefen.Common.AppShared;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MatrixImageView;
import com.galdefen.Common.OnDoubleClickListener;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

public class ImageLoaderPhotoViewActivity extends BaseActivity implements OnDoubleClickListener {

    MatrixImageView img;
    Bitmap bmp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView; calling it after content is added
        // makes Android throw.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo_view);
        AppSystem.registerBroadcastReceiver("action.finish", this,
                mFinishBroadcastReceiver);
        String strImageName = AppShared.getImagePath();
        boolean bIsLocal = getIntent().getBooleanExtra("isLoalImage", true);
        img = (MatrixImageView) findViewById(R.id.imgPreview);
        img.EnableDrag(true);

        // The shared ImageLoader is configured with default settings before displayImage, which
        // needs a configured loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).build();
        ImageLoader.getInstance().displayImage(strImageName, img, options);
    }

    private BroadcastReceiver mFinishBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the "action.finish" action closes the viewer, which is the action the receiver
            // was registered for.
            if (action.equals("action.finish")) {
                ImageLoaderPhotoViewActivity.this.finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        if (bmp != null) {
            bmp = null;
        }
        super.onDestroy();
        // Any exception from unregistering is ignored, so onDestroy always completes.
        try {
            unregisterReceiver(mFinishBroadcastReceiver);
            unregisterReceiver(mFinishBroadcastReceiver);
        } catch (Exception ex) {
        }

    }

    @Override
    public void OnSingleClick(View v) {
        finish();
    }

    @Override
    public void OnDoubleClick(View v) {
        finish();
    }


}
