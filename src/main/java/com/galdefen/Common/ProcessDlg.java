/*
 * Holds a single progress dialog in a static field, and every method is synchronized on the class.
 * Showing a dialog first closes the previous one, so at most one is ever open. The context is
 * unwrapped to its Activity, because a dialog needs an activity window.
 */
package com.galdefen.Common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * The one "please wait" dialog the screens show while a service call runs.
 */
public class ProcessDlg {
    private static ProgressDialog dialog;

    public static void showProgressDialog(Context context, String message) {
        show(context, message, true);
    }

    /** Like showProgressDialog, but the back key does not close it. */
    public static void ShowNocancelableProgressDialog(Context context, String message) {
        show(context, message, false);
    }

    private static synchronized void show(Context context, String message, boolean cancelable) {
        Activity activity = findActivity(context);
        // An application context, or a screen that is closing, shows nothing.
        if (activity == null || activity.isFinishing()) return;
        closeProgressDialog();
        try {
            dialog = new ProgressDialog(activity);
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            // When show throws, the field is cleared so that isProgressDialogShowing reports
            // false.
            dialog = null;
        }
    }

    public static synchronized void closeProgressDialog() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) dialog.dismiss();
            } catch (Exception ignored) {
                // its screen is already gone
            }
            // The field is cleared even when dismiss throws, so the next show starts afresh.
            dialog = null;
        }
    }

    public static synchronized boolean isProgressDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    private static Activity findActivity(Context context) {
        // This walks wrapper chains such as a theme wrapper around the activity; an application
        // context ends at a non-wrapper base and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
