/*
 * Startup screen that decides where the user goes after launch. It draws the welcome background,
 * makes sure the RichApps storage folders exist, and checks connectivity. It then reads the stored
 * user and the saved login mode, and either opens RichLoginActivity or tries an automatic login.
 * In account mode, a worker thread calls the GetLoginUserInfo web service and stores the reply in
 * Utility's thread-value store under loginResult, then posts RunCheckLogin to the main thread to
 * read it. Every other mode goes through ApiManager.thirdPartLogin with a DES-signed request.
 * Success opens MainActivity and failure opens the login screen; both finish this activity.
 */
package com.galdefen.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import cn.jpush.android.api.JPushInterface;

import com.Utils.DesUtil;
import com.Utils.SharedPreferenceUtils;
import com.Utils.remote.ApiManager;
import com.Utils.remote.UploadFileApiManager;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.orhanobut.logger.Logger;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyHandler;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.DBHelper.DBHelper;
import com.galdefen.FileHelper.FileUtils;
import com.galdefen.NetHelper.NetHelper;
import com.galdefen.ServiceHelper.HttpsServiceUtility;
import com.galdefen.entity.RichUser;
import com.galdefen.entity.ScreenSize;
import com.galdefen.global.RichApplication;
import com.galdefen.home.model.HttpResult;
import com.galdefen.home.model.UserInfo;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Hashtable;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every path except the offline dialog starts MainActivity or RichLoginActivity and then finishes
 * this activity. The offline path waits for the dialog button before doing the same.
 */
public class WelcomeActivity extends BaseActivity {

    private SVProgressHUD mSVProgressHUD;

    /**
     * Root view that receives the scaled welcome background; onDestroy reads it back to detach the
     * drawable.
     */
    LinearLayout layMain;

