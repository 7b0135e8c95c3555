// Stand-in for the toast library's ToastUtils: set up once with the application and a style. The app shows
// its toasts through its own helper (com.Utils.XToastUtils), so no toast is shown from here.
package com.hjq.toast;

import android.app.Application;

import com.hjq.toast.style.ToastBlackStyle;

public final class ToastUtils {
    private static Application application;
    private static ToastBlackStyle style;

    private ToastUtils() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void initStyle(ToastBlackStyle toastStyle) {
        style = toastStyle;
    }
}
