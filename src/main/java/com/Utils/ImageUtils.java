package com.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide requests used as placeholder and error images.
 */
public class ImageUtils {
    /** The drawable, centre-cropped with corners rounded by radiusDp. */
    public static RequestBuilder<Drawable> loadTransform(Context context, int resId, int radiusDp) {
        return Glide.with(context).load(resId)
                .apply(new RequestOptions().transform(new CenterCrop(),
                        new RoundedCorners(Math.max(1, DensityUtils.dp2px(context, radiusDp)))));
    }
}
