/*
 * Posts and removes local notifications on DEFAULT_CHANNEL_ID and keeps an app badge count in
 * shared preferences under "appBadgeNum". addLocalNotification attaches broadcasts to
 * MyNotificationReceiver for a click ("notification_clicked") and for a dismissal
 * ("notification_cancelled"). It raises the badge only for IDs not yet seen by this process, and
 * only in the main process. The static ID set lives only as long as the process.
 */
package com.galdefen.Common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.Utils.BadgeUtils;
import com.Utils.ProcessUtils;
import com.Utils.SharedPreferenceUtils;
import com.orhanobut.logger.Logger;
import com.galdefen.home.MyNotificationReceiver;
import com.galdefen.suzhou.R;

import java.util.HashSet;

/**
 * 表示App在终端内显示的通知信息
 */
public class MyLocalNotificationManager {
    /**
     * Channel id every notification here is built with; a channel with this id has to be created
     * with createNotificationChannel for notifications to appear on Android 8.0 and later.
     */
    public static final String DEFAULT_CHANNEL_ID = "default";

    /**
     * 用于判断当前收到的通知是否已经在通知栏中显示
     */
    private static HashSet<Integer> mNotificationIdSet = new HashSet<>();

    /**
     * NotificationChannel exists only from API 26; registering an existing id again does not
     * create a second channel.
     */
    public static void createNotificationChannel(Context context, String id, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(id, channelName, importance);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * 添加Android本地通知<br/><br/>
     *
     * @param title            通知标题
     * @param text             通知内容
     * @param notificationID   通知ID
     * @param extraJsonString  消息的Extra字段
     */
    public static void addLocalNotification(Context context, String title, String text, int notificationID, String extraJsonString) {
        // The stored count, or 0 when nothing has been saved yet.
        int badgeNumber = (Integer) SharedPreferenceUtils.get(context, "appBadgeNum", 0);
        // 点击通知后
        Intent intent1 = new Intent(context, MyNotificationReceiver.class);
        intent1.setAction("notification_clicked");
        intent1.putExtra("type", notificationID);
        intent1.putExtra("pushExtra", extraJsonString);
        // The notification ID doubles as the request code, and FLAG_UPDATE_CURRENT replaces the
        // extras of a matching PendingIntent, so the latest extraJsonString wins for that ID.
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, notificationID, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

        //当通知在通知栏被清除之后
        Intent intent2 = new Intent(context, MyNotificationReceiver.class);
        intent2.setAction("notification_cancelled");
        intent2.putExtra("type", notificationID);
        // Same request code as the click intent, but the action differs, so Android keeps the two
        // as separate PendingIntents.
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, notificationID, intent2, PendingIntent.FLAG_UPDATE_CURRENT);

        // Example: stored count 2 and a new ID in the main process gives setNumber(3) and saves 3;
        // posting the same ID again gives setNumber(2) and the count stays.
        boolean raisesBadge = ProcessUtils.isMainProcess(context) && !mNotificationIdSet.contains(notificationID);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.drawable.appicon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.appicon))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setTicker("悬浮通知")
                .setWhen(System.currentTimeMillis())
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(pendingIntent1)
                .setNumber(raisesBadge ? badgeNumber + 1 : badgeNumber)
                .setDeleteIntent(pendingIntent2);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // Posting with an ID that is already shown replaces that notification.
        notificationManager.notify(notificationID, notification);
        // Only a badge raise updates preferences, the launcher badge and the ID set, and writes
        // the log line.
        if (raisesBadge) {
            badgeNumber += 1;
            SharedPreferenceUtils.put(context, "appBadgeNum", badgeNumber);
            BadgeUtils.setCount(notification, badgeNumber, context);
            // IDs are only ever added; removeLocalNotification does not take one out, so
            // re-posting a removed ID leaves the count unchanged.
            mNotificationIdSet.add(notificationID);
            Logger.d("成功创建一个通知\n"
                    + "title : " + title + "\n"
                    + "text : " + text + "\n"
                    + "notificationID : " + notificationID + "\n"
                    + "extraJsonString : " + extraJsonString + "\n"
                    + "badgeNum : " + badgeNumber);
        }
    }

    /**
     * 通过指定的notificationID删除Android本地通知
     */
    public static void removeLocalNotification(Context context, int notificationID) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification only; the stored badge count and the ID set stay as they are.
        notificationManager.cancel(notificationID);
    }
}
