package com.Utils;

import android.content.Context;

/**
 * Unit conversion between dp and pixels.
 */
public class DensityUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
