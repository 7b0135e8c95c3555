/*
 * A gallery cell that inflates a layout holding a zoomable photo view and a progress bar, then
 * loads one image URL into the photo with Glide. The constructor only stores the URL; nothing
 * loads until startGlide is called, and the bar is hidden once the load succeeds or fails.
 */
package com.solneRo.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

public class GalleryItemView extends RelativeLayout {

    private PhotoView mPhotoView;
    private ProgressBar mProgressBar;
    private String mUrl;

    public GalleryItemView(Context context,String url) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_gallery_view, this);
        mPhotoView = (PhotoView)findViewById(R.id.photo_view);
        mProgressBar = (ProgressBar) findViewById(R.id.process_bar);
        mUrl = url;
    }



    /**
     * Shows the default drawable while loading or when the URL is null, and the error drawable on
     * failure; returning false from both callbacks lets Glide still set that drawable or the
     * loaded image on the photo view.
     */
    public void startGlide(){
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.img_default)
                .fallback(R.drawable.img_default)
                .error(R.drawable.img_error);
        Glide.with(getContext()).load(mUrl).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                mProgressBar.setVisibility(GONE);
                // Reports the load failure as a caught exception without stopping the app.
                CrashReport.postCatchedException(e);
                return false;
            }
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                mProgressBar.setVisibility(GONE);
                return false;
            }
        }).into(mPhotoView);
    }
}