    static final String TAG = "WelcomeActivity";
    //抓取登入結果
    private Runnable RunCheckLogin = new Runnable() {

        // Runs on the main thread after CheckUserInfo's worker posts it. It judges the raw service
        // reply saved under loginResult: an exception marker or an empty message means failure,
        // otherwise the JSON is parsed.
        public void run() {
            String strOutMsg = Utility.GetThreadValue("loginResult");
            try {
                // CheckUserInfo stores an empty string when the service call returned null, so a
                // timeout or network failure also lands in this branch.
                if (Utility.IsException(strOutMsg) || Utility.IsServiceMsgEmpty(strOutMsg)) {
                    // Removing loginMode matters for the next launch: onCreate sends an empty mode
                    // straight to RichLoginActivity without retrying auto login.
                    SharedPreferenceUtils.remove(getInstance(), "loginMode");
                    ApiManager.getInstance().clear();
                    UploadFileApiManager.getInstance().clear();
                    Intent refresh = new Intent(WelcomeActivity.this,  RichLoginActivity.class);
                    startActivity(refresh);
                    finish();
                } else {

                    // Parsing waits 200 ms on a new main-thread Handler, but the finally block
                    // below runs right away. The dialog is therefore closed and loginResult
                    // removed before this code runs, so the reply must come from the captured
                    // strOutMsg, not from the thread store.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                JSONObject jo = new JSONObject(strOutMsg);
                                // Region and MobilePhone are optional keys. Each getString call
                                // without a has check throws JSONException when its key is
                                // missing, which sends the user back to login.
                                if (jo.has("Region")) AppSystem.saveUserRegion(getInstance(), jo.getString("Region"));
                                if (jo.has("MobilePhone")) {
                                    AppSystem.saveSharedValue(getInstance(), "MobilePhone", jo.getString("MobilePhone"));
                                    SharedPreferenceUtils.put(getInstance(), "loginPhoneNum", jo.getString("MobilePhone"));
                                }
                                // The account number and password come from the locally stored
                                // user, not from the reply. A user with valid credentials
                                // therefore keeps them after the profile refresh.
                                RichUser RU = Utility.GetUser(getApplicationContext());
                                RichUser NewRU = new RichUser();
                                NewRU.SetUserName(jo.getString("ApplyName"));
                                NewRU.SetAccount(RU.GetAccountNo());
                                NewRU.SetEmail(jo.getString("Email"));
                                NewRU.SetPhone(jo.getString("Phone"));
                                NewRU.SetTitle(jo.getString("Title"));
                                NewRU.SetCountry(jo.getString("Country"));
                                NewRU.SetDepartment(jo.getString("Department"));
                                NewRU.SetManagerAccount(jo.getString("Manager"));
                                NewRU.SetDepartmentManagerAccount(jo.getString("DepartmentManager"));
                                NewRU.SetPassword(RU.GetPassword());
                                NewRU.SetManagerName(jo.getString("ManagerName"));
                                NewRU.SetDepartmentManagerName(jo.getString("DepartmentManagerName"));
                                NewRU.SetOffce(jo.getString("Office"));
                                // EmpNo is saved before the database write, so a later failure in
                                // this block can still leave the new employee number stored.
                                AppSystem.saveUserEmpNo(getInstance(), jo.getString("EmpNo"));
                                DBHelper db = new DBHelper(getInstance());
                                // The local user table is cleared with DeleteAll before the
                                // refreshed record is inserted, so the next GetUser reads the new
                                // profile.
                                db.DeleteAll();
                                db.InsertData(NewRU);
                                String loginName = jo.has("ApplyName") ? jo.getString("ApplyName") : "";
                                String country = jo.has("Country") ? jo.getString("Country") : "";
                                Properties paramsProperties = new Properties();
                                paramsProperties.setProperty("Name", loginName);
                                paramsProperties.setProperty("Country", country);
                                String loginMode = "loginModeAccount";

                                Logger.d("Auto login success.\nLogin Mode : %s\nAccount : %s", loginMode, NewRU.GetAccountNo());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                SharedPreferenceUtils.remove(getInstance(), "loginMode");
                                ApiManager.getInstance().clear();
                                UploadFileApiManager.getInstance().clear();
                                startActivity(new Intent(WelcomeActivity.this, RichLoginActivity.class));
                                finish();
                                return;
                            }
                                // Reached only after parsing and the local save both succeeded.
                                Intent IntentNews = new Intent(WelcomeActivity.this, MainActivity.class);
                                startActivity(IntentNews);
                                finish();

                        }
                    }, 200);
                }
            } finally {
                // The finally runs whether the reply failed, or only scheduled the delayed parse.
                // loginResult is therefore removed on every path, and a later read cannot pick up
                // a stale reply.
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("loginResult");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and above, content is laid out behind a transparent status bar so the
        // background fills the whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        mSVProgressHUD = new SVProgressHUD(this);
        setContentView(R.layout.activity_welcome);
        // Empties Utility's thread-value store before any login work writes loginResult again.
        Utility.ClearAllThreadValue();
        layMain = (LinearLayout) findViewById(R.id.layMain);
        //取得系統的window大小
        ScreenSize Size = AppSystem.getScreenSize(WelcomeActivity.this);
        // The background drawable is scaled to the measured window width and height.
        AppSystem.SetBackground(layMain, R.drawable.welcome_bg, Size.getWidth(), Size.getHeight());
        FileUtils fileUtils = new FileUtils();

        // Each folder under RichApps is created only when it does not exist yet. The createNoMedia
        // calls below then add a .nomedia marker, which tells Android's media scanner to skip
        // these cache folders.
        if (!fileUtils.isFileExist("RichApps/")) {
            fileUtils.creatSDDir("RichApps/");
        }
        if (!fileUtils.isFileExist("RichApps/Avator/")) {
            fileUtils.creatSDDir("RichApps/Avator/");
        }
        if (!fileUtils.isFileExist("RichApps/NewsImgae/")) {
            fileUtils.creatSDDir("RichApps/NewsImgae/");
        }
        if (!fileUtils.isFileExist("RichApps/Apps/")) {
            fileUtils.creatSDDir("RichApps/Apps/");
        }
        if (!fileUtils.isFileExist("RichApps/AppsDetail/")) {
            fileUtils.creatSDDir("RichApps/AppsDetail/");
        }
        if (!fileUtils.isFileExist("RichApps/Packge/")) {
            fileUtils.creatSDDir("RichApps/Packge/");
        }
        if (!fileUtils.isFileExist("RichApps/Photos")) {
            fileUtils.creatSDDir("RichApps/Photos");
        }
        if (!fileUtils.isFileExist("RichApps/ImageCach/")) {
            fileUtils.creatSDDir("RichApps/ImageCach/");
        }
        //在各資料夾新建一個.nomedia檔案
        fileUtils.createNoMedia("RichApps/ImageCach/");
        fileUtils.createNoMedia("RichApps/Avator/");
        fileUtils.createNoMedia("RichApps/NewsImgae/");
        fileUtils.createNoMedia("RichApps/Apps/");
        fileUtils.createNoMedia("RichApps/AppsDetail/");
        fileUtils.createNoMedia("RichApps/Packge/");
        fileUtils.createNoMedia("RichApps/Photos");
        fileUtils.createNoMedia("RichApps/Files/");

        NetHelper nh = new NetHelper(this);
        boolean isOnline = nh.IsConnectedToInternet();
        // Without connectivity no login is attempted. The non-cancelable dialog's only button
        // opens the login screen, and the return skips the rest of onCreate, including the
        // location thread.
        if (!isOnline) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BDAlertDialog);
            builder.setMessage(getString(R.string.InternetDisconnected));
            builder.setCancelable(false);
            builder.setNegativeButton(getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent IntentTemp = new Intent(WelcomeActivity.this, RichLoginActivity.class);
                            startActivity(IntentTemp);
                            finish();
                        }
                    });
            builder.show();

            return;
        }

        DBHelper helper = new DBHelper(getInstance());
        RichUser user = helper.GetUser();

        String loginMode = (String) SharedPreferenceUtils.get(RichApplication.getContext(), "loginMode", "");

        // Auto login needs both a stored user and a saved login mode. If either is missing, the
        // login screen opens and the location check below still runs.
        if (user == null || TextUtils.isEmpty(loginMode)) {
            Intent intent = new Intent(this, RichLoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Called only on the auto-login path, before any network login starts.
            RichApplication.getInstance().initAfterAgree();

            // The mode is compared case-insensitively. "loginModeAccount" uses the web service
            // with the stored credentials; any other non-empty value goes to checkUser.
            if ("loginModeAccount".equalsIgnoreCase(loginMode)) {


                Hashtable<String, String> items = new Hashtable<>();
                items.put("strAccount", user.GetAccountNo());
                items.put("strPwd", user.GetPassword());


                // CheckUserInfo returns at once; the outcome arrives later on the main thread
                // through RunCheckLogin.
                CheckUserInfo();
            } else {
                checkUser(loginMode);
            }
        }

        /*** 檢查權限 ***/
        if (getPackageManager().checkPermission("android.permission.ACCESS_FINE_LOCATION", getPackageName()) == 0) {
            // Runs only when ACCESS_FINE_LOCATION is granted (0 is
            // PackageManager.PERMISSION_GRANTED). The location lookup runs off the main thread,
            // and any exception is only printed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AppSystem.GetLocation(getInstance());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();

        }
    }

    /**
     * Builds the third-party login request from values saved at the earlier login. The mode picks
     * which preference holds the account, and any mode not listed is treated as phone login using
     * loginPhoneNum. Only WeChat sends a stored openId; the other modes send an empty string.
     */
    private void checkUser(String loginMode) {
        String account = null, accountType = null, openId = null, time = null, sign = null;
        // time is the current epoch time in milliseconds as a decimal string. It is sent both as a
        // plain field and inside the signature.
        time = String.valueOf(System.currentTimeMillis());
        if (loginMode.equalsIgnoreCase("loginModeWechat")) {
            account = (String) SharedPreferenceUtils.get(getInstance(), "loginWechatAccessToken", "");
            accountType = "wechat";
            openId = (String) SharedPreferenceUtils.get(getInstance(), "loginWechatOpenId", "");
        } else if (loginMode.equalsIgnoreCase("loginModeFacebook")) {
            account = (String) SharedPreferenceUtils.get(getInstance(), "loginFacebookId", "");
            accountType = "facebook";
            openId = "";
        } else if (loginMode.equalsIgnoreCase("loginModeLine")) {
            account = (String) SharedPreferenceUtils.get(getInstance(), "loginLineId", "");
            accountType = "line";
            openId = "";
        } else if (loginMode.equalsIgnoreCase("loginModeZalo")) {
            account = (String) SharedPreferenceUtils.get(getInstance(), "loginZaloId", "");
            accountType = "zalo";
            openId = "";
        } else {
            account = (String) SharedPreferenceUtils.get(getInstance(), "loginPhoneNum", "");
            accountType = "phone";
            openId = "";
        }
        // sign is DesUtil's encryption of the four fields in a fixed key order. For a Line login
        // with id abc at time 123, the input is account=abc&accountType=line&openId=&time=123.
        // Changing the key order or spelling changes the signed text.
        sign = DesUtil.encrypt("account=" + account + "&accountType=" + accountType + "&openId=" + openId + "&time=" + time);

        // The callback gets copies because account, accountType and openId are reassigned above,
        // so they are not effectively final and cannot be captured directly.
        String account2 = account;
        String accountType2 = accountType;
        String openId2 = openId;
        ApiManager.getInstance().thirdPartLogin(account, accountType, openId, time, sign, new Callback<HttpResult<UserInfo>>() {
            @Override
            public void onResponse(Call<HttpResult<UserInfo>> call, Response<HttpResult<UserInfo>> response) {
                HttpResult<UserInfo> httpResult = response.body();
                // Success needs a non-null body with code 0. Retrofit gives a null body for
                // non-2xx replies, so HTTP errors also go to the login screen.
                if (httpResult != null && httpResult.getCode() == 0) {
                    if ("wechat".equalsIgnoreCase(accountType2)) {
                        Logger.d("Auto login success.\nLogin Mode : %s\nAccount : %s", "loginModeWechat", openId2);
                    } else if ("facebook".equalsIgnoreCase(accountType2)) {
                        Logger.d("Auto login success.\nLogin Mode : %s\nAccount : %s", "loginModeFacebook", account2);
                    } else if ("line".equalsIgnoreCase(accountType2)) {
                        Logger.d("Auto login success.\nLogin Mode : %s\nAccount : %s", "loginModeLine", account2);
                    } else if ("zalo".equalsIgnoreCase(accountType2)) {
                        Logger.d("Auto login success.\nLogin Mode : %s\nAccount : %s", "loginModeZalo", account2);
                    }
                    // The returned mobile phone overwrites loginPhoneNum, which phone mode reads
                    // on the next launch.
                    SharedPreferenceUtils.put(getInstance(), "loginPhoneNum", httpResult.getData().getMobilePhone());
                    Intent intent = new Intent(getInstance(), MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task instead
                    // of stacking a new one. needToRefershUser is set before the activity starts.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Utility.needToRefershUser = true;
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(WelcomeActivity.this, RichLoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<HttpResult<UserInfo>> call, Throwable t) {
                // Network or conversion failures are reported to Bugly as a new Throwable that
                // carries only the message. The saved loginMode is left as is on this path, unlike
                // the account-mode failure.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
                Intent intent = new Intent(WelcomeActivity.this, RichLoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // layMain is assigned in onCreate before the offline return, so it is set whenever this
        // runs. Clearing the background and the drawable's callback, then swapping in an empty
        // layout, drops the views' hold on the welcome bitmap.
        BitmapDrawable bmpDrawable = (BitmapDrawable) layMain.getBackground();
        layMain.setBackgroundResource(0);
        if (bmpDrawable != null)
            bmpDrawable.setCallback(null);
        layMain = null;
        setContentView(R.layout.view_null);
        System.gc();
        super.onDestroy();
    }
//-----------------------------------------------登录------------------------------------------------------------------------------------
    public void CheckUserInfo() {
        //開執行緒
        MyHandler handler = new MyHandler(this);
        // MyHandler is created on the calling main thread, so RunCheckLogin runs there. The worker
        // stores either the JSON string or an empty string under loginResult, then posts
        // RunCheckLogin in both cases.
        new Thread(new Runnable() {

            public void run() {
                // The stored user's account and password serve both as the service credentials and
                // as the strUserAccount and strPassword parameters.
                RichUser RU = Utility.GetUser(getApplicationContext());

                HttpsServiceUtility httpsService = new HttpsServiceUtility(
                        "GetLoginUserInfo", "http://Rich/",
                        Utility.FormatServiceAddress("https://service.example/commonservice.asmx?WSDL"),
                        RU.GetAccountNo(), RU.GetPassword());
                // 添加参数

                httpsService.AddPara("strUserAccount", RU.GetAccountNo());
                httpsService.AddPara("strPassword", RU.GetPassword());
                httpsService.AddPara("strMobileModel", AppSystem
                        .GetMobileModle(getInstance()));
                httpsService.AddPara("strSIMOperatorName",
                        AppSystem.GetSimOperatorName(getInstance()));
                httpsService.AddPara("strAppVersion", String.valueOf(GetAppVersion()));

                // Blocks this worker thread for the call; 10000 is passed as the timeout value.
                Object response = httpsService.CallService(10000);

                if (response != null) {
                    Utility.AddThreadValue("loginResult", Utility
                            .GetJsonStringFromService(response));
                } else {

                    Utility.AddThreadValue("loginResult", "");
                }
                // The post comes after AddThreadValue, so RunCheckLogin always finds a value to
                // read.
                handler.post(RunCheckLogin);                                                    //執行緒和主執行緒綁定
            }
        }).start();

    }


    @Override
    public void onResume() {
        super.onResume();
        // JPush is told about resume here and pause in onPause, using the application context both
        // times.
        JPushInterface.onResume(this.getApplicationContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        JPushInterface.onPause(this.getApplicationContext());
    }


}
