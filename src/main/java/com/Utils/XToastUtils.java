/*
 * Shows a short toast with the application context from any thread: a call off the main thread
 * posts itself to the main looper and runs again there. showSuccess shows the same toast.
 */
package com.Utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galdefen.global.RichApplication;

/**
 * Short messages at the bottom of the screen, from any thread.
 */
public class XToastUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // A null message is shown as an empty toast rather than passed to makeText.
            Toast.makeText(RichApplication.getContext(), message == null ? "" : message, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs again on the main thread, where the first branch applies.
                    show(message);
                }
            });
        }
    }

    public static void showSuccess(String message) {
        show(message);
    }
}
