/*
 * Runs the home screen: a grid of app tiles, an avatar popup menu for account actions, and the
 * handling of push-notification launches. onCreate sets up the window, EventBus, the push alias
 * and broadcast receivers, builds the popup, starts a silent version check, routes any "pushExtra"
 * intent and may show a daily video. onResume calls LoadMyFunction each time, which rebuilds the
 * tile list and adapter, attaches click handlers and then asks two services for per-app task
 * counts and notification messages. Service replies come back through Runnables that read a
 * thread-value slot under the key passed with the request and then remove it. RunAppUpdate and
 * RunLoadTaskCount share one lock. getAppVersion sets mIsCheckFromMenu, which changes how
 * RunAppUpdate reports its result.
 */
package com.galdefen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.Adapter.MyAppsAdapter;
import com.Utils.BadgeUtils;
import com.Utils.ClickUtils;
import com.Utils.DesUtil;
import com.Utils.JSONHelper;
import com.Utils.LocalizationUtils;
import com.Utils.SharedPreferenceUtils;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.Utils.remote.UploadFileApiManager;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.just.agentweb.AgentWebConfig;
import com.lxj.xpopup.XPopup;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.Utility;
import com.galdefen.Common.xPopup.AppVersionUpdatePopupView;
import com.galdefen.DBHelper.DBHelper;
import com.galdefen.DBHelper.MyAppDB;
import com.galdefen.FileHelper.FileUtils;
import com.galdefen.IT.Video;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.ui.main.RecipeMainActivity;
import com.galdefen.Recipe.util.AndroidBug5497Workaround;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.bBox.ui.BBoxActivity;
import com.galdefen.bpm.BpmActivity;
import com.galdefen.bpm.QingFlowActivity;
import com.galdefen.contacts.ui.ContactsActivity;
import com.galdefen.dessert.DessertDailyReportActivity;
import com.galdefen.entity.MyApp;
import com.galdefen.entity.RichUser;
import com.galdefen.global.RichApplication;
import com.galdefen.healthCheck.HealthCheckActivity;
import com.galdefen.healthCheck.MexicoHealthCheckActivity;
import com.galdefen.home.model.AppNotifyMsg;
import com.galdefen.home.model.HttpResult;
import com.galdefen.home.model.PushExtra;
import com.galdefen.ocr.OcrActivity;
import com.galdefen.orderFood.OrderFoodActivity;
import com.galdefen.regional.OmsActivity;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.zing.zalo.zalosdk.oauth.ZaloSDK;

import io.flutter.embedding.android.FlutterActivity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/***
 * 顶部导航栏 和我的应用实体Apps
 *
 */
public class MainActivity extends BaseActivity {
    private final String TAG = "MainActivity";
    private GridView lv;
    MyAppsAdapter adapter;
    /**
     * Key under which the push-registration upload stores its reply; ReceivedJPushCallBack reads
     * it and then removes it in its finally block.
     */
    private final String categoryResult = "JPushSetAliasReslutl";

    /**
     * Last avatar URL read from the "avatar_url" preference; it is reloaded in onCreate, on the
     * account-switch broadcast and in onResume when Utility.needToRefershUser is set.
     */
    private String mAvatarUrl;

    /**
     * versionCode of the installed package, set by getAppVersion before its request and by the
     * version menu item; RunAppUpdate compares the server version against it.
     */
    int localVersion;
    /**
     * User snapshot read once in onCreate; the push alias callback and uploadJPushMsg take the
     * alias and user name from it.
     */
    private RichUser usr = null;
    ImageView imgAvator = null;
    /**
     * Account popup built once in onCreate and reused; menuClickListener dismisses it after each
     * click it handles.
     */
    PopupWindow pop = null;
    private SVProgressHUD mSVProgressHUD;
    private FrameLayout mFlTitle;
    /**
     * Stays null until the video service answers with code 0; onBackPressed checks it before
     * closing the activity.
     */
    private VideoCenterPopupView mVideoPopupView;

    @Override
    protected void onNewIntent(Intent intent) {
        // When the activity is already running, a new notification intent is routed here the same
        // way onCreate routes the launch intent, so the right module opens without recreating the
        // home screen.
        super.onNewIntent(intent);
        jumpSpecifiedPage(intent);
    }

    /**
     * activity首次创建的方法，可在下面查看各逻辑
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSVProgressHUD = new SVProgressHUD(this);
        setContentView(R.layout.activity_main);

        mFlTitle = findViewById(R.id.fl_title);
        // On API 21 and up the layout is drawn behind a transparent status bar, so the title frame
        // gets top padding equal to the status bar height to keep its content below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(option);
            //将状态栏设置成透明色
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            //设置主页面透明时scrollview与状态栏重合问题
            mFlTitle.setPadding(0, ViewUtils.getStatusBarHeight(this), 0, 0);
            // Applied only on this branch, together with the full-screen layout flags it works
            // alongside.
            AndroidBug5497Workaround.assistActivity(this);
        }

        // Needed for onReceiveEvent; onDestroy unregisters it, so each created instance stays
        // registered for its whole life.
        EventBus.getDefault().register(this);

        // Resets the shared test flag at start; later, a push code starting with "2" or a tile
        // name containing "(Test)" sets it to true again.
        AppSystem.SetIsTestApp(false);
        usr = Utility.GetUser(this);
        // The alias is set only when a user is stored and the application reports its push SDK as
        // initialised. The alias is the account without its domain, lower-cased, and the same
        // value is uploaded in the callback.
        if (GetCurrentUser() != null) {
            if (RichApplication.getInstance().isInit()) {
                JPushInterface.setAlias(getApplicationContext(),
                        Utility.getAccountWithoutDomain(GetCurrentUser().GetAccountNo()).toLowerCase(),
                        new TagAliasCallback() {
                            @Override
                            public void gotResult(int responseCode, String alias, Set<String> tags) {
                                JPushModel model = new JPushModel();
                                model.setAlias(Utility.getAccountWithoutDomain(usr.GetAccountNo()).toLowerCase());
                                model.setUserName(usr.GetUserName());
                                model.setDeviceType("Android");
                                model.setDevice(JPushInterface.getUdid(getInstance()));
                                Hashtable<String, String> parameters = new Hashtable<String, String>();
                                // Both branches upload the same model to the server; only
                                // IsRegistered differs, "Y" when the SDK returned response code 0
                                // and "N" for any other code, so the server records failed
                                // registrations too.
                                if (responseCode != 0) {
                                    Log.i(TAG, "JPush Alias 设置失败.");
                                    Log.i("aaa123", responseCode + "---" + alias);
                                    model.setIsRegistered("N");
                                    parameters.put("data", JSONHelper.toJSON(model));
                                    uploadJPushMsg(parameters);
                                } else {
                                    Log.i(TAG, "JPush Alias 设置成功.");
                                    model.setIsRegistered("Y");
                                    parameters.put("data", JSONHelper.toJSON(model));
                                    uploadJPushMsg(parameters);
                                }
                            }
                        });
            }
        }

        /***********************begin 注册Account Setting基本图标和点击时间*********************************/
        try {
            // One receiver handles both actions; a failure here is only logged, so the rest of the
            // screen still starts without the refresh broadcasts.
            AppSystem.registerBroadcastReceiver("action.initMyApp", this, mRefreshBroadcastReceiver);
            AppSystem.registerBroadcastReceiver("action.swithAccount", this, mRefreshBroadcastReceiver);
        } catch (Exception ex) {
            Log.e(TAG, "" + ex);
        }

