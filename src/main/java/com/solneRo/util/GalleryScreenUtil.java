package com.solneRo.util;

import android.content.Context;
import android.graphics.RectF;
import android.util.DisplayMetrics;

public class GalleryScreenUtil {

    /**
     * The screen as a rectangle from (0,0), in pixels.
     */
    public static RectF getDisplayPixes(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new RectF(0, 0, metrics.widthPixels, metrics.heightPixels);
    }
}
