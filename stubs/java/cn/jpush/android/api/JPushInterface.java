// Stand-in for the JPush push service (no push server here): setAlias answers "set", and deliver() broadcasts a push intent to the app's receiver.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

public class JPushInterface {
    public static void init(Context context) {
    }

    public static void setStatisticsEnable(boolean enable) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** Answers 0 (alias set) on the main thread. */
    public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, newAlias, null));
        }
    }

    public static String getUdid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Delivers a push as JPush would: action e.g. "cn.jpush.android.intent.NOTIFICATION_OPENED", extras keyed
     * "cn.jpush.android.EXTRA", "cn.jpush.android.ALERT", ...; the category is the app's package.
     */
    public static void deliver(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        if (extras != null) intent.putExtras(extras);
        context.sendBroadcast(intent);
    }
}
