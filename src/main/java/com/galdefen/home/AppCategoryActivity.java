/*
 * Shows the app categories for the signed-in user and opens a per-category screen when one is
 * tapped. onCreate sets up the edge-to-edge title bar, the back button and a reveal animation. If
 * a user is stored, it then calls the GetCategoryByUser web service through InvokeService,
 * choosing the endpoint from the user's account and country. RunUI reads the reply stored under
 * categoryResult and turns the JSON array into AppCategory items in the device language. It then
 * sets the list adapter, hides the progress HUD and removes the stored reply.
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

import com.Adapter.AppCategoryAdapter;
import com.Utils.XToastUtils;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.util.AndroidBug5497Workaround;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.AppCategory;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCategoryActivity extends BaseActivity {
    private ListView lv;
    private SVProgressHUD mSVProgressHUD;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private RelativeLayout mRlTitleBar;
    private View mViewRoot;

    /**
     * Key shared by the service call and RunUI: the call receives it as its last string argument,
     * and RunUI reads and removes the reply under it, so both must use this exact string.
     */
    private final String categoryResult = "CategoryReslutl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSVProgressHUD = new SVProgressHUD(this);
        setContentView(R.layout.activity_main_app_category);
        // From API 21 on, content is drawn under a transparent status bar, so the title bar is
        // pushed down by the status bar height to stay visible. Its layout params are cast to
        // LinearLayout.LayoutParams, so its parent in the layout must be a LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

            mRlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) mRlTitleBar.getLayoutParams();
            linearLayoutParams.setMargins(0, ViewUtils.getStatusBarHeight(this), 0, 0);
            mRlTitleBar.setLayoutParams(linearLayoutParams);
            AndroidBug5497Workaround.assistActivity(this);
        }
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(this.getString(R.string.main_add__myfavorite));

        mViewRoot = findViewById(R.id.view_root);
        com.Utils.ViewUtils.revealAnimation(this.getInstance(), true, mViewRoot);

        lv = (ListView) findViewById(R.id.lv);
        // CategoryName gets the English name that RunUI stores as the tag, not the localized name
        // on screen, so the next screen receives the same key in every language. SINGLE_TOP with
        // CLEAR_TOP reuses an existing AppsInCategoryActivity in the task and drops the activities
        // above it, instead of stacking a new copy.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(view.getContext(), AppsInCategoryActivity.class);
                AppCategory c = (AppCategory) parent.getItemAtPosition(position);
                intent.putExtra("CategoryName", c.getCategoryTag());
                //clear top
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        RichUser user = Utility.GetUser(this);
        // With no stored user nothing is requested, the HUD never appears and the list stays
        // empty.
        if (user != null) {
            Hashtable<String, Object> request = new Hashtable<String, Object>();
            request.put("strAccount", user.GetAccountNo());
            request.put("strCountry", user.GetCountry());
            request.put("strDepartment", user.GetDepartment());
            request.put("strOffice", user.GetOffice());

            mSVProgressHUD.showWithStatus(getString(R.string.Init));
            // India accounts use one host; all other accounts use a second host. Only the branch
            // for countries other than Vietnam adds a final argument of 60 * 1000 = 60000, and it
            // passes getInstance() rather than this.
            if (Utility.IsIndiaUser(user.GetAccountNo())) {
                InvokeService.InvokeHttpsSrv("https://india.service.example:8088/commonservice.asmx?WSDL",
                        "http://Rich/", "GetCategoryByUser",
                        request, RunUI, this, categoryResult);
            } else {
                if ("Vietnam".equalsIgnoreCase(user.GetCountry())) {
                    InvokeService.InvokeHttpsSrv("https://mobile.service.example/commonservice.asmx?WSDL",
                            "http://Rich/", "GetCategoryByUser",
                            request, RunUI, this, categoryResult);
                } else {
                    InvokeService.InvokeHttpsSrv("https://mobile.service.example/commonservice.asmx?WSDL",
                            "http://Rich/", "GetCategoryByUser",
                            request, RunUI, this.getInstance(), categoryResult, 60 * 1000);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Plays the reveal animation in reverse and does not call super.onBackPressed(), so
        // leaving the screen depends on what revealAnimation does.
        com.Utils.ViewUtils.revealAnimation(this.getInstance(), false, mViewRoot);
    }

    /**
     * Runs once the service reply is stored; it touches the ListView, HUD and toasts, so it has to
     * run on the main thread.
     */
    private Runnable RunUI = new Runnable() {

        @Override
        public void run() {

            String str = Utility.GetThreadValue(categoryResult);
            try {
                // The reply has three outcomes: exception text is shown as a toast unchanged, an
                // empty service message shows NoData, and anything else is parsed as a JSON array.
                if (Utility.IsException(str)) {
                    XToastUtils.show(str);
                } else if (Utility.IsServiceMsgEmpty(str)) {
                    XToastUtils.show(getString(R.string.NoData));
                } else {
                    JSONArray ja = new JSONArray(str);
                    List<AppCategory> listAppCategory = new ArrayList<>();
                    final int lenth = ja.length();
                    JSONObject jsonObj;
                    String cName;
                    String cImage;
                    // Example: with lCode "vi" the name comes from CategoryVietnamName, while an
                    // unlisted code such as "fr" falls back to CategoryEnglishName. Every key is
                    // read with getString, so one missing key throws JSONException and the whole
                    // list is dropped.
                    String lCode = AppSystem.getSystemLanguage(AppCategoryActivity.this.getInstance());
                    for (int i = 0; i < lenth; i++) {
                        jsonObj = (JSONObject) ja.get(i);
                        String cID = jsonObj.getString("CategoryID");
                        if (lCode.equalsIgnoreCase("zh")) {
                            cName = jsonObj.getString("CategoryChineseName");
                        } else if (lCode.equalsIgnoreCase("vi")) {
                            cName = jsonObj.getString("CategoryVietnamName");
                        } else if (lCode.equalsIgnoreCase("th")) {
                            cName = jsonObj.getString("CategoryThailandName");
                        } else if (lCode.equalsIgnoreCase("ko")) {
                            cName = jsonObj.getString("CategoryKoreaName");
                        } else {
                            cName = jsonObj.getString("CategoryEnglishName");
                        }
                        // "CategroyImage" must keep this exact spelling to match the key in the
                        // reply.
                        cImage = jsonObj.getString("CategroyImage");

                        AppCategory ac = new AppCategory(cImage, cName, cID);
                        ac.setCategoryTag(jsonObj.getString("CategoryEnglishName"));
                        listAppCategory.add(ac);
                    }
                    AppCategoryAdapter adapter = new AppCategoryAdapter(listAppCategory, AppCategoryActivity.this.getInstance(), AppCategoryActivity.this.getInstance());
                    AppCategoryActivity.this.lv.setAdapter(adapter);
                }
            } catch (JSONException e) {
                String errorMessage = e.getMessage();
                XToastUtils.show(errorMessage);
            } finally {
                // finally runs on every outcome, so the HUD is hidden and the stored reply is
                // removed even after an error, which leaves no old value under categoryResult for
                // the next request.
                if (AppCategoryActivity.this.mSVProgressHUD.isShowing())
                    AppCategoryActivity.this.mSVProgressHUD.dismiss();
                Utility.RemoveThreadValue(categoryResult);
            }

        }

    };
}
