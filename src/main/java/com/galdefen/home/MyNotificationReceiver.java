/*
 * Handles clicks on and dismissals of local notifications, identified by the int "type" extra.
 * Both actions remove the notification through MyLocalNotificationManager. On a click that carries
 * a JSON "pushExtra", it clears the app's activities and opens the login screen when no user is
 * stored. It ignores the push when its account differs from the logged-in account, and otherwise
 * clears the activities and opens MainActivity with the same pushExtra string.
 */
package com.galdefen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.galdefen.Common.MyLocalNotificationManager;
import com.galdefen.Common.Utility;
import com.galdefen.global.RichApplication;
import com.galdefen.home.model.PushExtra;

public class MyNotificationReceiver extends BroadcastReceiver {

    static String TAG = "MyNotification";
    
    public static final String TYPE = "type";

    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	
        String action = intent.getAction();

        // -1 is used as the id when the intent has no type extra.
        int notifyId = intent.getIntExtra(TYPE, -1);
        Log.i(TAG,"传递过来的Notification的ID是:"+notifyId);
        Log.i(TAG, "当前收到的Action:"+action);
        
        if (action.equals("notification_clicked")) {
		    //处理点击事件
			MyLocalNotificationManager.removeLocalNotification(context, notifyId);
		    Log.i(TAG, "点击了notification");
		     
		    if (intent.hasExtra("pushExtra")) {
		    	String pushExtra = intent.getStringExtra("pushExtra");
                // Parsed before the user check; only its account field is read here, while
                // MainActivity receives the raw JSON string.
                PushExtra pe = new Gson().fromJson(pushExtra, PushExtra.class);
		    	//Check login user
		    	  		    	
		    	if (Utility.GetUser(context) == null){
		    		RichApplication.getInstance().clearActivities();
		    		Intent intentLogin = new Intent(context, RichLoginActivity.class);
		    		// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
		    		// activity.
		    		intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    		context.startActivity(intentLogin);
		    	}  else if (!Utility.GetUser(context).GetAccountNo().equals(pe.getAccount())) {
		    	    //The notification account is not same to login account
		    		return;
		    	} else {    	
		    		RichApplication.getInstance().clearActivities();
			    	Intent intentMain = new Intent(context, MainActivity.class);
			    	intentMain.putExtra("pushExtra", pushExtra);
			    	intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		            context.startActivity(intentMain);
		    	}
		    }
		}

        if (action.equals("notification_cancelled")) {
			// A dismissal only clears the stored notification; nothing is launched.
			MyLocalNotificationManager.removeLocalNotification(context, notifyId);
            Log.i(TAG, "取消了notification");
        }
    }
}
