/*
 * Converts dp to pixels, and reads the package name and debuggable flag of the running app.
 */
package com.DorriRia.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Package facts and unit conversion.
 */
public class OtherUtils {
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isDebugMode(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
