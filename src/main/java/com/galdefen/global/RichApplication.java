/*
 * Process-wide startup and shared state for the app. onCreate builds a bitmap LRU cache and
 * registers a notification channel and broadcast receivers. It also sets Glide's view tag id,
 * tracks live activities through lifecycle callbacks, seeds default DES keys in shared preferences
 * and gives WebView a per-process data directory. Consent-dependent services (logger, crash
 * handler, crash reporting, LitePal, WeChat and Zalo) wait for initAfterAgree, which isInit limits
 * to one successful run per application object. The static fields hold the context, cache, WeChat
 * API and activity list, so their getters return null until onCreate, or initAfterAgree for
 * mWxApi, has run.
 */
package com.galdefen.global;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.LruCache;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.DorriRia.utils.OtherUtils;
import com.Utils.ProcessUtils;
import com.Utils.SharedPreferenceUtils;
import com.bumptech.glide.request.target.ViewTarget;
import com.hjq.toast.ToastUtils;
import com.hjq.toast.style.ToastBlackStyle;
import com.lxj.xpopup.XPopup;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.galdefen.Common.MyLocalNotificationManager;
import com.galdefen.Common.Utility;
import com.galdefen.home.MyNotificationReceiver;
import com.galdefen.home.MyReceiver;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zing.zalo.zalosdk.oauth.ZaloSDKApplication;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.Map;

import org.litepal.LitePal;

public class RichApplication extends MultiDexApplication {
    private static Context context;

    /**
     * Capacity and entry sizes are both in kilobytes; null until onCreate builds it, and
     * getLruCache returns this one instance to every caller.
     */
    private static LruCache<String, Bitmap> cach;
    /**
     * Assigned only in initAfterAgree, so it stays null until that method has run.
     */
    public static IWXAPI mWxApi;
    private boolean isToastStyleInit = false;
    /**
     * Per-instance flag behind isMainVideoPlayed/setMainVideoPlayed; it is not persisted, so each
     * new process starts with false.
     */
    private boolean isMainVideoPlayed = false;

    //storing the activities used
    public static LinkedList<Activity> mActivityLinkedList;
    /**
     * Set as the first step of onCreate so getInstance, which initWebViewDataDirectory uses, works
     * for the rest of startup.
     */
    private static RichApplication mApp;

