package com.Utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.suzhou.R;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads each banner page's picture (a URL or a drawable id) with Glide, cropped to fill the page.
 */
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RequestOptions options = new RequestOptions().placeholder(R.drawable.img_default).error(R.drawable.img_error);
        Glide.with(context).load(path).apply(options).into(imageView);
    }
}
