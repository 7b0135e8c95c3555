// Stand-in for the toast library's ToastBlackStyle: the dark toast style (white text on a dark background).
package com.hjq.toast.style;

import android.content.Context;

public class ToastBlackStyle {
    public ToastBlackStyle(Context context) {
    }
}
