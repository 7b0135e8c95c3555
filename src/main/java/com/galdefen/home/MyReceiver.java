/*
 * Receives push broadcasts and branches on the intent action. Registration, custom message,
 * rich-push callback and connection-change broadcasts are only logged. A received notification is
 * stored through the local notification manager, and it is posted to the default EventBus when its
 * extra has a code starting with 1 or 2. A tapped notification opens either the activity named in
 * its JSON extra or the app's launch entry. Every handler reads the same extras bundle, and the
 * whole bundle is written to the log before the dispatch.
 */
package com.galdefen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.galdefen.Common.MyLocalNotificationManager;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.home.model.PushExtra;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		// Actions are matched by exact string equality; any action not listed falls through to the
		// last branch and is only logged.
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			Log.d(TAG, "[MyReceiver] 接收 Registration Id : " +regId);

		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息" + bundle.getString("cn.jpush.android.MESSAGE"));
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver]接收到推送下来的通知");
			// 接收通知数据
			receivedNotification(context, bundle);
			// 接收推送消息时发送事件提醒
			sendEventBus(bundle);
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver]用户点击打开了通知");
			openNotification(context, bundle);
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

		} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// The notification-id and connection keys are read with their typed getters. Every other
		// key is read with getString, so a value of another type prints as null.
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// 点击通知后的数据处理
	private void openNotification(Context context, Bundle bundle) {
		// There are two outcomes. A JSON extra with a non-empty "Activity" starts that class. A
		// missing, empty, "{}" or Activity-less extra starts the launch entry. For example,
		// {"Activity":"com.x.Foo","id":"7"} starts Foo with string extras Activity and id.
		String extra = bundle.getString("cn.jpush.android.EXTRA");
		//打开自定义的Activity
		if (extra != null && extra.length() > 0) {
			try {
				// The match is literal, so "{ }" is parsed, has no Activity key and still reaches
				// the launch-entry branch.
				if (!extra.equals("{}")) {
					JSONObject extraObj = new JSONObject(extra);
					// optString returns an empty string for a missing key, which sends control to
					// the launch-entry branch.
					String activity = extraObj.optString("Activity");
					if (activity != null && activity.length() > 0) {
						//按类名加载要打开的Activity
						Class<?> c = context.getClassLoader().loadClass(activity);
						Intent i = new Intent(context, c);
						Iterator<String> keys = extraObj.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							// getString turns non-string JSON values into their text, so every
							// extra reaches the activity as a String.
							i.putExtra(key, extraObj.getString(key));
						}
						// NEW_TASK is needed because the start comes from a receiver context
						// rather than an activity. CLEAR_TOP brings an existing instance forward
						// and clears the activities above it.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
					} else {
						//打开程序入口
						Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
						context.startActivity(launchIntent);
					}
				} else {
					//打开程序入口
					Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
					context.startActivity(launchIntent);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

		} else {
			//打开程序入口
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			context.startActivity(launchIntent);
		}
	}

	// 接收通知后的数据处理
	private void receivedNotification(Context context, Bundle bundle) {
		String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
		String content = bundle.getString("cn.jpush.android.ALERT");
		// Bundle.getInt yields 0 when the key is absent.
		int notifaction_id = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
		String extra = bundle.getString("cn.jpush.android.EXTRA");
		Log.i(TAG, "收到的通知信息:title:" + title + ";text:" + content + ";notificationId:" + notifaction_id + ";extra:" + extra);
		MyLocalNotificationManager.addLocalNotification(context, title, content, notifaction_id, extra);
	}

	// 接收推送消息时发送事件提醒
	private void sendEventBus(Bundle bundle) {
		String extra = bundle.getString("cn.jpush.android.EXTRA");
		Gson gson = new Gson();
		// Gson returns null for null or empty input, and the guard below turns that into a no-op.
		PushExtra pushExtra = gson.fromJson(extra, PushExtra.class);
		if (pushExtra == null) {
			return;
		}
		String code = pushExtra.getCode();
		// For example, "205" posts event 1013 carrying the code, while "305" or an empty code
		// posts nothing.
		if(code != null && (code.startsWith("1") || code.startsWith("2"))) {
			EventBus.getDefault().post(new MessageEvent<String>(1013, code));
		}
	}

}
