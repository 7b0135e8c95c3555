/*
 * Builds and saves a recipe's ingredient groups as a stack of IngredientPartView rows inside a
 * scroll container. Existing groups are loaded from the server when an ID is passed; otherwise the
 * page starts with one empty group. Every save decision compares the current groups, serialized to
 * JSON, with the last saved JSON snapshot. That comparison decides whether saving calls the
 * server, whether back asks for confirmation, and what is forwarded as isIngredientChange. A
 * successful save replaces mRecipeId with the server's ID, refreshes the snapshot and posts an
 * event, and can then sum cost and weight and open InputStepActivity.
 */
package com.galdefen.Recipe.ui.addRecipe;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import com.Utils.ClickUtils;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.data.model.RecipeCampaign;
import com.galdefen.Recipe.data.model.RecipeIngredient;
import com.galdefen.Recipe.data.model.Result;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InputIngredientActivity extends RichBaseActivity {
    /**
     * Intent extra keys read in initData; ID is also written back to the caller on back, while
     * recipeType and the extras sent onward use literal keys.
     */
    public static final String TITLE = "title";
    public static final String ID = "id";
    public static final String MAJOR_TYPE_ID = "majorTypeID";
    public static final String SUB_TYPE_ID = "subTypeID";
    public static final String DESCRIPTION = "description";
    public static final String IS_ADMIN_RECIPE = "isAdminRecipe";
    public static final String NEED_SAVE = "needSave";
    public static final String ACCOUNT_NO = "accountNo";
    public static final String ACCOUNT_COUNTRY = "accountCountry";
    public static final String CAMPAIGN = "Campaign";

    /**
     * Must stay in the same order as mLlContainer's children, because RemoveIngredientPart removes
     * the same position from both and renumbers by child position.
     */
    public List<IngredientPartView> mIngredientList = new ArrayList<>();

    private ScrollView mScrollView;
    private LinearLayout mLlContainer;
    private Button mBtnAddNew;
    private Button mBtnAddTemplate;
    private Button mBtnNext;

    /**
     * Any value other than 2, including 0 when the extra is absent, takes the public-recipe paths.
     */
    private int mRecipeType; //1 for public,2 for official
    private String mRecipeId;
    private String mRecipeTitle;
    private String mAccountNo;
    private String mAccountCountry;
    private String mRecipeMajorTypeId;
    private String mRecipeSubTypeID;
    private RecipeCampaign mCampaign;

    private String mRecipeDescription;
    /**
     * "N" forces a save even without edits; set to "Y" after a successful official save.
     */
    private String mIsAdminRecipe;//only official recipe uses this
    private boolean mNeedSaveTitle;
    /**
     * JSON of the groups as last loaded or saved; stays null until the load response arrives when
     * editing an existing recipe.
     */
    private String mLastSavedIngredient;
    /**
     * Recomputed on every saveRecipe call, even when no request is sent, and forwarded to
     * InputStepActivity.
     */
    private boolean mIsIngredientChange;
    private BigDecimal mTotalCost;
    private BigDecimal mTotalWeight;
    private static final int TEMPLATE_REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_input_ingredient);
        // initView must run first: listeners attach to the views it finds, and initData may call
        // addIngredientPart, which needs mLlContainer and mScrollView.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        initTitleBar(getResources().getString(R.string.ingredient));
        initTvFunction(getResources().getString(R.string.save));
        mScrollView = findViewById(R.id.scroll_view);
        mLlContainer = findViewById(R.id.content_layout);
        mBtnAddNew = findViewById(R.id.add_new);
        mBtnAddTemplate = findViewById(R.id.import_template);
        mBtnNext = findViewById(R.id.doneButton);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the scroll view can still
        // reach the lower rows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initListener() {
        mTvFunction.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                //先存檔，不用跳頁
                saveRecipe(false);
            }
        });

        mBtnAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addIngredientPart();
            }
        });

        mBtnAddTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //避免開兩個範本
                if (ClickUtils.isFastDoubleClick(v.getId())){
                    return;
                }
                Intent intent = new Intent(InputIngredientActivity.this, IngredientTemplateActivity.class);
                intent.putExtra("accountNo", mAccountNo);
                // The chosen template comes back through onActivityResult under
                // TEMPLATE_REQUEST_CODE.
                startActivityForResult(intent, TEMPLATE_REQUEST_CODE);
            }
        });

        mBtnNext.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                //避免連點兩次
                if (ClickUtils.isFastDoubleClick(v.getId()))
                    return;
                //先存檔
                saveRecipe(true);
            }
        });
    }

    //獲取傳遞過來的已輸入的數據
    private void initData() {
        Intent intentFromInputTitleFragment = getIntent();
        mRecipeType = intentFromInputTitleFragment.getIntExtra("recipeType", 0);
        mRecipeMajorTypeId = intentFromInputTitleFragment.getStringExtra(MAJOR_TYPE_ID);
        mRecipeSubTypeID = intentFromInputTitleFragment.getStringExtra(SUB_TYPE_ID);
        // TITLE and DESCRIPTION must be present, because trim is called directly on the returned
        // strings.
        mRecipeTitle = intentFromInputTitleFragment.getStringExtra(TITLE).trim();
        mRecipeDescription = getIntent().getStringExtra(DESCRIPTION).trim();
        // When true, the next save is sent even if the ingredients match the snapshot.
        mNeedSaveTitle = getIntent().getBooleanExtra(NEED_SAVE, false);
        mAccountNo = intentFromInputTitleFragment.getStringExtra(ACCOUNT_NO);
        mAccountCountry = intentFromInputTitleFragment.getStringExtra(ACCOUNT_COUNTRY);
        mCampaign = (RecipeCampaign) getIntent().getSerializableExtra(CAMPAIGN);
        // Official recipes always fetch their groups by ID together with the admin flag.
        if (mRecipeType == 2) {//Official recipe
            mIsAdminRecipe = intentFromInputTitleFragment.getStringExtra(IS_ADMIN_RECIPE);
            mRecipeId = getIntent().getStringExtra(ID);

            // Touching outside cannot dismiss the popup; the callback dismisses it when the
            // response or failure arrives.
            BasePopupView loadingPopup = new XPopup.Builder(getInstance())
                    .dismissOnTouchOutside(false)
                    .asLoading(getString(R.string.loading))
                    .show();
            ApiManager.getInstance().getRecipeIngredientAdmin(
                    mRecipeId, mIsAdminRecipe,
                    getRecipeIngredientCallback(loadingPopup));
        } else {//Public recipe
            // A public recipe with an ID is being edited, so its saved groups are fetched.
            if (getIntent().hasExtra(ID)) {
                mRecipeId = getIntent().getStringExtra(ID);
                BasePopupView loadingPopup = new XPopup.Builder(getInstance())
                        .dismissOnTouchOutside(false)
                        .asLoading(getString(R.string.loading))
                        .show();
                ApiManager.getInstance().getRecipeIngredient(
                        mRecipeId,
                        getRecipeIngredientCallback(loadingPopup));
            } else {//creating recipe
                addIngredientPart();
                // The snapshot is taken right away, so leaving an untouched new page counts as
                // unchanged and skips the dialog.
                mLastSavedIngredient = ViewUtils.object2Json(getInputtedIngredient());
            }
        }
    }

    private Callback<List<RecipeIngredient>> getRecipeIngredientCallback(BasePopupView loadingPopup) {
        return new Callback<List<RecipeIngredient>>() {
            @Override
            public void onResponse(Call<List<RecipeIngredient>> call, Response<List<RecipeIngredient>> response) {
                // Builds one IngredientPartView per returned group, appending each to both the
                // container and mIngredientList so their positions match.
                if (loadingPopup.isShow()) {
                    loadingPopup.dismiss();
                }
                // Retrofit returns a null body for unsuccessful HTTP responses, which lands in the
                // toast branch.
                List<RecipeIngredient> ingredientList = response.body();
                if (ingredientList != null) {
                    IngredientPartView newInput;
                    for (int i = 0; i < ingredientList.size(); i++) {
                        newInput = new IngredientPartView(InputIngredientActivity.this, mRecipeType, mAccountNo, mAccountCountry);
                        newInput.setName(ingredientList.get(i).getName());
                        newInput.SetIngredients(ingredientList.get(i).getIngredients());
                        mLlContainer.addView(newInput);
                        mIngredientList.add(newInput);
                        // The index is set after adding, so numbering is 1-based: the first group
                        // gets 1, the third gets 3.
                        newInput.setIndex(mIngredientList.size());
                    }
                    if (mIngredientList.size() <= 0) {
                        // An empty list from the server still leaves one empty group on screen.
                        addIngredientPart();
                    }
                    // The snapshot is read back from the built views, so it matches later
                    // comparisons, which also serialize view data.
                    mLastSavedIngredient = ViewUtils.object2Json(getInputtedIngredient());
                } else {
                    XToastUtils.show(getString(R.string.can_not_connect_to_server));
                }
            }

            @Override
            public void onFailure(Call<List<RecipeIngredient>> call, Throwable t) {
                // dismiss the loading popup after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                    }
                }, 100);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                // Only the message is reported to the crash reporter, wrapped in a new Throwable,
                // so the original stack trace is not sent.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        };
    }

    private void saveRecipe(boolean goNext) {
        //不允許有空白的配方
        if (goNext && hasEmptyIngredient()) {
            XToastUtils.show(getString(R.string.please_add_ingredient));
            return;
        }
        //如果沒編輯過不用存檔
        String nowIngredient = ViewUtils.object2Json(getInputtedIngredient());
        mIsIngredientChange = !nowIngredient.equals(mLastSavedIngredient);
        // && binds tighter than ||, so a request is sent when an official recipe has flag "N",
        // when the JSON differs from the snapshot, or when mNeedSaveTitle is set.
        if (mRecipeType == 2 && "N".equalsIgnoreCase(mIsAdminRecipe) ||
                !nowIngredient.equals(mLastSavedIngredient) ||
                mNeedSaveTitle) {
            BasePopupView loadingPopup = new XPopup.Builder(getInstance())
                    .dismissOnTouchOutside(false)
                    .asLoading(getString(R.string.Saving))
                    .show();
            //get ID
            if (mRecipeType == 2) {
                ApiManager.getInstance().saveRecipeAndIngredientAdmin(
                        mAccountNo,
                        mRecipeId,
                        mRecipeTitle,
                        mRecipeSubTypeID,
                        mRecipeDescription,
                        nowIngredient,
                        mIsAdminRecipe,
                        getSaveRecipeCallback(loadingPopup, goNext));
            } else {
                String campaignId;
                // With no campaign, an empty campaign ID is sent.
                if (mCampaign == null) {
                    campaignId = "";
                } else {
                    campaignId = mCampaign.getCampaignID();
                }

                ApiManager.getInstance().saveRecipeAndIngredient(
                        mAccountNo,
                        mRecipeId,
                        mRecipeTitle,
                        mRecipeSubTypeID,
                        mRecipeDescription,
                        nowIngredient,
                        campaignId,
                        getSaveRecipeCallback(loadingPopup, goNext));
            }
        } else {
            // Nothing to save, so the step page opens or success is shown without a request.
            if (goNext) {
                goNext();
            } else {
                XToastUtils.show(getString(R.string.Save_Success));
            }
        }
    }

    private Callback<Result> getSaveRecipeCallback(BasePopupView loadingPopup, boolean goNext) {
        return new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (loadingPopup.isShow()) {
                    loadingPopup.dismiss();
                }
                Result rechResult = response.body();
                // Only resultCode "Y" counts as success; any other code shows the server's
                // message.
                if (rechResult != null && rechResult.resultCode.equals("Y")) {
                    // The server's ID becomes the recipe's ID, so a newly created recipe sends it
                    // on later saves and returns it on back.
                    mRecipeId = rechResult.getRecipeId();
                    if (mRecipeType == 2) {
                        mIsAdminRecipe = "Y";
                    }
                    mNeedSaveTitle = false;
                    // mRecipeId was just updated and is part of every serialized group, so the
                    // snapshot must be retaken here or the next comparison would always differ.
                    mLastSavedIngredient = ViewUtils.object2Json(getInputtedIngredient());
                    if (goNext) {
                        goNext();
                    } else {
                        XToastUtils.show(getString(R.string.Save_Success));
                    }
                    if (mRecipeType == 2) {
                        // Event 1002 follows official saves and 1003 follows public saves.
                        EventBus.getDefault().post(new MessageEvent<>(1002));
                    }
                    if (mRecipeType == 1) {
                        EventBus.getDefault().post(new MessageEvent<>(1003));
                    }
                } else {
                    if (rechResult == null) {
                        XToastUtils.show(getString(R.string.Save_Failed) + "\nresult is null");
                    } else {
                        XToastUtils.show(getString(R.string.Save_Failed) + "\n" + rechResult.getResultMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                    }
                }, 100);
                XToastUtils.show(getString(R.string.Save_Failed) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        };
    }

    private void goNext() {
        // Sums price times quantity over every ingredient in every group, whatever its unit.
        // Weight counts g and ml as-is and kg and l times 1000; other units add nothing. Example:
        // 200 g at 0.05 plus 1.5 kg at 30 gives a cost of 10.00 + 45.0 = 55.00 and a weight of 200
        // + 1500.0 = 1700.0.
        mTotalCost = new BigDecimal("0");
        mTotalWeight = new BigDecimal("0");
        List<RecipeIngredient> inputtedIngredientList = getInputtedIngredient();
        BigDecimal price, quantity, actualWeight;

        for (RecipeIngredient each : inputtedIngredientList) {
            List<RecipeIngredient.Ingredient> ingredients = each.getIngredients();
            for (int i = 0, size = ingredients.size(); i < size; i++) {
                RecipeIngredient.Ingredient ingredient = ingredients.get(i);
                // Price and quantity go straight into the BigDecimal constructor, so each must be
                // a valid number for it.
                price = new BigDecimal(ingredient.getPrice());
                quantity = new BigDecimal(ingredient.getQuantity());
                mTotalCost = mTotalCost.add(price.multiply(quantity));

                if ("g".equalsIgnoreCase(ingredient.getQuantityUnit()) || "ml".equalsIgnoreCase(ingredient.getQuantityUnit())) {
                    actualWeight = new BigDecimal(ingredient.getQuantity());
                    mTotalWeight = mTotalWeight.add(actualWeight);
                } else if ("kg".equalsIgnoreCase(ingredient.getQuantityUnit()) || "l".equalsIgnoreCase(ingredient.getQuantityUnit())) {
                    actualWeight = (new BigDecimal(ingredient.getQuantity())).multiply(new BigDecimal("1000"));
                    mTotalWeight = mTotalWeight.add(actualWeight);
                }
            }
        }

        // Totals are sent as strings from BigDecimal.toString, alongside the change flag and the
        // current ID.
        Intent intent = new Intent(this, InputStepActivity.class);
        intent.putExtra("recipeType", mRecipeType);
        intent.putExtra("majorTypeID", mRecipeMajorTypeId);
        intent.putExtra("recipeId", mRecipeId);
        intent.putExtra("totalCost", String.valueOf(mTotalCost));
        intent.putExtra("totalWeight", String.valueOf(mTotalWeight));
        intent.putExtra("isIngredientChange", mIsIngredientChange);
        intent.putExtra("accountNo", mAccountNo);
        intent.putExtra("accountCountry", mAccountCountry);
        intent.putExtra("Campaign", mCampaign);
        startActivity(intent);
    }

    private void addIngredientPart() {
        IngredientPartView ingredientPartView = new IngredientPartView(this, mRecipeType, mAccountNo, mAccountCountry);
        mLlContainer.addView(ingredientPartView);
        mIngredientList.add(ingredientPartView);
        ingredientPartView.setIndex(mIngredientList.size());//這裡index上來為1
        // Scrolls to the bottom so the newly added group comes into view.
        mScrollView.fullScroll(View.FOCUS_DOWN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; the template screen must then return a "template"
        // extra in a non-null Intent.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TEMPLATE_REQUEST_CODE:
                    addIngredientPart((RecipeIngredient) data.getSerializableExtra("template"));
                    break;
                default:
                    break;
            }
        }
    }

    //范本
    private void addIngredientPart(RecipeIngredient recipeIngredient) {
        // Builds a group prefilled from the chosen template and appends it like a new group.
        IngredientPartView inputIngredientRichNew = new IngredientPartView(this, mRecipeType, mAccountNo, mAccountCountry, recipeIngredient);
        int num = getInputtedIngredient().size();
        if (num <= 0) {
            mIngredientList.clear();
            mLlContainer.removeAllViews();
            inputIngredientRichNew.setIndex(0);
        }
        mLlContainer.addView(inputIngredientRichNew);
        mIngredientList.add(inputIngredientRichNew);
        // The index is the list size after adding, so it stays 1-based.
        inputIngredientRichNew.setIndex(mIngredientList.size());
        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    private List<RecipeIngredient> getInputtedIngredient() {
        // A new list is built on each call, and every group is stamped with the current mRecipeId,
        // so the ID is part of each serialized snapshot.
        List<RecipeIngredient> list = new ArrayList<>();
        for (IngredientPartView each : mIngredientList
        ) {
            RecipeIngredient data = each.getData();
            data.setId(mRecipeId);
            list.add(data);
        }
        return list;
    }

    private boolean hasEmptyIngredient() {
        // True when there are no groups at all or any group has zero ingredients.
        if (mIngredientList.size() <= 0) {
            return true;
        }
        for (IngredientPartView each : mIngredientList
        ) {
            if (each.getData().getIngredients().size() <= 0) {
                return true;
            }
        }
        return false;
    }

    public void RemoveIngredientPart(int index) {
        // index is the 0-based position in both the container and mIngredientList, whereas
        // displayed indexes are 1-based.
        mLlContainer.removeViewAt(index);
        mIngredientList.remove(index);
        //跟着index 重新排列
        int id = 0;
        IngredientPartView child;
        // Renumbers the remaining children from 1. Example: removing position 1 from groups 1, 2,
        // 3 leaves two children, which become 1 and 2. The cast requires the container to hold
        // only IngredientPartView children.
        while (id < mIngredientList.size()) {
            child = (IngredientPartView) mLlContainer.getChildAt(id);
            id++;
            child.setIndex(id);
        }
    }

    @Override
    public void onReceiveEvent(MessageEvent event) {
        // Event 1004 closes this page.
        if (1004 == event.getCode()) {  //關閉本頁
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        //no data or no change,go previous page
        String ingredientList = ViewUtils.object2Json(getInputtedIngredient());
        // With no unsaved edits, the current ID goes back to the caller, including an ID created
        // by an earlier save on this page.
        if (ingredientList.equals(mLastSavedIngredient)) {
            //return updated recipeId
            Intent intent = new Intent();
            intent.putExtra(ID, mRecipeId);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            new AlertDialog.Builder(this, R.style.BDAlertDialog)
                    .setTitle(R.string.tips)
                    .setMessage(R.string.current_page_not_save)
                    .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirm discards unsaved edits and still returns the last saved ID.
                            Intent intent = new Intent();
                            intent.putExtra(ID, mRecipeId);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    })
                    .show();
        }
    }
}