        // 用户配置/个人信息
        imgAvator = (ImageView) findViewById(R.id.imgUser);// 头像
        // 弹出头像popup
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        View view = mLayoutInflater.inflate(R.layout.activity_main_settings, null);

        // Created non-focusable; the avatar click turns on focus and outside touches before each
        // show.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                false);

        mAvatarUrl = SharedPreferenceUtils.get(getInstance(), "avatar_url", "").toString();
        // Placeholder and error both use the default avatar drawable, so a failed or slow load
        // still shows an avatar, cropped to a circle like a loaded one.
        RequestOptions options = new RequestOptions().circleCrop().placeholder(R.drawable.avatar).error(R.drawable.avatar);
        Glide.with(MainActivity.this.getInstance()).load(mAvatarUrl).apply(options).into(imgAvator);

        imgAvator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A background drawable is set together with outside-touchable and focusable so
                // that a tap outside the popup or the back key closes it.
                pop.setBackgroundDrawable(new BitmapDrawable());
                pop.setOutsideTouchable(true);
                pop.setFocusable(true);
                // The gravity overload of showAsDropDown exists from API 19; 5 is the value of
                // Gravity.RIGHT, which aligns the popup with the right edge of the title frame.
                // Older devices anchor it under the avatar instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    pop.showAsDropDown(mFlTitle, 0, 0, 5);
                } else {
                    pop.showAsDropDown(imgAvator);
                }
            }
        });

        // 账号设置
        TextView btn_accountSetting = (TextView) view.findViewById(R.id.tvAccountSetting);
        TextView btn_clearcache = (TextView) view.findViewById(R.id.tvClearCache);
        TextView btn_version = (TextView) view.findViewById(R.id.tvVersion);

        // Every menu entry shares menuClickListener, which dispatches on the clicked view's id.
        btn_accountSetting.setOnClickListener(menuClickListener);

        TextView tv_user_info = view.findViewById(R.id.tvUserInfo);
        tv_user_info.setOnClickListener(menuClickListener);

        btn_clearcache.setOnClickListener(menuClickListener);
        btn_version.setOnClickListener(menuClickListener);

        TextView tvCheckUpdate = view.findViewById(R.id.tvCheckUpdate);
        tvCheckUpdate.setOnClickListener(menuClickListener);
        TextView tvPrivacyPolicy = view.findViewById(R.id.tv_privacy_policy);
        tvPrivacyPolicy.setOnClickListener(menuClickListener);
        TextView btn_about = view.findViewById(R.id.tvAbout);
        btn_about.setOnClickListener(menuClickListener);

        TextView btn_reset_pwd = view.findViewById(R.id.tvResetPwd);
        btn_reset_pwd.setOnClickListener(menuClickListener);

        //菜单项统一设为最宽一项的宽度
        int maxWidth = 0;
        int tempWidth;
        // Takes the largest measured width of the six entries below and gives it to all six, so
        // the popup column has equal rows; for example widths 120, 180 and 150 all become 180.
        tempWidth = AppSystem.GetViewSize(btn_accountSetting).getWidth();
        if (tempWidth > maxWidth) {
            maxWidth = tempWidth;
        }

        tempWidth = AppSystem.GetViewSize(btn_clearcache).getWidth();
        if (tempWidth > maxWidth) {
            maxWidth = tempWidth;
        }

        tempWidth = AppSystem.GetViewSize(btn_version).getWidth();
        if (tempWidth > maxWidth) {
            maxWidth = tempWidth;
        }
        tempWidth = AppSystem.GetViewSize(btn_about).getWidth();
        if (tempWidth > maxWidth) {
            maxWidth = tempWidth;
        }
        tempWidth = AppSystem.GetViewSize(tv_user_info).getWidth();
        if (tempWidth > maxWidth) {
            maxWidth = tempWidth;
        }
        tempWidth = AppSystem.GetViewSize(btn_reset_pwd).getWidth();
        if (tempWidth > maxWidth) {
            maxWidth = tempWidth;
        }

        com.Utils.ViewUtils.changeW(btn_accountSetting, maxWidth);
        com.Utils.ViewUtils.changeW(btn_clearcache, maxWidth);
        com.Utils.ViewUtils.changeW(btn_version, maxWidth);
        com.Utils.ViewUtils.changeW(btn_about, maxWidth);
        com.Utils.ViewUtils.changeW(tv_user_info, maxWidth);
        com.Utils.ViewUtils.changeW(btn_reset_pwd, maxWidth);

        /***********************end 注册Account Setting基本图标和点击时间*********************************/

        /***********************begin 读取我的应用*********************************/
        getAppVersion(false);

        // The grid must be found here, because onResume runs after onCreate and calls
        // LoadMyFunction, which fills it.
        lv = (GridView) findViewById(R.id.lv);
        // Routes a notification launch only after the grid exists, so returning from the opened
        // module lands on a working home screen.
        jumpSpecifiedPage(getIntent());
        /***********************end 读取我的应用*********************************/

        //调用接口判断今日是否播放视频
        showVideoDialog();
    }

    /**
     * Asks the server whether to play the home video. The request is skipped when the application
     * flag says it already played in this process, or when the launch came from a notification.
     * The flag is set before the popup is shown, so another creation of this screen in the same
     * process does not ask again.
     */
    private void showVideoDialog() {
        boolean mainVideoPlayed = RichApplication.getInstance().isMainVideoPlayed();
        boolean hasExtra = getIntent().hasExtra("pushExtra");//从通知跳转进APP时跳过视频
        if (!mainVideoPlayed && !hasExtra) {
            ApiManager.getInstance().isPlayVideo(new Callback<HttpResult<String>>() {
                @Override
                public void onResponse(Call<HttpResult<String>> call, Response<HttpResult<String>> response) {
                    HttpResult<String> body = response.body();
                    if (body != null) {
                        String result = body.getMessage() + "\n" + body.getCode() + "\n" +
                                body.getData() + "\n" + body.getUrl();
                        Logger.d(result);
                        int code = body.getCode();
                        // Only code 0 shows the video; any other code or a null body does nothing.
                        if (code == 0) {
                            //今天 第一次进入首页
                            RichApplication.getInstance().setMainVideoPlayed(true);
                            // The popup ignores outside taps but closes on back; onBackPressed
                            // also pauses playback before dismissing it.
                            mVideoPopupView = (VideoCenterPopupView) new XPopup.Builder(getInstance())
                                    .dismissOnTouchOutside(false)
                                    .dismissOnBackPressed(true)
                                    .autoOpenSoftInput(false)
                                    .asCustom(new VideoCenterPopupView(getInstance()));
                            mVideoPopupView.setUrl(body.getUrl());//设置播放视频地址
                            mVideoPopupView.show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<HttpResult<String>> call, Throwable t) {
                    // A failure is only reported to crash reporting; the screen carries on without
                    // a video.
                    CrashReport.postCatchedException(new Throwable(t.getMessage()));
                }
            });
        }
    }

    /**
     * Parses the "pushExtra" JSON into a PushExtra and routes by the first character of its code:
     * "1" opens Recipe in production, "2" opens Recipe in test mode, "3" opens BPM and "5" opens
     * the HR hub with the args; other codes open nothing. For example code "2xxx" sets the test
     * flag to true, logs "Recipe(Test)" and passes the raw JSON on to RecipeMainActivity.
     */
    private void jumpSpecifiedPage(Intent intent) {
        if (intent.hasExtra("pushExtra")) {
            String pushExtra = intent.getStringExtra("pushExtra");
            PushExtra notificationExtra = new Gson().fromJson(pushExtra, PushExtra.class);
            String code = notificationExtra.getCode();
            String args = notificationExtra.getArgs();
            // The outer check groups the two Recipe codes so they share one intent; the inner
            // check only picks the test flag and the module name that is logged.
            if (code.startsWith("1") || code.startsWith("2")) {
                if (code.startsWith("1")) {
                    AppSystem.SetIsTestApp(false);
                    postModelInfo("Recipe");
                } else if (code.startsWith("2")) {
                    AppSystem.SetIsTestApp(true);
                    postModelInfo("Recipe(Test)");
                }
                Intent intent2 = new Intent(MainActivity.this, RecipeMainActivity.class);
                intent2.putExtra("pushExtra", pushExtra);
                startActivity(intent2);
            } else if (code.startsWith("3")) {
                Intent intent2 = new Intent(MainActivity.this, BpmActivity.class);
                startActivity(intent2);

                // The transition override has to follow startActivity to apply to that launch.
                overridePendingTransition(R.anim.slide_down_in, R.anim.slide_hold);
                postModelInfo("BPM");
            } else if (code.startsWith("5")) {
                // The full code is passed on, because goHrHubApp tells a detail-page code apart
                // from other codes.
                goHrHubApp(code, args);
                postModelInfo("One Family");
            }
        }

    }

    /**
     * Rebuilds the tile list, adapter and grid listeners from scratch. Guest mode (empty account)
     * shows only Order Food and Health Check, with no Add tile. A signed-in user gets B-Box first,
     * BPM for account login, Order Food for country China, then the apps saved in MyAppDB for the
     * user name, and Add last. onResume, the refresh broadcasts and tile deletion call it, and
     * each call also requests task counts and notification messages.
     */
    private void LoadMyFunction() {
        aDB = new MyAppDB(getInstance());
        List<MyApp> list = new ArrayList<MyApp>();

        // Captured as final so the long-click listener can tell guest mode apart when it runs
        // later.
        final String accountNo = Utility.GetUser(getInstance()).GetAccountNo();
        if (TextUtils.isEmpty(accountNo)) {//游客模式
            list.add(new MyApp("", "", "Order Food", getString(R.string.order_food)));
            list.add(new MyApp("", "", "Health Check", getString(R.string.health_check)));
        } else {
            list.add(new MyApp("", "", "B-Box", getString(R.string.YunBBox)));

            String loginMode = (String) SharedPreferenceUtils.get(getInstance(), "loginMode", "");
            if ("loginModeAccount".equalsIgnoreCase(loginMode)) {
                // The login mode string is compared ignoring case, so "LOGINMODEACCOUNT" also adds
                // BPM.
                list.add(new MyApp("", "", "BPM", getString(R.string.bpm)));
            }

            if ("China".equalsIgnoreCase(Utility.GetUser(getInstance()).GetCountry())) {
                list.add(new MyApp("", "", "Order Food", getString(R.string.order_food)));
            }

            // 用户已添加的应用
            list.addAll(aDB.getMyAppList(Utility.GetUser(getInstance()).GetUserName()));

            list.add(new MyApp("", "", "Add", getString(R.string.Add)));
        }

        // The same notification list object is passed in, so getAppNotifyMsgList can refill it in
        // place and then notify this adapter.
        adapter = new MyAppsAdapter(list, this, mAppNotifyMsgList);
        lv.setAdapter(adapter);

        // Gridview Item长按删除
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Built-in tiles return false and never show the delete dialog; every other tile,
                // which comes from MyAppDB, asks for confirmation first.
                final MyApp entity = (MyApp) parent.getItemAtPosition(position);
                // 默认功能不能通过长按删除
                if ("Add".equals(entity.getAppEName())) {
                    return false;
                }
                if ("Contacts".equals(entity.getAppEName())) {
                    return false;
                }
                if ("QingFlow".equals(entity.getAppEName())) {
                    return false;
                }
                if ("Order Food".equals(entity.getAppEName())) {
                    return false;
                }
                if ("Video".equals(entity.getAppEName())) {
                    return false;
                }
                if ("B-Box".equals(entity.getAppEName())) {
                    return false;
                }
                if ("BPM".equals(entity.getAppEName())) {
                    return false;
                }
                if ("BPM(Test)".equals(entity.getAppEName())) {
                    return false;
                }
                if ("HR hub".equals(entity.getAppEName())) {
                    return false;
                }

                // Health Check is protected only in guest mode, so a Health Check tile that a
                // signed-in user saved can still be deleted.
                if (TextUtils.isEmpty(accountNo) && "Health Check".equals(entity.getAppEName())) {
                    return false;
                }

                AlertDialog.Builder confirmDialog = AppSystem
                        .CreateConfirmBuilder(getInstance(), getString(R.string.DeleteConfirm));
                confirmDialog.setPositiveButton(getString(R.string.Delete), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by English app name for the current user, then rebuilds the
                        // whole grid, which also requests fresh counts.
                        new MyAppDB(lv.getContext()).DeleteMyAppByAppName(entity.getAppEName(),
                                GetCurrentUser().GetUserName());
                        LoadMyFunction();
                    }
                });

                confirmDialog.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                });

                confirmDialog.create().show();

                return true;
            }
        });
        // GridView Item点击事件
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a second tap on the same view id within the guard window of ClickUtils,
                // so one tap opens one screen.
                if (ClickUtils.isFastDoubleClick(view.getId()))
                    return;
                // Reset before each dispatch so a test flag left by an earlier tile does not leak
                // into a production launch.
                AppSystem.SetIsTestApp(false);
                MyApp entity = (MyApp) parent.getItemAtPosition(position);

                // Exact names are compared ignoring case, but "OMS" and "Recipe" are
                // case-sensitive prefix checks, so "OMS(Test)" reaches OmsActivity with the test
                // flag, and "Recipe Admin(Test)" sets both the test and admin flags. A name that
                // matches no branch falls through to launching its activity class by name.
                if (entity.getAppEName().equalsIgnoreCase("Add")) {// 点击新增
                    Intent intent = new Intent(MainActivity.this, AppCategoryActivity.class);
                    // 圆形扩散从自己启动
                    com.Utils.ViewUtils.startActivityWithReveal(getInstance(), view, intent);
                } else if (entity.getAppEName().equalsIgnoreCase("Contacts")) {
                    Intent intent = new Intent(MainActivity.this, ContactsActivity.class);
                    com.Utils.ViewUtils.startActivityWithReveal(getInstance(), view, intent);
                    postModelInfo("Contacts");
                } else if (entity.getAppEName().equalsIgnoreCase("QingFlow")) {//轻流
                    Intent intent = new Intent(MainActivity.this, QingFlowActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_down_in, R.anim.slide_hold);
                    postModelInfo("QingFlow");
                } else if (entity.getAppEName().equalsIgnoreCase("Video")) {

                    Intent intent = new Intent(MainActivity.this, Video.class);
                    intent.putExtra("AppName", getResources().getString(R.string.IMVideo));
                    startActivity(intent);

                    postModelInfo("Video");
                } else if (entity.getAppEName().equalsIgnoreCase("B-Box")) {

                    Intent intent = new Intent(MainActivity.this, BBoxActivity.class);
                    intent.putExtra("AppName", "BBox");
                    com.Utils.ViewUtils.startActivityWithReveal(getInstance(), view, intent);

                    postModelInfo("B-Box");
                } else if (entity.getAppEName().equalsIgnoreCase("BPM")) {
                    Intent intent = new Intent(MainActivity.this, BpmActivity.class);
                    intent.putExtra("IsTest", false);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_down_in, R.anim.slide_hold);
                    postModelInfo("BPM");
                } else if (entity.getAppEName().equalsIgnoreCase("BPM(Test)")) {
                    Intent intent = new Intent(MainActivity.this, BpmActivity.class);
                    intent.putExtra("IsTest", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_down_in, R.anim.slide_hold);
                    postModelInfo("BPM");
                } else if (entity.getAppEName().equalsIgnoreCase("Order Food")) {
                    Intent intent = new Intent(MainActivity.this, OrderFoodActivity.class);
                    startActivity(intent);

                    overridePendingTransition(R.anim.slide_down_in, R.anim.slide_hold);
                    postModelInfo("Order Food");
                } else if (entity.getAppEName().equalsIgnoreCase("One Family")) {

                    // An empty code means no id parameter is added to the Flutter route, so the HR
                    // hub opens on its start page.
                    goHrHubApp("", null);

                    postModelInfo("One Family");
                } else if (entity.getAppEName().equalsIgnoreCase("DessertDailyReport")) {

                    Intent intent = new Intent(MainActivity.this, DessertDailyReportActivity.class);
                    com.Utils.ViewUtils.startActivityWithReveal(getInstance(), view, intent);

                    postModelInfo("DessertDailyReport");
                } else if (entity.getAppEName().startsWith("OMS")) {

                    if (entity.getAppEName().contains("(Test)")) {
                        AppSystem.SetIsTestApp(true);
                    } else {
                        AppSystem.SetIsTestApp(false);
                    }

                    Intent intent = new Intent(MainActivity.this, OmsActivity.class);
                    // 圆形扩散从自己启动
                    com.Utils.ViewUtils.startActivityWithReveal(getInstance(), view, intent);

                    postModelInfo(entity.getAppEName());
                } else if (entity.getAppEName().equalsIgnoreCase("Product Scan")) {
                    Intent intent = new Intent(MainActivity.this, OcrActivity.class);
                    // 圆形扩散从自己启动
                    com.Utils.ViewUtils.startActivityWithReveal(getInstance(), view, intent);
                    postModelInfo(entity.getAppEName());
                } else if (entity.getAppEName().equalsIgnoreCase("Health Check")) {
                    Intent intent = new Intent(MainActivity.this, HealthCheckActivity.class);
                    com.Utils.ViewUtils.startActivityWithReveal(getInstance(), view, intent);
                    postModelInfo(entity.getAppEName());
                } else if (entity.getAppEName().equalsIgnoreCase("Mexico Health Check")) {
                    Intent intent = new Intent(MainActivity.this, MexicoHealthCheckActivity.class);
                    com.Utils.ViewUtils.startActivityWithReveal(getInstance(), view, intent);
                    postModelInfo(entity.getAppEName());
                } else if (entity.getAppEName().startsWith("Recipe")) {
                    if (entity.getAppEName().contains("(Test)")) {
                        AppSystem.SetIsTestApp(true);
                    } else {
                        AppSystem.SetIsTestApp(false);
                    }
                    // The admin flag is set only on this branch, from "Admin" anywhere in the tile
                    // name.
                    if (entity.getAppEName().contains("Admin")) {//管理员权限
                        AppSystem.setIsAdminApp(true);
                    } else {
                        AppSystem.setIsAdminApp(false);
                    }
                    Intent intent = new Intent(MainActivity.this, RecipeMainActivity.class);
                    com.Utils.ViewUtils.startActivityWithReveal(getInstance(), view, intent);
                    postModelInfo(entity.getAppEName());
                } else {
                    try {
                        // Fallback for tiles saved in the database: the stored activity class name
                        // is loaded through the class loader. An empty name shows a message, and a
                        // name that cannot be loaded is only printed, so nothing opens.
                        if ("".equals(entity.getActivityName())) {
                            MyMessage.AlertMsg(MainActivity.this,
                                    MainActivity.this.getString(R.string.main_No_app_activity_Name));
                        } else {

                            Class<?> mainActivityClass = MainActivity.this.getClassLoader()
                                    .loadClass(entity.getActivityName());
                            Intent intent = new Intent(MainActivity.this, mainActivityClass);
                            // The screen title comes from the English name through
                            // LocalizationUtils, not from the tile text.
                            intent.putExtra("AppName", LocalizationUtils.getAppName(MainActivity.this, entity.getAppEName()));

                            // The test flag is set after the class loads but before the launch, so
                            // the opened screen sees the right mode.
                            if (entity.getAppEName().contains("(Test)")) {
                                AppSystem.SetIsTestApp(true);
                            } else {
                                AppSystem.SetIsTestApp(false);
                            }

                            com.Utils.ViewUtils.startActivityWithReveal(getInstance(), view, intent);
                            postModelInfo(entity.getAppEName());
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Collects the activity name of every tile, in grid order, as the ActivityID list for the
        // task-count service.
        String[] aryInt = new String[list.size()];
        for (int i = 0; i < aryInt.length; i++) {
            aryInt[i] = list.get(i).getActivityName();
        }

        Hashtable<String, Object> parameters = new Hashtable<String, Object>();

        RichUser user = Utility.GetUser(getInstance());
        parameters.put("strCountry", user.GetCountry());
        parameters.put("ActivityID", aryInt);
        parameters.put("strUserName", user.GetUserName());

        // RunLoadTaskCount reads the reply under the "TaskCount" key given as the last argument.
        InvokeService.InvokeHttpsSrv("https://mobile.service.example/commonservice.asmx?WSDL", "http://Rich/",
                "getAPPTasksCount", parameters, RunLoadTaskCount, this, "TaskCount");
        //获取通知消息个数

        getAppNotifyMsgList();
    }

    /**
     * 跳转hrHub app
     *
     * @param code
     * @param args
     */
    private void goHrHubApp(String code, String args) {
        // Opens the HR hub as a Flutter route with a new engine. The user comes from the local
        // database; if there is none, nothing happens. Parameters are joined with "(||)"; code
        // "51101" adds anId and any other non-empty code adds aId. For example code "51101" with
        // args "42" gives "hrhub?account=<account>(||)password=<encrypted>(||)anId=42".
        DBHelper helper = new DBHelper(this);
        RichUser user = helper.GetUser();

        if (user != null) {
            String desPassword = getDesPassword(user);
            String flutterName = "hrhub?account=" + Utility.getAccountWithoutDomain(user.GetAccountNo()) +
                    "(||)password=" + desPassword;

            if (!TextUtils.isEmpty(code)) {
                if (code.equals("51101")) {//直接跳转详情页
                    flutterName += "(||)anId=" + args;//请求参数id
                } else {//biz功能
                    flutterName += "(||)aId=" + args;//请求参数id
                }
            }

            Intent flutterIntent = FlutterActivity.withNewEngine().initialRoute(flutterName).build(this);
            startActivity(flutterIntent);
        }
    }

    /**
     * Builds "account=...&accounttype=...&password=...&time=..." and encrypts it with DesUtil.
     * Only account login puts in the stored password, with type "ad"; phone, WeChat, Facebook and
     * Line use the stored id with an empty password; any other mode leaves account and type empty.
     * time is the current epoch milliseconds, so the string differs on each call.
     */
    private String getDesPassword(RichUser user) {
        String loginMode = (String) SharedPreferenceUtils.get(RichApplication.getContext(), "loginMode", "");

        String tempAccount = "";
        String tempPassword = "";
        String tempAccountType = "";
        String tempTime = String.valueOf(System.currentTimeMillis());

        //如果登录方式是用户账号登录
        if ("loginModeAccount".equalsIgnoreCase(loginMode)) {
            tempAccount = user.GetAccountNo();
            tempPassword = user.GetPassword();
            tempAccountType = "ad";
        } else if ("loginModePhone".equalsIgnoreCase(loginMode)) {
            tempAccount = (String) SharedPreferenceUtils.get(getInstance(), "loginPhoneNum", "");
            tempAccountType = "phone";
        } else if ("loginModeWechat".equalsIgnoreCase(loginMode)) {
            tempAccount = (String) SharedPreferenceUtils.get(getInstance(), "loginWechatOpenId", "");
            tempAccountType = "wechat";
        } else if ("loginModeFacebook".equalsIgnoreCase(loginMode)) {
            tempAccount = (String) SharedPreferenceUtils.get(getInstance(), "loginFacebookId", "");
            tempAccountType = "facebook";
        } else if ("loginModeLine".equalsIgnoreCase(loginMode)) {

            tempAccount = (String) SharedPreferenceUtils.get(getInstance(), "loginLineId", "");
            tempAccountType = "line";
        } else {
            tempAccount = "";//只有account，但是为空
            tempAccountType = "";
        }

        String desStr = "account=" + tempAccount + "&accounttype=" + tempAccountType + "&password="
                + tempPassword + "&time=" + tempTime;
        return DesUtil.encrypt(desStr);
    }

    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place and never
     * replaced.
     */
    private List<AppNotifyMsg> mAppNotifyMsgList = new ArrayList<>();

    /**
     * Fetches notification messages for the account. Retrofit delivers the callback on the main
     * thread, so the adapter can be notified directly. A null body keeps the previous list; a
     * failure is only reported to crash reporting. Besides LoadMyFunction, EventBus code 1013
     * calls it.
     */
    private void getAppNotifyMsgList() {
        String accountNo = Utility.GetUser(this).GetAccountNo();
        ApiManager.getInstance().getAppNotifyMsgList(accountNo, new Callback<List<AppNotifyMsg>>() {
            @Override
            public void onResponse(Call<List<AppNotifyMsg>> call, Response<List<AppNotifyMsg>> response) {
                List<AppNotifyMsg> body = response.body();
                if (body != null) {
                    mAppNotifyMsgList.clear();
                    mAppNotifyMsgList.addAll(body);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<AppNotifyMsg>> call, Throwable t) {
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * Reassigned on every LoadMyFunction call; the delete handler opens its own MyAppDB instead.
     */
    MyAppDB aDB = null;
    /**
     * 设置基本图标和点击事件
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            Intent intent = null;
            if (ClickUtils.isFastDoubleClick(v.getId()))
                return;
            // Glide requires clearDiskCache off the main thread and clearMemory on it, hence the
            // thread. Network clients, saved video progress, web data, the app's image and file
            // folders and the image-loader disk cache are cleared next. The image-loader cache is
            // cleared only when that loader was initialised.
            if (v.getId() == R.id.tvClearCache) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(getInstance()).clearDiskCache();
                    }
                }).start();
                Glide.get(getInstance()).clearMemory();
                ApiManager.getInstance().clear();
                UploadFileApiManager.getInstance().clear();
                Jzvd.clearSavedProgress(getInstance(), null);
                clearWebCache();

                MyMessage.ShowStatus(MainActivity.this, MainActivity.this.getString(R.string.Processing));

                FileUtils fu = new FileUtils();

                fu.ClearImageDirectory("RichApps/AppsDetail/", getInstance());
                fu.ClearImageDirectory("RichApps/ImageCach/", getInstance());
                fu.ClearImageDirectory("RichApps/NewsImgae/", getInstance());
                fu.ClearDirectory("RichApps/Files/");
                fu.ClearImageDirectory("RichApps/Photos", getInstance());

                if (ImageLoader.getInstance().isInited()) {
                    ImageLoader.getInstance().clearDiskCache();
                }
                MyMessage.CloseMessage();
                Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.Done), Toast.LENGTH_LONG)
                        .show();

            } else if (v.getId() == R.id.tvVersion) {
                // Shows "versionCode\versionName"; the escaped "\\" in the source produces a
                // single backslash, e.g. "App Version:25\2.3.1".
                try {
                    PackageInfo info = getApplicationContext().getPackageManager()
                            .getPackageInfo(MainActivity.this.getPackageName(), 0);
                    localVersion = info.versionCode;
                    MyMessage.AlertDialogMsg(getInstance(), MainActivity.this.getString(R.string.App_Version) + ":"
                            + String.valueOf(localVersion) + "\\" + info.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == R.id.tvCheckUpdate) {
                // A menu check also reports "already up to date" and makes any update optional,
                // see RunAppUpdate.
                getAppVersion(true);
            } else {
                // Acts as sign-out: removes the stored login keys, signs out of the Zalo and
                // Facebook SDKs, clears the same caches as the clear-cache entry, empties the
                // local database and opens the login screen. finish() only schedules the close, so
                // the startActivity below still runs.
                if (v.getId() == R.id.tvAccountSetting) {

                    SharedPreferenceUtils.remove(getInstance(), "avatar_url");
                    SharedPreferenceUtils.remove(getInstance(), "loginMode");
                    SharedPreferenceUtils.remove(getInstance(), "loginWechatAccessToken");
                    SharedPreferenceUtils.remove(getInstance(), "loginWechatOpenId");
                    SharedPreferenceUtils.remove(getInstance(), "loginFacebookId");
                    SharedPreferenceUtils.remove(getInstance(), "loginLineId");
                    SharedPreferenceUtils.remove(getInstance(), "loginPhoneNum");
                    //退出登录zalo
                    ZaloSDK.Instance.unauthenticate();
                    //退出登录facebook
                    LoginManager.getInstance().logOut();

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Glide.get(getInstance()).clearDiskCache();
                        }
                    }).start();
                    Glide.get(getInstance()).clearMemory();
                    ApiManager.getInstance().clear();
                    UploadFileApiManager.getInstance().clear();
                    Jzvd.clearSavedProgress(getInstance(), null);
                    clearWebCache();
                    // Cleared so a later onResume does not reload the avatar of the signed-out
                    // user.
                    Utility.needToRefershUser = false;
                    DBHelper helper = new DBHelper(getInstance());
                    helper.DeleteAll();
                    intent = new Intent(getInstance(), RichLoginActivity.class);
                    finish();
                }

                // The remaining entries only pick the target screen; the single startActivity
                // below launches whichever intent was chosen.
                if (v.getId() == R.id.tvUserInfo) {
                    intent = new Intent(getApplicationContext(), RichUserInfoActivity.class);
                }
                if (v.getId() == R.id.tv_privacy_policy) {
                    intent = new Intent(getApplicationContext(), AppPrivacyPolicy.class);
                }

                if (v.getId() == R.id.tvAbout) {
                    intent = new Intent(getApplicationContext(), AppServiceAgreement.class);
                }
                if (v.getId() == R.id.tvResetPwd) {
                    intent = new Intent(getApplicationContext(), ResetPwdActivity.class);
                }
                startActivity(intent);
            }

            // Runs after every handled branch, including clear-cache and version, so the popup
            // never stays open behind the result.
            pop.dismiss();
        }
    };

    /**
     * Incremented under the lock by each of the two service callbacks; threadCount holds the
     * number of those callbacks, 2.
     */
    int taskCount = 0;
    private final int threadCount = 2;
    private Lock lock = new ReentrantLock();

    /**
     * Stores whether the check came from the menu, reads the installed versionCode and asks for
     * the latest version only when a user is signed in. Users that Utility.IsIndiaUser accepts
     * query the India service; all others, Vietnam included, query the common mobile service.
     * RunAppUpdate reads the reply under "versionResult".
     */
    private void getAppVersion(boolean isClickCheck) {
        mIsCheckFromMenu = isClickCheck;
        //获取APP升级版本
        if (GetCurrentUser() != null) {
            try {
                localVersion = this.getInstance().getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
                if (Utility.IsIndiaUser(GetCurrentUser().GetAccountNo())) {
                    //如果是注册 india用户 则加载印度的版本
                    InvokeService.InvokeHttpsSrv(
                            "https://india.service.example:8088/commonservice.asmx?WSDL",
                            "http://Rich/", "GetAppVersion", null, RunAppUpdate, this, "versionResult");
                } else if ("Vietnam".equalsIgnoreCase(GetCurrentUser().GetCountry())) {
                    InvokeService.InvokeHttpsSrv("https://mobile.service.example/commonservice.asmx?WSDL",
                            "http://Rich/", "GetAppVersion", null, RunAppUpdate, this, "versionResult");
                } else {
                    InvokeService.InvokeHttpsSrv("https://mobile.service.example/commonservice.asmx?WSDL",
                            "http://Rich/", "GetAppVersion", null, RunAppUpdate, this.getInstance(), "versionResult");
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Read by RunAppUpdate when the reply arrives, to decide whether to force the update and
     * whether to toast "up to date".
     */
    private boolean mIsCheckFromMenu;

    /**
     * Expects a JSON object with Version, Path, IsRequired and Description; Version is parsed as
     * an int. For example server "26" against local 25 shows the update popup, and from the menu
     * IsRequired is forced to "N" so it can be closed. An equal or lower version shows a toast
     * only for a menu check. An exception or empty reply returns quietly, and finally still clears
     * the slot and unlocks.
     */
    private Runnable RunAppUpdate = new Runnable() {
        @Override
        public void run() {
            try {
                // Shares lock with RunLoadTaskCount, so the two service callbacks never run their
                // bodies at the same time.
                lock.lock();
                taskCount++;

                String result = Utility.GetThreadValue("versionResult");
                JSONObject item;

                if (Utility.IsException(result)) {
                    return;
                } else if (Utility.IsServiceMsgEmpty(result)) {
                    return;
                } else {
                    item = new JSONObject(result);
                    String prodVersion = item.getString("Version");// 新版本号
                    String pathUrl = item.getString("Path");// 地址
                    String isRequired = item.getString("IsRequired");// 是否强制
                    String description = item.getString("Description");// 新版本描述信息

                    if (Integer.parseInt(prodVersion) > localVersion) {
                        if (mIsCheckFromMenu) {
                            isRequired = "N";
                        }
                        // Outside taps and back are both disabled, so only the popup's own buttons
                        // close it; whether it can be skipped then depends on isRequired.
                        new XPopup.Builder(getInstance())
                                .dismissOnTouchOutside(false)
                                .dismissOnBackPressed(false)
                                .asCustom(new AppVersionUpdatePopupView(getInstance(), prodVersion, description, isRequired)).show();

                    } else {
                        if (mIsCheckFromMenu) {
                            XToastUtils.show(getString(R.string.already_up_to_date));
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("versionResult");
                lock.unlock();
            }
        }
    };
    /**
     * Expects a JSON array of objects with ActivityID and Count. Only tiles with a view on screen
     * are updated; getChildAt takes the offset from the first visible position, e.g. position 5
     * with first visible 2 uses child 3, and off-screen tiles give null and are skipped. An
     * exception reply is shown in a dialog.
     */
    private Runnable RunLoadTaskCount = new Runnable() {
        @Override
        public void run() {
            try {
                lock.lock();
                taskCount++;

                // Process value and remove it
                String strTaskCount = Utility.GetThreadValue("TaskCount");

                if (Utility.IsException(strTaskCount)) {
                    MyMessage.AlertDialogMsg(getInstance(), strTaskCount);
                } else if (Utility.IsServiceMsgEmpty(strTaskCount)) {
                } else {
                    int count = lv.getCount();
                    // Hardcode,should change to MyAppsAdapter
                    JSONArray dataArray = new JSONArray(strTaskCount);
                    for (int i = 0; i < count; i++) {
                        MyApp entity = (MyApp) lv.getItemAtPosition(i);
                        // Get each view by view,not by position
                        View v = lv.getChildAt(i - lv.getFirstVisiblePosition());
                        if (v != null) {
                            TextView tvTaskCount = (TextView) (v.findViewById(R.id.tvTaskCount));
                            TextView tvApp = (TextView) (v.findViewById(R.id.tvAppName));

                            // The contacts tile is recognised by its displayed label, not by its
                            // entry, and keeps its badge untouched.
                            if (getResources().getString(R.string.contacts).equalsIgnoreCase(tvApp.getText().toString()))
                                continue;

                            // show unread task count.
                            if (entity.getActivityName().length() <= 0)
                                tvTaskCount.setVisibility(View.INVISIBLE);
                            else {
                                // A tile with no ActivityID entry gets "" back and its badge is
                                // hidden.
                                String countStr = getCount(dataArray, entity.getActivityName());

                                if (countStr.length() > 0) {
                                    tvTaskCount.setText(countStr);
                                    if (!countStr.equals("0"))
                                        tvTaskCount.setVisibility(View.VISIBLE);
                                } else
                                    tvTaskCount.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    // Leaving from inside try still runs the finally block, so the slot is cleared
                    // and the lock released.
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("TaskCount");
                lock.unlock();
            }
        }
    };

    /**
     * "action.initMyApp" only rebuilds the grid. "action.swithAccount" also reloads the avatar
     * and, when the push SDK is initialised, re-registers the alias for the new account; no
     * callback is passed, so nothing is uploaded for it.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.initMyApp")) {
                LoadMyFunction();
            }
            if (action.equals("action.swithAccount")) {
                // avatar
                mAvatarUrl = SharedPreferenceUtils.get(getInstance(), "avatar_url", "").toString();
                RequestOptions options = new RequestOptions().circleCrop().placeholder(R.drawable.avatar).error(R.drawable.avatar);
                Glide.with(MainActivity.this.getInstance()).load(mAvatarUrl).apply(options).into(imgAvator);
                LoadMyFunction();
                if (RichApplication.getInstance().isInit()) {
                    JPushInterface.init(getApplicationContext());
                    JPushInterface.setAlias(getApplicationContext(),
                            Utility.getAccountWithoutDomain(GetCurrentUser().GetAccountNo()).toLowerCase(), null);
                }

            }
        }
    };

    /**
     * Linear search comparing ActivityID ignoring case; the Count of the first match is returned.
     * For example [{"ActivityID":"a.B","Count":"3"}] with appName "A.b" gives "3". No match or a
     * parse error gives "".
     */
    private String getCount(JSONArray serviceData, String appName) {
        String result = "";
        try {
            int len = serviceData.length();
            for (int i = 0; i < len; i++) {
                if (serviceData.getJSONObject(i).getString("ActivityID").equalsIgnoreCase(appName)) {
                    result = serviceData.getJSONObject(i).getString("Count");
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the launcher badge on every return to the home screen.
        BadgeUtils.clearCount(null, getInstance());
        if (Utility.needToRefershUser) {
            mAvatarUrl = SharedPreferenceUtils.get(getInstance(), "avatar_url", "").toString();
            RequestOptions options = new RequestOptions().circleCrop().placeholder(R.drawable.avatar).error(R.drawable.avatar);
            Glide.with(MainActivity.this.getInstance()).load(mAvatarUrl).apply(options).into(imgAvator);
        }
        if (RichApplication.getInstance().isInit()) {
            JPushInterface.onResume(this.getApplicationContext());
        }
        // Rebuilt on every resume so tiles added in AppCategoryActivity or removed elsewhere show
        // up, together with fresh counts.
        LoadMyFunction();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (RichApplication.getInstance().isInit()) {
            JPushInterface.onPause(this.getApplicationContext());
        }
        // Stops any video player so playback does not continue after leaving the screen.
        Jzvd.releaseAllVideos();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A title equal to the account-settings string opens the login screen; any other item is
        // matched by its menu order.
        if (item.getTitle().equals(getApplicationContext().getString(R.string.account_settings))) {
            Intent intent = new Intent(getApplicationContext(), RichLoginActivity.class);
            startActivity(intent);

        } else {
            // Order selects the locale: 200 vi_VN, 300 th_TH, 400 ko_KR, 500 zh_CN, 600 en_US, 700
            // id_ID; any other order changes nothing, and the method returns true in every case.
            switch (item.getOrder()) {
                case 200:
                    AppSystem.changeAppLanguage(getResources(), "vi_VN");
                    break;
                case 300:
                    AppSystem.changeAppLanguage(getResources(), "th_TH");
                    break;
                case 400:
                    AppSystem.changeAppLanguage(getResources(), "ko_KR");
                    break;
                case 500:
                    AppSystem.changeAppLanguage(getResources(), "zh_CN");
                    break;
                case 600:
                    AppSystem.changeAppLanguage(getResources(), "en_US");
                    break;
                case 700:
                    AppSystem.changeAppLanguage(getResources(), "id_ID");
                    break;
            }
        }
        return true;
    }

    /**
     * Clears AgentWeb cookies and cache, then WebStorage, saved WebView credentials and form data,
     * and the WebView database files; that block is in a try so a failure there does not stop
     * cookie clearing.
     */
    private void clearWebCache() {
        //清理Webview缓存数据库
        AgentWebConfig.removeSessionCookies();
        AgentWebConfig.removeAllCookies();
        AgentWebConfig.clearDiskCache(getInstance());
        try {
            WebStorage.getInstance().deleteAllData();
            WebViewDatabase.getInstance(getInstance()).clearHttpAuthUsernamePassword();
            WebViewDatabase.getInstance(getInstance()).clearUsernamePassword();
            WebViewDatabase.getInstance(getInstance()).clearFormData();
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //清理Cookie
        CookieSyncManager.createInstance(getInstance());
        CookieManager cookieManager = CookieManager.getInstance();
        // API 21 and up removes session cookies and flushes to storage; older devices sync through
        // CookieSyncManager and remove all cookies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().startSync();
            cookieManager.removeAllCookie();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }
        // A throwaway WebView is used because the cache and history calls are instance methods;
        // clearCache(true) also removes disk files, and the view is destroyed right after.
        WebView webview = new WebView(getInstance());
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.clearCache(true);
        webview.clearFormData();
        webview.clearHistory();
        webview.destroy();
    }


    @Override
    public void onBackPressed() {

        // Jzvd gets the back key first, so a full-screen player closes before anything else.
        if (Jzvd.backPress()) {
            return;
        }
        // If the video popup is open, back pauses playback and closes the popup instead of leaving
        // the activity.
        if (mVideoPopupView != null && mVideoPopupView.isShow()) {
            JzvdStd.goOnPlayOnPause();
            mVideoPopupView.dismiss();
            return;
        }
        //调用Activity中的方法
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both unregister calls pair with registrations made in onCreate.
        unregisterReceiver(mRefreshBroadcastReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(MessageEvent event) {
        // Only event code 1013 is handled; it refreshes the notification messages on the main
        // thread.
        if (1013 == event.getCode()) {
            getAppNotifyMsgList();
        }
    }

    private void uploadJPushMsg(Hashtable<String, String> mParameters) {
        // Skips the upload when no user was read in onCreate or the user has no name.
        if (usr == null || usr.GetUserName() == null) return;

        String strUrl = "https://mobile.service.example/API/addJPushRegister";
        // ReceivedJPushCallBack reads the reply under categoryResult.
        InvokeService.InvokeHttpsPostWebApi(strUrl, mParameters, ReceivedJPushCallBack, this, categoryResult);
    }

    private Runnable ReceivedJPushCallBack = new Runnable() {
        @Override
        public void run() {
            // An exception reply is shown in a dialog; any other non-empty reply is parsed only to
            // log it, and the slot is removed in every case.
            String result = Utility.GetThreadValue(categoryResult);
            Log.i(TAG, "上传之后的回调----" + result);
            try {
                if (Utility.IsException(result)) {
                    MyMessage.AlertDialogMsg(MainActivity.this, result);
                } else if (!Utility.IsServiceMsgEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    Log.i(TAG, "上传之后的回调----" + jsonObject.toString());
                }
            } catch (JSONException e) {
                Log.i(TAG, "上传之后的回调----" + e.getMessage());
            } finally {
                Utility.RemoveThreadValue(categoryResult);
            }
        }
    };

    /**
     * Holder for the push-registration record that JSONHelper.toJSON turns into the "data"
     * parameter.
     */
    class JPushModel {
        String Alias;
        String UserName;
        String DeviceType;//Android
        String Device;//设备号
        String IsRegistered;

        public String getAlias() {
            return Alias;
        }

        public String getUserName() {
            return UserName;
        }

        public String getDeviceType() {
            return DeviceType;
        }

        public String getDevice() {
            return Device;
        }

        public String getIsRegistered() {
            return IsRegistered;
        }

        public void setAlias(String alias) {
            this.Alias = alias;
        }

        public void setUserName(String userName) {
            this.UserName = userName;
        }

        public void setDeviceType(String deviceType) {
            this.DeviceType = deviceType;
        }

        public void setDevice(String device) {
            this.Device = device;
        }

        public void setIsRegistered(String isRegistered) {
            this.IsRegistered = isRegistered;
        }
    }

    /**
     * Logs a module launch with user, device, network operator, OS level, login mode and app
     * version. No callback is passed, so the reply is never read. If the package lookup fails,
     * strAppVersion is left out. A null modelName becomes "" because Hashtable rejects null
     * values.
     */
    private void postModelInfo(String modelName) {
        Hashtable<String, Object> parameters = new Hashtable<String, Object>();
        //分别是用户名、用户账号、用户国家、手机型号、运营商、系统和登录方式
        RichUser user = Utility.GetUser(this);
        parameters.put("strUserName", user.GetUserName());
        parameters.put("strUserAccount", user.GetAccountNo());
        parameters.put("strCountry", user.GetCountry());
        parameters.put("strMobileModel", AppSystem.GetMobileModle(this));
        parameters.put("strSIMOperatorName", AppSystem.GetSimOperatorName(this));
        parameters.put("strOSVersion", "Android " + Build.VERSION.SDK_INT);
        parameters.put("strLoginType", SharedPreferenceUtils.get(getInstance(), "loginMode", ""));
        try {
            parameters.put("strAppVersion", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        parameters.put("strModelName", modelName == null ? "" : modelName);

        InvokeService.InvokeHttpsSrv("https://mobile.service.example/commonservice.asmx?WSDL", "http://Rich/",
                "AddMobileModelLogin", parameters, null, this, "UploadInfo");
    }

}
