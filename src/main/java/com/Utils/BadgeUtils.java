package com.Utils;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The unread count on the app's launcher icon. The count also travels with the notification
 * and, for launchers that listen, in the common badge broadcast.
 */
public class BadgeUtils {
    private static final String KEY_BADGE = "appBadgeNum";

    public static void setCount(Notification notification, int count, Context context) {
        if (count < 0) count = 0;
        if (notification != null) notification.number = count;
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launcher == null ? null : launcher.getComponent();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        if (component != null) intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }

    /** Removes the badge and starts the stored count again from 0. */
    public static void clearCount(Notification notification, Context context) {
        SharedPreferenceUtils.put(context, KEY_BADGE, 0);
        setCount(notification, 0, context);
    }
}
