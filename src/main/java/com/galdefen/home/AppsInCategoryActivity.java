/*
 * Shows the apps of one category, named by the CategoryName intent extra, and lets the user add an
 * app to their own saved list by tapping it. onCreate builds an edge-to-edge title bar with back
 * and home buttons. If a user is signed in, it then shows a progress dialog and asks a web service
 * for the category's apps, choosing the endpoint and method by account and country. The call is
 * given RunUI and the appResult key; RunUI reads the reply by that key and fills the list with
 * names in the device language. A tap writes the app to MyAppDB for the current user and
 * broadcasts action.initMyApp.
 */
package com.galdefen.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Adapter.AppsInCategoryAdapter;
import com.Utils.XToastUtils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.DBHelper.MyAppDB;
import com.galdefen.Recipe.util.AndroidBug5497Workaround;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.MyApp;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppsInCategoryActivity extends BaseActivity {

    /**
     * Key shared by the service call and RunUI for storing and fetching the reply; RunUI removes
     * it once it has run.
     */
    private final String appResult = "AppsReslutl";
    private String strCategory = "";
    private ListView lv = null;
    /**
     * 服务返回后，填充该分类下的应用列表
     */
    private Runnable RunUI = new Runnable() {
        @Override
        public void run() {
            // Fetches the reply by the same key that onCreate hands to InvokeHttpsSrv.
            String strReturnResult = Utility.GetThreadValue(appResult);
            try {
                // Three outcomes: exception text is shown in a dialog, a non-empty reply is parsed
                // as a JSON array, and an empty reply gives the NoData message.
                if (Utility.IsException(strReturnResult)) {
                    MyMessage.AlertDialogMsg(getInstance(), strReturnResult);
                } else if (!Utility.IsServiceMsgEmpty(strReturnResult)) {
                    JSONArray jsonArray = new JSONArray(strReturnResult);
                    List<MyApp> list = new ArrayList<>();
                    int length = jsonArray.length();

                    // The display name follows the system language: zh, vi, th and ko each read
                    // their own field, and any other language, e.g. fr, falls back to
                    // APPEnglishName. A missing field throws JSONException, so no adapter is set
                    // and the list stays as it was.
                    String language = AppSystem.getSystemLanguage(getInstance());
                    for (int i = 0; i < length; i++) {
                        JSONObject childJSONObject = (JSONObject) jsonArray.get(i);
                        String otherName;
                        if (language.equalsIgnoreCase("zh")) {
                            otherName = childJSONObject.getString("ChineseName");
                        } else if (language.equalsIgnoreCase("vi")) {
                            otherName = childJSONObject.getString("VietnamName");
                        } else if (language.equalsIgnoreCase("th")) {
                            otherName = childJSONObject.getString("ThailandName");
                        } else if (language.equalsIgnoreCase("ko")) {
                            otherName = childJSONObject.getString("KoreaName");
                        } else {
                            otherName = childJSONObject.getString("APPEnglishName");
                        }
                        String appEnName = childJSONObject.getString("APPEnglishName");
                        String strAppID = childJSONObject.getString("StartID");
                        String image = childJSONObject.getString("AppImage");
                        // Entries with an empty AppImage are dropped, so the list can be shorter
                        // than the array; e.g. 5 entries with 2 blank images give 3 rows.
                        if (!"".equals(image)) {
                            list.add(new MyApp(strAppID, image, appEnName, otherName));

                        }
                    }

                    AppsInCategoryAdapter adapter = new AppsInCategoryAdapter(list, getInstance(), getInstance());
                    lv.setAdapter(adapter);
                } else
                    MyMessage.AlertMsg(getInstance(), getString(R.string.NoData));

            } catch (JSONException E) {
                MyMessage.AlertMsg(getInstance(), E.getMessage());
            } finally {
                // Runs on success, error and empty reply alike, so the dialog opened in onCreate
                // is closed and the stored reply cleared.
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue(appResult);
            }
        }
    };
    private RelativeLayout mRlTitleBar;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private ImageView mIvFunction;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_apps_in_category);
        // On Lollipop and later the layout extends behind a transparent status bar. The title bar
        // is therefore pushed down by the status bar height so it is not covered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            //Lay the content out behind the status bar.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

            mRlTitleBar = findViewById(R.id.rl_title_bar);
            // The cast requires the title bar's parent in the layout to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRlTitleBar.getLayoutParams();
            //sets statusbar
            params.setMargins(0, ViewUtils.getStatusBarHeight(this), 0, 0);
            mRlTitleBar.setLayoutParams(params);
            AndroidBug5497Workaround.assistActivity(this);
        }
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(getString(R.string.main_add__myfavorite));
        mIvFunction = findViewById(R.id.iv_function);
        mIvFunction.setVisibility(View.VISIBLE);
        mIvFunction.setImageResource(R.drawable.home);
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(),4),
                ViewUtils.dpToPx(getInstance(),4),
                ViewUtils.dpToPx(getInstance(),4),
                ViewUtils.dpToPx(getInstance(),4));
        mIvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP brings back an existing MainActivity and closes what sits above it;
                // finish() also ends this screen.
                Intent intent = new Intent(v.getContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        lv = findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The English name is the duplicate check, per user name, so the same app is
                // stored at most once for each user.
                MyApp app = (MyApp) parent.getItemAtPosition(position);
                MyAppDB dB = new MyAppDB(getInstance());
                if (!dB.isAppNameExist(app.getAppEName(), Utility.GetUser(getInstance()).GetUserName())) {
                    dB.InsertData("", app.getAppEName(), app.getAppCName(), app.getActivityName(), Utility.GetUser(getInstance()).GetUserName());
                    AppSystem.SendBroadcast("action.initMyApp", getInstance());
                }

                // Shown whether or not a row was inserted, so tapping an app already saved still
                // reports success without adding a second row.
                XToastUtils.showSuccess(getString(R.string.main_add__app_sucess));
            }
        });
        Intent intent = getIntent();
        strCategory = intent.getStringExtra("CategoryName");

        RichUser user = Utility.GetUser(this);
        // With no user, no request is made and no dialog is shown, leaving the list empty.
        if (null != user) {

            Hashtable<String, Object> params = new Hashtable<String, Object>();
            params.put("strAccount", user.GetAccountNo());
            params.put("strCategory", strCategory);
            params.put("strCountry", user.GetCountry());
            params.put("strOffice", user.GetOffice());
            params.put("strDepartment", user.GetDepartment());

            ProcessDlg.showProgressDialog(this, getString(R.string.Init));
            // India accounts use their own endpoint and method with no last argument, Vietnam
            // users pass 30000, and everyone else passes 60000.
            if (Utility.IsIndiaUser(user.GetAccountNo())) {
                InvokeService.InvokeHttpsSrv("https://india.mobile-service.example:8088/commonservice.asmx?WSDL", "http://service.example/", "GetAPPsByUserAndCategory", params, RunUI, this, appResult);
            } else if ("Vietnam".equalsIgnoreCase(user.GetCountry())) {
                InvokeService.InvokeHttpsSrv("https://mobile-service.example/commonservice.asmx?WSDL", "http://service.example/", "GetAPPListByUserAndCategory", params, RunUI, this, appResult, 30000);
            } else {
                InvokeService.InvokeHttpsSrv("https://mobile-service.example/commonservice.asmx?WSDL", "http://service.example/", "GetAPPListByUserAndCategory", params, RunUI, this, appResult, 60000);
            }
        }
    }
}