    public static RichApplication getInstance() {
        return mApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;

        context = getApplicationContext();
        // in KB, the same unit as sizeOf
        int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // One eighth of the heap limit: with a 256 MB maxMemory, memClass is 262144 KB and the
        // cache holds up to 32768 KB of bitmaps.
        int cacheSize = memClass / 8;
        cach = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Byte size divided by 1024 to match the KB capacity: a 1000x1000 ARGB_8888 bitmap
                // has 4000 row bytes, so 4000*1000/1024 = 3906 KB. Integer division makes any
                // bitmap under 1 KB count as 0.
                return value.getRowBytes() * value.getHeight() / 1024;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key,
                                        Bitmap oldValue, Bitmap newValue) {
                // Called for evictions and also for explicit removals or replacements; it only
                // logs and keeps no reference to the old bitmap.
                Log.v("tag", "hard cache is full , push to soft cache");
            }
        };

        createNotificationChannel();
        registerBroadcastReceiver();
        try {
            // Glide stores its request on each view under this id, so the app's own setTag calls
            // on those views do not overwrite it.
            ViewTarget.setTagId(R.id.tag_glide);
        } catch (IllegalArgumentException alreadySet) {
            // Glide takes the id once per process; a later application object in the same process
            // (as under a test runner) keeps the same id already in use.
        }

        //init it before agree
        if (Utility.GetUser(getContext()) != null) {
            // Runs only when a user is stored; with no stored user, crash reports carry no user
            // id.
            CrashReport.setUserId(Utility.GetUser(getContext()).GetUserName());
        }

        // Registered during onCreate, before any activity is created, so the first activity is
        // both tracked and used to set the toast style.
        registerActivityLifecycle();
        //Default DesKey and apiPlatformDesKey
        if (!SharedPreferenceUtils.contains(getContext(), "desKey")) {
            // Written only when the key is absent, so a value already stored under desKey is kept
            // across restarts.
            SharedPreferenceUtils.put(getContext(), "desKey", "YOUR_DES_KEY");
        }

        if (!SharedPreferenceUtils.contains(getContext(), "apiPlatformDesKey")) {
            SharedPreferenceUtils.put(getContext(), "apiPlatformDesKey", "YOUR_API_PLATFORM_DES_KEY");
        }

        // Base toast setup happens here; the toast style is applied later, on the first
        // onActivityCreated.
        ToastUtils.init(RichApplication.this);
        XPopup.setPrimaryColor(getResources().getColor(R.color.redRich));
        initWebViewDataDirectory();
    }

    /**
     * Called only from initAfterAgree. It adds a console adapter (thread info, three method lines,
     * tag GaldeFenLog) and a CSV disk adapter. Both override isLoggable to return false, so
     * neither adapter outputs any Logger call.
     */
    private void initLogger() {
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)  // （可选）是否显示线程信息, 默认值为true
                .methodCount(3)         // （可选）要显示的方法行数。 默认2
                .tag("GaldeFenLog")   // （可选）每个日志的全局标记。 默认PRETTY_LOGGER
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
        CsvFormatStrategy csvFormatStrategy = CsvFormatStrategy.newBuilder()
                .tag("GaldeFenLog")
                .build();
        Logger.addLogAdapter(new DiskLogAdapter(csvFormatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
    }


    /**
     * Receivers are registered here only on API 26 and above; on older levels this method
     * registers nothing. The first receiver takes the JPush actions, and the second takes the
     * app's own notification_cancelled and notification_clicked actions.
     */
    private void registerBroadcastReceiver() {
        //注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MyReceiver receiver = new MyReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.jpush.android.intent.REGISTRATION");
            filter.addAction("cn.jpush.android.intent.UNREGISTRATION");
            filter.addAction("cn.jpush.android.intent.MESSAGE_RECEIVED");
            filter.addAction("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
            filter.addAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
            filter.addAction("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK");
            filter.addAction("cn.jpush.android.intent.CONNECTION");
            filter.addCategory("com.galdefen.suzhou");
            registerAppReceiver(receiver, filter);
            //Register MyNotificationReceiver
            MyNotificationReceiver myNotificationReceiver = new MyNotificationReceiver();
            IntentFilter myNotificationIntentFilter = new IntentFilter();
            myNotificationIntentFilter.addAction("notification_cancelled");
            myNotificationIntentFilter.addAction("notification_clicked");
            registerAppReceiver(myNotificationReceiver, myNotificationIntentFilter);
        }
    }

    /**
     * From API 33 a receiver for the app's own broadcasts must be registered as not exported
     * (targeting API 34 makes it a SecurityException otherwise).
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Context.RECEIVER_NOT_EXPORTED exists only from API 33 (TIRAMISU); older levels use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26; a single channel with id and name
        // "default" is created at default importance.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "default";
            String channelName = "default";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            MyLocalNotificationManager.createNotificationChannel(this, channelId, channelName, importance);
        }
    }


    /**
     * Application context captured in onCreate; null if read before that.
     */
    public static Context getContext() {
        return context;
    }

    public static LruCache<String, Bitmap> getLruCache() {
        return cach;
    }

    /**
     * 获取当前未暂停的Activity
     *
     * @return 当前未暂停的Activity，未找到时返回null
     */
    public static Activity getActivity() {
        // Reads the hidden ActivityThread.mActivities map by reflection. It returns the activity
        // of the first record, in the map's iteration order, whose paused field is false.
        try {
            @SuppressLint("PrivateApi")
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod(
                    "currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass
                    .getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            if (activities == null)
                return null;
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass
                        .getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass
                            .getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }

        } catch (Exception e) {
            // Any reflection failure, such as a missing field on a given Android version, gives
            // null, the same result as finding no unpaused activity.
            return null;
        }
        return null;
    }

    private void registerActivityLifecycle() {
        // The list is created here, so mActivityLinkedList and clearActivities work only after
        // onCreate. It holds activities in creation order: added on create, removed on destroy.
        mActivityLinkedList = new LinkedList<>();
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivityLinkedList.add(activity);
                // The style is set only once, for the first activity created; isToastStyleInit
                // stops later activities from setting it again.
                if (!isToastStyleInit) {
                    ToastUtils.initStyle(new ToastBlackStyle(RichApplication.getContext()));
                    isToastStyleInit = true;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Without this removal the list would keep destroyed activities reachable, and
                // clearActivities would call finish on them again.
                mActivityLinkedList.remove(activity);
            }
        });
    }

    public boolean isMainVideoPlayed() {
        return isMainVideoPlayed;
    }

    public void setMainVideoPlayed(boolean mainVideoPlayed) {
        isMainVideoPlayed = mainVideoPlayed;
    }

    private boolean isInit = false;

    public boolean isInit() {
        return isInit;
    }


    /**
     * Runs the consent-dependent setup at most once per application object. isInit becomes true
     * only after every step completes, so an exception partway leaves it false, and a later call
     * runs everything again from initLogger.
     */
    public void initAfterAgree() {
        if (!isInit) {
            Logger.d("Init before agree");
            initLogger();
            CrashHandler.getInstance().init(getApplicationContext());

            JPushInterface.setStatisticsEnable(true);

            CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(this);

            boolean isDebugMode = OtherUtils.isDebugMode(this);
            String packagename = OtherUtils.getPackageName(this);
            // In debug builds the crash reporter gets the package name with ".test" appended (a.b
            // becomes a.b.test), so debug and release reports are kept under separate package
            // names.
            if (isDebugMode) {
                packagename += ".test";
                userStrategy.setAppPackageName(packagename);
            } else {
                userStrategy.setAppPackageName(OtherUtils.getPackageName(this));
            }
            // The strategy must be complete before this call, which takes it as its last argument;
            // the boolean is the SDK's debug switch.
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, userStrategy);

            LitePal.initialize(this);

            // The same app id goes to createWXAPI and registerApp; the API object is static so
            // other classes can reach it through RichApplication.
            mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            mWxApi.registerApp("YOUR_WECHAT_APP_ID");
            ZaloSDKApplication.wrap(this);
            isInit = true;
            Logger.d("Init after agree");
        }
    }

    /**
     * Finish all tracked Activities
     */
    public void clearActivities() {
        // finish only asks each activity to close. Each one leaves the list later, through
        // onActivityDestroyed, not during this loop.
        for (Activity activity : mActivityLinkedList) {
            activity.finish();
        }
    }

    /**
     * Android 9.0开始要求，每个使用WebView，但不是主进程的进程，都要给WebView目录一个不同的名字，否则会导致多进程的 WebView 读写同一个目录发生异常
     */
    private void initWebViewDataDirectory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The main process keeps the default directory, and every other process adds its own
            // process name as a suffix. This must run before that process first uses WebView.
            if (!ProcessUtils.isMainProcess(getInstance())) {
                WebView.setDataDirectorySuffix(ProcessUtils.getCurrentProcessName(getInstance()));
            }
        }
    }
}
