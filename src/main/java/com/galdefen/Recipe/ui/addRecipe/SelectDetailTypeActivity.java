/*
 * Shows the second-level recipe types under one major type and sends the user's pick on to the
 * next step. initData takes the type tree from the RecipeTypeData cache for the current language
 * and user country. On a miss it fetches the tree with ApiManager behind a loading popup, stores
 * it in the cache and only then calls initListView. initListView lists the subclass entries of the
 * matching major type, and each tap reads the hidden id from the row. Depending on the isModify
 * and newType extras, the tap returns that id as a result or starts SelectNewTypeActivity,
 * InputNameActivity or UploadImageToLibraryActivity.
 */
package com.galdefen.Recipe.ui.addRecipe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.Utils.ClickUtils;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.RecipeTypeData;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.data.model.RecipeCampaign;
import com.galdefen.Recipe.data.model.RecipeType;
import com.galdefen.Recipe.ui.imageLibrary.UploadImageToLibraryActivity;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectDetailTypeActivity extends RichBaseActivity {
    /**
     * Intent extra keys read in onCreate; SelectMajorTypeActivity uses these constants when it
     * passes the major type id, the title and the campaign.
     */
    public static final String MAJOR_TYPE_ID = "majorTypeId";
    public static final String NAME = "name";
    public static final String CAMPAIGN = "Campaign";
    /**
     * Full type tree, taken from the cache or the network; it stays null until initData finds or
     * fetches one.
     */
    private List<RecipeType> mRecipeTypes;
    private String mMajorTypeId;
    private String mName;
    /**
     * Chooses what a tap opens: 0 opens SelectNewTypeActivity, 1 opens InputNameActivity with the
     * campaign, and 2 opens UploadImageToLibraryActivity; any other value makes a tap do nothing
     * unless mIsModify is set.
     */
    private int mNewType;
    /**
     * When true, a tap hands the sub type id back to the caller instead of opening a screen, and
     * this takes priority over mNewType.
     */
    private boolean mIsModify;
    private LinearLayout mLlLoadFailed;
    private Button mBtnReload;
    private RecipeCampaign mCampaign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_detail_type);
        Intent intent = getIntent();
        mNewType = this.getIntent().getIntExtra("newType", 0);
        mIsModify = this.getIntent().getBooleanExtra("isModify", false);
        mMajorTypeId = intent.getStringExtra(MAJOR_TYPE_ID);
        mName = intent.getStringExtra(NAME);
        mCampaign = (RecipeCampaign) this.getIntent().getSerializableExtra(CAMPAIGN);
        mLlLoadFailed = (LinearLayout) this.findViewById(R.id.ll_load_failed);
        mBtnReload = (Button) this.findViewById(R.id.btn_reload);
        // Retrying runs the whole cache-or-fetch path again, so a later successful response hides
        // the failure panel.
        mBtnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        // The major type name passed in the extras becomes the screen title.
        this.initTitleBar(mName);
        initData();
    }

    private void initData() {
        // The cache is keyed by language and country, so the fetched list must be stored under the
        // same pair that was looked up.
        String currentLang = AppSystem.GetLanguageCode(getInstance());
        String country = Utility.GetUser(this.getInstance()).GetCountry();
        mRecipeTypes = RecipeTypeData.getInstance().getData(currentLang, country);
        // On a cache miss the list is built only from the response callback, so no rows show until
        // the request returns.
        if (mRecipeTypes == null) {
            BasePopupView loadingPopup = new XPopup.Builder(getInstance())
                    .dismissOnTouchOutside(false)
                    .asLoading(getString(R.string.loading))
                    .show();
            ApiManager.getInstance().getRecipeType(currentLang, country, new Callback<List<RecipeType>>() {
                @Override
                public void onResponse(Call<List<RecipeType>> call, Response<List<RecipeType>> response) {
                    if (loadingPopup.isShow()) {
                        loadingPopup.dismiss();
                    }
                    // The failure panel is shown when the body is null. In that case the list is
                    // not built.
                    mLlLoadFailed.setVisibility(response.body() != null ? View.GONE : View.VISIBLE);
                    if (response.body() != null) {
                        mRecipeTypes = response.body();
                        // The cache is cleared before the new list is added, so it holds only the
                        // latest language and country pair.
                        RecipeTypeData.getInstance().clearData();
                        RecipeTypeData.getInstance().addData(currentLang, country, mRecipeTypes);
                        initListView();
                    }
                }

                @Override
                public void onFailure(Call<List<RecipeType>> call, Throwable throwable) {
                    // The popup is dismissed on a new Handler after 100 ms, while the failure
                    // panel, the toast with the error message and the crash report happen at once.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (loadingPopup.isShow()) {
                                loadingPopup.dismiss();
                            }
                        }
                    }, 100);
                    mLlLoadFailed.setVisibility(View.VISIBLE);
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + throwable.getMessage());
                    CrashReport.postCatchedException(new Throwable(throwable.getMessage()));
                }
            });
        } else {
            initListView();
        }
    }

    private void initListView() {
        // Starts empty so that the list shows no rows when no major type matches. The loop keeps
        // the last entry whose id equals mMajorTypeId, ignoring case; for example, major id "1"
        // selects the entry whose id is "1".
        List<RecipeType.SecondLevelType> subType = new ArrayList<RecipeType.SecondLevelType>();
        for (RecipeType type : mRecipeTypes) {
            if (mMajorTypeId.equalsIgnoreCase(type.getId())) {
                subType = type.getSubClass();
            }
        }
        // Each row map has the keys "Name" and "Id", which are bound to the visible text and to
        // the sybtype_id view; the click handler later reads the chosen id back from that view.
        List<Map<String, String>> listItems = new ArrayList<>();
        for (int i = 0; i < subType.size(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("Name", subType.get(i).Name);
            map.put("Id", subType.get(i).Id);
            listItems.add(map);
        }
        ListView lv = (ListView) this.findViewById(R.id.detail_type_list);
        SimpleAdapter adapter = new SimpleAdapter(SelectDetailTypeActivity.this, listItems,
                R.layout.recipe_subtype_item,
                new String[]{"Name", "Id"},
                new int[]{R.id.subtype_text, R.id.sybtype_id});
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A repeat tap on the same view id inside the ClickUtils window is dropped, so one
                // pick does not start two screens.
                if (ClickUtils.isFastDoubleClick(view.getId())) {
                    return;
                }
                // The sub type id is read from the row's bound text, not worked out from the list
                // position.
                TextView subTypeText = (TextView) view.findViewById(R.id.sybtype_id);
                if (mIsModify) {
                    Intent intent = new Intent();
                    // The key "subTypeID" matches the one that SelectMajorTypeActivity reads for
                    // request 101.
                    intent.putExtra("subTypeID", subTypeText.getText().toString());
                    SelectDetailTypeActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }else
                 if (mNewType == 0) {
                    Intent intent = new Intent(SelectDetailTypeActivity.this, com.galdefen.Recipe.ui.addRecipe.SelectNewTypeActivity.class);
                    // The major id goes under SelectNewTypeActivity's key "majorTypeID", which
                    // differs in case from this screen's own "majorTypeId" key.
                    intent.putExtra(SelectNewTypeActivity.MAJOR_TYPE_ID, mMajorTypeId);
                    intent.putExtra(SelectNewTypeActivity.SUB_TYPE_ID, subTypeText.getText().toString());
                    startActivity(intent);
                } else if (mNewType == 1) {
                    Intent intent = new Intent(SelectDetailTypeActivity.this, InputNameActivity.class);
                    intent.putExtra(SelectNewTypeActivity.MAJOR_TYPE_ID, mMajorTypeId);
                    intent.putExtra(SelectNewTypeActivity.SUB_TYPE_ID, subTypeText.getText().toString());
                    // Only this path forwards the campaign that arrived in the extras.
                    intent.putExtra(CAMPAIGN, mCampaign);
                    startActivity(intent);
                } else if (mNewType == 2) {
                    Intent intent = new Intent(SelectDetailTypeActivity.this, UploadImageToLibraryActivity.class);
                    // Only the sub type id is passed on this path; the major type is not sent.
                    intent.putExtra(SelectNewTypeActivity.SUB_TYPE_ID, subTypeText.getText().toString());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onReceiveEvent(MessageEvent event) {
        // An event with code 1004 finishes this screen and other codes are ignored; the major-type
        // and new-type screens handle the code in the same way.
        switch (event.getCode()) {
            case 1004:
                finish();
                break;
        }
    }

}
