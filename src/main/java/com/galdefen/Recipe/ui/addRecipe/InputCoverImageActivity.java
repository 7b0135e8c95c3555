/*
 * Collects a recipe's cover images, total weight, portion count and memo, shows the per-portion
 * cost and weight derived from them, and saves the result through ApiManager as a draft or as a
 * published recipe. onCreate runs initView, initListener and initData in that order. initData
 * reads the intent extras; for recipe types 1, 2 and 3 it also loads the stored images, memo,
 * weight and portion count from the server. Images live only as child views of mLlImageContainer,
 * and getImages reads their tags back as URLs. The mLastSaved* fields hold the last loaded or
 * saved values; the back-press prompt and the type-3 shortcut compare against them. A successful
 * save posts EventBus codes, and code 1004 closes this screen through onReceiveEvent.
 */
package com.galdefen.Recipe.ui.addRecipe;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.Utils.ClickUtils;
import com.Utils.GlideRoundTransform;
import com.Utils.ImageUtils;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galdefen.Common.Utility;
import com.galdefen.Common.xPopup.WeChatPresenter;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.data.model.RecipeCampaign;
import com.galdefen.Recipe.data.model.RecipeOverView;
import com.galdefen.Recipe.data.model.RecipeTotalWeight;
import com.galdefen.Recipe.data.model.Result;
import com.galdefen.Recipe.ui.recipeCheck.RecipePermissionActivity;
import com.galdefen.Recipe.util.EditTextWatcher;
import com.galdefen.Recipe.util.RecipeImageUpload;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callers set the behaviour through the extras keyed below plus an int extra "recipeType". Every
 * server call passes mRecipeId and mAccountNo straight from those extras.
 */
public class InputCoverImageActivity extends RichBaseActivity {
    /**
     * TOTAL_COST and TOTAL_WEIGHT are read as strings and parsed into BigDecimal in initData. A
     * missing or unparsable value becomes 0.
     */
    public static final String RECIPE_ID = "recipeId";
    public static final String TOTAL_COST = "totalCost";
    public static final String TOTAL_WEIGHT = "totalWeight";
    public static final String CAMPAIGN = "Campaign";
    public static final String IS_INGREDIENT_CHANGE = "isIngredientChange";
    public static final String MAJOR_TYPE_ID = "majorTypeID";

    /**
     * When ACCOUNT_COUNTRY equals "Vietnam", ignoring case, the weight field accepts integers only
     * and per-portion values are rounded to whole numbers instead of three decimals.
     */
    public static final String ACCOUNT_NO = "accountNo";
    public static final String ACCOUNT_COUNTRY = "accountCountry";
    private final String LOG_TAG = InputCoverImageActivity.class.getSimpleName();
    /**
     * Caps the number of child views in mLlImageContainer. The upload button is hidden once the
     * cap is reached, and the picker is limited to the remaining slots.
     */
    private static final int MAX_PICTURE_SIZE = 3;

    private EditText mEtProductNum;
    private EditText mEtWeight;
    private Button mBtnDone;

    private Button mBtnSaveDraft;
    private EditText mEtMemo;
    private TextView mTvImageUpload;
    private LinearLayout mLlImageContainer;
    private TextView mTvUnitG;
    private TextView mTvUnitMl;
    private BigDecimal mTotalCost;
    private BigDecimal mTotalWeight;
    private TextView mTvCostUnit;
    private TextView mTvUnitWeight;
    private TextView mTvTotalCost;
    /**
     * Unit label appended to the per-portion weight and to the weight sent to the server. It is
     * also used to strip the unit from the server's total weight text and to find the old unit in
     * unitClick.
     */
    private String mStrSelectedUnit;
    private String mRecipeId;
    /**
     * Types 2 and 3 hide the draft button, and type 3 labels the main button Next. Types 1 and 3
     * load data through the user endpoints and type 2 through the admin endpoints. Any other value
     * starts with an empty image list.
     */
    private int mRecipeType;
    /**
     * Together with mLastSavedProductNum and mLastSavedImages, this holds the values last loaded
     * from or accepted by the server. onBackPressed and the type-3 shortcut in saveAndPublish
     * compare the current fields against them. The memo is never part of that comparison.
     */
    private String mLastSavedWeight = "";
    private String mLastSavedProductNum = "";
    /**
     * JSON of the image URL list at the last load or save. For types 1 to 3 it stays null until
     * the overview response arrives.
     */
    private String mLastSavedImages;
    private RecipeImageUpload mImageUpload;
    private String mAccountNo;
    private String mAccountCountry;
    private RecipeCampaign mCampaign;
    private TextView mTvTag;
    /**
     * When true, the total weight returned by the server is ignored, so the weight passed in
     * TOTAL_WEIGHT stays in the field.
     */
    private boolean mIsIngredientChange;
    private String mRecipeMajorTypeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before listeners are attached. Listeners are attached before
        // initData, so the weight text set in initData already triggers the weight watcher. At
        // that point the portion count is still empty, so no per-portion weight is computed yet.
        setContentView(R.layout.activity_input_cover_image);
        initView();
        initListener();
        initData();
    }


    private void initView() {
        initTitleBar(getResources().getString(R.string.CoverImage));
        mBtnDone = findViewById(R.id.doneButton);
        mTvImageUpload = findViewById(R.id.image_upload);
        mLlImageContainer = findViewById(R.id.image_container);
        mTvUnitG = findViewById(R.id.tvUnitg);
        mTvUnitMl = findViewById(R.id.tvUnitml);
        mTvTotalCost = findViewById(R.id.tvTotalCost);
        mTvUnitWeight = findViewById(R.id.tvUnitWeight);
        mTvCostUnit = findViewById(R.id.tvCostUnit);
        mEtProductNum = findViewById(R.id.txtProductNum);
        mEtWeight = findViewById(R.id.txtWeight);
        mBtnSaveDraft = findViewById(R.id.btnSaveDraft);
        mEtMemo = findViewById(R.id.et_memo);
        mTvTag = findViewById(R.id.tv_tag);
        // Makes the window resize when the soft keyboard opens, so the fields lower on the screen
        // can still be scrolled into view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initListener() {
        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps repeated quickly on the same view id are dropped, so one tap cannot start
                // two publish requests.
                if (ClickUtils.isFastDoubleClick(v.getId())) {
                    return;
                }
                saveAndPublish();
            }
        });
        mTvImageUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick(v.getId())) {
                    return;
                }
                imageUploadClickListener(mLlImageContainer);
            }
        });


        mTvUnitMl.setOnClickListener(unitClick);
        mTvUnitG.setOnClickListener(unitClick);

        //分量输入后处理
        mEtWeight.addTextChangedListener(new EditTextWatcher(mEtWeight) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Recomputes the per-portion weight each time the total weight changes. If the
                // weight is cleared, the per-portion weight text is cleared too, but the
                // per-portion cost is left as it is.
                if (mEtWeight.getText() != null && mEtWeight.getText().length() > 0) {
                    // Runs the division only when the portion count is positive, because
                    // BigDecimal division by zero throws. With an empty or zero count, the
                    // previous per-portion text stays.
                    if (mEtProductNum.getText().length() > 0 && Float.parseFloat(mEtProductNum.getText().toString()) > 0) {
                        String unitWeight;
                        if ("Vietnam".equalsIgnoreCase(mAccountCountry)) {
                            // Rounding is HALF_UP. Vietnam shows whole numbers and other
                            // countries three decimals. A weight of 1000 over 3 portions gives 333
                            // for Vietnam and 333.333 elsewhere; 2 over 3 gives 1 and 0.667.
                            unitWeight = Utility.numberAddComma(String.valueOf(new BigDecimal(mEtWeight.getText().toString()).divide(new BigDecimal(mEtProductNum.getText().toString()), 0, BigDecimal.ROUND_HALF_UP)));
                        } else {
                            unitWeight = Utility.numberAddComma(String.valueOf(new BigDecimal(mEtWeight.getText().toString()).divide(new BigDecimal(mEtProductNum.getText().toString()), 3, BigDecimal.ROUND_HALF_UP)));
                        }
                        // The result is shown with the currently selected unit label appended.
                        // unitClick later relies on that suffix when it swaps the label.
                        mTvUnitWeight.setText(unitWeight + mStrSelectedUnit);
                    }
                } else {
                    mTvUnitWeight.setText("");
                }
            }
        });
        //份数改变时，计算成本
        mEtProductNum.addTextChangedListener(costUnitWatch);
        mBtnSaveDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick(v.getId())) {
                    return;
                }
                saveDraft();
            }
        });
    }


    /**
     * Runs on every change to the portion count. It recomputes the per-portion cost and, if a
     * weight is entered, the per-portion weight, because both are divided by the count. Example: a
     * total cost of 100 over 3 portions shows 33.333, or 33 for Vietnam. Clearing the count clears
     * both texts, while a count of 0 leaves them unchanged.
     */
    TextWatcher costUnitWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // onTextChanged already sees the new text, so reading mEtProductNum here gives the
            // updated count.
            if (mEtProductNum.getText() == null || mEtProductNum.getText().length() <= 0) {
                mTvCostUnit.setText("");
                mTvUnitWeight.setText("");
            } else {
                if (Float.parseFloat(mEtProductNum.getText().toString()) > 0) {
                    //VU价格不做小数点保留
                    String unitCost;
                    if ("Vietnam".equalsIgnoreCase(mAccountCountry)) {
                        unitCost = Utility.numberAddComma(String.valueOf(mTotalCost.divide(new BigDecimal(mEtProductNum.getText().toString()), 0, BigDecimal.ROUND_HALF_UP)));
                    } else {
                        unitCost = Utility.numberAddComma(String.valueOf(mTotalCost.divide(new BigDecimal(mEtProductNum.getText().toString()), 3, BigDecimal.ROUND_HALF_UP)));
                    }
                    // The currency prefix from Utility.getCurrency is prepended. The draft and
                    // publish requests send this exact display text, prefix included.
                    mTvCostUnit.setText(Utility.getCurrency(mAccountCountry) + unitCost);
                    if (mEtWeight.getText().length() > 0) {
                        String unitWeight;
                        if ("Vietnam".equalsIgnoreCase(mAccountCountry)) {
                            unitWeight = Utility.numberAddComma(String.valueOf(new BigDecimal(mEtWeight.getText().toString()).divide(new BigDecimal(mEtProductNum.getText().toString()), 0, BigDecimal.ROUND_HALF_UP)));
                        } else {
                            unitWeight =  Utility.numberAddComma(String.valueOf(new BigDecimal(mEtWeight.getText().toString()).divide(new BigDecimal(mEtProductNum.getText().toString()), 3, BigDecimal.ROUND_HALF_UP)));
                        }
                        mTvUnitWeight.setText(unitWeight + mStrSelectedUnit);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void initData() {
        Intent intent = getIntent();
        // recipeType defaults to 0, which takes the new-recipe path: draft button visible, button
        // labelled Publish, and nothing loaded from the server.
        mRecipeType = intent.getIntExtra("recipeType", 0);
        if (mRecipeType == 2 || mRecipeType == 3) {
            mBtnSaveDraft.setVisibility(View.GONE);
        } else {
            mBtnSaveDraft.setVisibility(View.VISIBLE);
        }
        if (mRecipeType == 3) {
            mBtnDone.setText(getString(R.string.Next));
        } else {
            mBtnDone.setText(getString(R.string.Publish));
        }
        mRecipeId = intent.getStringExtra(RECIPE_ID);
        mIsIngredientChange = intent.getBooleanExtra(IS_INGREDIENT_CHANGE, false);
        mRecipeMajorTypeId = intent.getStringExtra(MAJOR_TYPE_ID);
        mCampaign = (RecipeCampaign) getIntent().getSerializableExtra(CAMPAIGN);
        try {
            // new BigDecimal(null) throws when the extra is missing, and the catch turns that case
            // into 0 just like a malformed string. A zero total cost gives a per-portion cost of 0
            // for any count.
            mTotalCost = new BigDecimal(intent.getStringExtra(TOTAL_COST));
        } catch (Exception e) {
            mTotalCost = new BigDecimal("0");
        }
        try {
            mTotalWeight = new BigDecimal(intent.getStringExtra(TOTAL_WEIGHT));
        } catch (Exception e) {
            mTotalWeight = new BigDecimal("0");
        }
        mAccountNo = intent.getStringExtra(ACCOUNT_NO);
        mAccountCountry = intent.getStringExtra(ACCOUNT_COUNTRY);
        // Limits input to the same precision the Vietnam branch of the division uses, which is
        // whole numbers only.
        if ("Vietnam".equalsIgnoreCase(mAccountCountry)) {
            mEtWeight.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            mEtWeight.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        // Major type "4" starts in millilitres and every other type in grams. For types 1 to 3, a
        // stored total weight from the server may switch the unit afterwards.
        if ("4".equals(mRecipeMajorTypeId)) {
            mStrSelectedUnit = getString(R.string.Product_ml);
            mTvUnitMl.setTextColor(getResources().getColor(R.color.text_black));
            mTvUnitG.setTextColor(getResources().getColor(R.color.text_gray));
        } else {
            mStrSelectedUnit = getString(R.string.Product_g);
            mTvUnitG.setTextColor(getResources().getColor(R.color.text_black));
            mTvUnitMl.setTextColor(getResources().getColor(R.color.text_gray));
        }
        // Setting this text fires the weight watcher, which does nothing yet because the portion
        // count is still empty. setSelection puts the caret after the text.
        mEtWeight.setText(Utility.subZeroAndDot(String.valueOf(mTotalWeight)));
        mEtWeight.setSelection(mEtWeight.getText().length());
        mImageUpload = new RecipeImageUpload(this);
        //设置总成本
        mTvTotalCost.setText(Utility.getCurrency(mAccountCountry) + Utility.numberAddComma(String.valueOf(mTotalCost)));
        // Two independent requests are made. Only the total-weight callback holds the loading
        // popup, so the popup closes when that response arrives, whether or not the overview has
        // returned.
        if (mRecipeType == 1
                || mRecipeType == 3) {
            BasePopupView popupView = new XPopup.Builder(getInstance())
                    .dismissOnTouchOutside(false)
                    .asLoading(getString(R.string.loading))
                    .show();

            ApiManager.getInstance().getRecipeOverview(mRecipeId, getRecipeOverviewCallback());
            ApiManager.getInstance().getRecipeTotalWeight(mRecipeId, getRecipeTotalWeightCallback(popupView));

        } else if (mRecipeType == 2) {
            BasePopupView popupView = new XPopup.Builder(getInstance())
                    .dismissOnTouchOutside(false)
                    .asLoading(getString(R.string.loading))
                    .show();
            ApiManager.getInstance().getRecipeOverviewAdmin(mRecipeId, getRecipeOverviewCallback());
            ApiManager.getInstance().getRecipeTotalWeightAdmin(mRecipeId, getRecipeTotalWeightCallback(popupView));
        } else {
            // A new recipe snapshots the container before any image is added. Only images added
            // later therefore count as a change.
            mLastSavedImages = ViewUtils.object2Json(getImages());
        }

        if (mCampaign != null) {
            mTvTag.setVisibility(View.VISIBLE);
            // The campaign tag is shown wrapped in # characters, for example #Summer# for a tag
            // Summer.
            mTvTag.setText("#" + mCampaign.getTag() + "#");
        } else {
            mTvTag.setVisibility(View.GONE);
        }

    }

    /**
     * The same callback serves the user and admin overview requests. A response without a body,
     * including an HTTP error, only shows a connection toast.
     */
    private Callback<RecipeOverView> getRecipeOverviewCallback() {
        return new Callback<RecipeOverView>() {
            @Override
            public void onResponse(@NonNull Call<RecipeOverView> call, @NonNull Response<RecipeOverView> response) {
                RecipeOverView overView = response.body();
                if (overView != null) {
                    List<String> thumbnails = overView.getThumbnails();
                    // The snapshot is taken from the server list before the views are built.
                    // Because addNetImage2Layout tags each view with its URL, getImages returns
                    // the same list and the screen starts out unchanged.
                    mLastSavedImages = ViewUtils.object2Json(thumbnails);
                    for (String thumbnail : thumbnails) {
                        addNetImage2Layout(thumbnail, mLlImageContainer);
                    }
                    // The upload button's visibility is set once after all thumbnails are added. A
                    // container already holding the cap hides it.
                    if (mLlImageContainer.getChildCount() < MAX_PICTURE_SIZE) {
                        mTvImageUpload.setVisibility(View.VISIBLE);
                    } else {
                        mTvImageUpload.setVisibility(View.GONE);
                    }
                    // The memo field is filled only when the server sends a non-empty memo, so an
                    // empty memo keeps whatever the field holds.
                    if (!TextUtils.isEmpty(overView.getMemo())) {
                        mEtMemo.setText(overView.getMemo());
                    }
                } else {
                    XToastUtils.show(getString(R.string.can_not_connect_to_server));
                }
            }

            @Override
            public void onFailure(@NonNull Call<RecipeOverView> call, @NonNull Throwable t) {
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                // The failure message is reported to the crash-reporting service as a caught
                // exception. The loading popup is left to the total-weight callback.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        };
    }

    private Callback<RecipeTotalWeight> getRecipeTotalWeightCallback(BasePopupView loadingPopup) {
        return new Callback<RecipeTotalWeight>() {
            @Override
            public void onResponse(@NonNull Call<RecipeTotalWeight> call, @NonNull Response<RecipeTotalWeight> response) {
                // The popup is dismissed before the body is checked, so it also closes on an empty
                // or error response.
                if (loadingPopup.isShow()) {
                    loadingPopup.dismiss();
                }
                RecipeTotalWeight totalWeight = response.body();
                if (totalWeight != null) {
                    //份量
                    if (!TextUtils.isEmpty(totalWeight.getProductNum())) {
                        // Commas are removed before the count is put into the field, so "1,200"
                        // becomes 1200. Setting the field fires costUnitWatch, which recomputes
                        // the per-portion cost with the weight the field still holds.
                        mLastSavedProductNum = totalWeight.getProductNum().replace(",", "");
                        mEtProductNum.setText(mLastSavedProductNum);
                    }
                    if (!TextUtils.isEmpty(totalWeight.getTotalWeight()) && !mIsIngredientChange) {
                        //总重量
                        if (totalWeight.getTotalWeight().replace(",", "").contains(getString(R.string.Product_g))) {
                            mStrSelectedUnit = getString(R.string.Product_g);
                            mTvUnitG.setTextColor(getResources().getColor(R.color.text_black));
                            mTvUnitMl.setTextColor(getResources().getColor(R.color.text_gray));
                        } else {
                            mStrSelectedUnit = getString(R.string.Product_ml);
                            mTvUnitMl.setTextColor(getResources().getColor(R.color.text_black));
                            mTvUnitG.setTextColor(getResources().getColor(R.color.text_gray));
                        }
                        // The snapshot keeps the number with commas and the unit label removed.
                        // For example, "1,500" followed by the gram label becomes 1500. Writing
                        // the field afterwards fires the weight watcher with the count set just
                        // above.
                        mLastSavedWeight = totalWeight.getTotalWeight().replace(",", "").replace(mStrSelectedUnit, "");
                        mEtWeight.setText(Utility.subZeroAndDot(mLastSavedWeight));
                        mEtWeight.setSelection(mEtWeight.getText().length());
                    }
                    if (!TextUtils.isEmpty(totalWeight.getUnitWeight())) {
                        //单位重量
                        String unitWeight = totalWeight.getUnitWeight().replace(",", "");
                        // The server's per-portion weight, with commas removed, overwrites the
                        // value the watchers just computed. It is shown without a unit label being
                        // appended here.
                        mTvUnitWeight.setText(Utility.subZeroAndDot(unitWeight));
                    }
                } else {
                    XToastUtils.show(getString(R.string.can_not_connect_to_server));
                }
            }

            @Override
            public void onFailure(@NonNull Call<RecipeTotalWeight> call, @NonNull Throwable t) {
                // The dismissal is posted 100 ms later on the current thread's looper, while the
                // toast and the crash report run immediately.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                    }
                }, 100);//延时100ms执行
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        };
    }

    private void saveDraft() {
        // A save is refused while uploads are in progress. A picked image whose view has no tag
        // yet would be missing from getImages.
        if (mImageUpload.isUploading()) {
            XToastUtils.show(getString(R.string.WaitingImageUpload));
            return;
        }
        BasePopupView popupView = new XPopup.Builder(getInstance())
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.Saving))
                .show();
        // A draft skips every check that publish applies: images may be empty and the weight may
        // be blank. The weight is sent with the unit label appended, and the cost, per-portion
        // cost and per-portion weight are sent as their displayed texts.
        ApiManager.getInstance().saveRecipeDraft(mAccountNo, mRecipeId, ViewUtils.object2Json(getImages()),
                mEtWeight.getText() + mStrSelectedUnit, mTvTotalCost.getText().toString(),
                mEtProductNum.getText().toString(),
                mTvCostUnit.getText().toString(), mTvUnitWeight.getText().toString(), mEtMemo.getText().toString(),

                getSaveRecipeCallback(popupView, false));
    }

    private void saveAndPublish() {
        if (mImageUpload.isUploading()) {
            XToastUtils.show(getString(R.string.WaitingImageUpload));
            return;
        }
        // Publishing checks, in order, that there is at least one image, that a weight is entered,
        // and that the portion count is positive. The first check that fails shows its toast and
        // stops.
        List<String> images = getImages();
        if (images.size() == 0) {
            XToastUtils.show(getString(R.string.NeedAddImages));
            return;
        }
        if (mEtWeight.getText().length() <= 0) {
            XToastUtils.show(getString(R.string.ProductWeight));
            return;
        }
        if (mEtProductNum.getText().length() <= 0) {
            // An empty count becomes 1. setText fires costUnitWatch, so the per-portion texts read
            // further down are already computed for one portion.
            mEtProductNum.setText("1");
        } else {
            if (Float.parseFloat(mEtProductNum.getText().toString()) <= 0) {
                XToastUtils.show(getString(R.string.ProductNumber) + getString(R.string.Must_Be_Greater_Than_Zero));
                return;
            }
        }

        // For type 3 with the count, weight and image list equal to the snapshots, nothing is sent
        // and the permission screen opens directly. A memo edit alone does not count as a change.
        if (mRecipeType == 3
                && mEtProductNum.getText().toString().equals(mLastSavedProductNum)
                && mEtWeight.getText().toString().equals(mLastSavedWeight)
                && ViewUtils.object2Json(getImages()).equals(mLastSavedImages)) { //数据未修改
            Intent intent = new Intent(this, RecipePermissionActivity.class);
            intent.putExtra(RECIPE_ID, mRecipeId);
            startActivity(intent);
            return;
        }

        // The admin request sends no memo. Both publish requests serialize the images with Gson,
        // while the draft and snapshot paths use ViewUtils.object2Json.
        if (mRecipeType == 2) {
            BasePopupView popupView = new XPopup.Builder(getInstance())
                    .dismissOnTouchOutside(false)
                    .asLoading(getString(R.string.recipe_pdf_in_sending))
                    .show();
            ApiManager.getInstance().saveAndPublishRecipeAdmin(mAccountNo, mRecipeId, new Gson().toJson(images),
                    mEtWeight.getText() + mStrSelectedUnit,
                    mTvTotalCost.getText().toString(), mEtProductNum.getText().toString(),
                    mTvCostUnit.getText().toString(), mTvUnitWeight.getText().toString(),
                    getSaveRecipeCallback(popupView, true));
        } else {
            BasePopupView popupView = new XPopup.Builder(getInstance())
                    .dismissOnTouchOutside(false)
                    .asLoading(getString(R.string.in_submission))
                    .show();
            ApiManager.getInstance().saveAndPublishRecipe(mAccountNo, mRecipeId, new Gson().toJson(images), mEtWeight.getText() + mStrSelectedUnit,
                    mTvTotalCost.getText().toString(), mEtProductNum.getText().toString(),
                    mTvCostUnit.getText().toString(), mTvUnitWeight.getText().toString(), mEtMemo.getText().toString(),
                    getSaveRecipeCallback(popupView, true));
        }

    }

    /**
     * Handles draft, publish and admin-publish results. isPublish only chooses the success toast
     * and whether event 1000 is posted.
     */
    private Callback<Result> getSaveRecipeCallback(BasePopupView loadingPopup, boolean isPublish) {
        return new Callback<Result>() {
            @Override
            public void onResponse(@NonNull Call<Result> call, @NonNull Response<Result> response) {
                if (loadingPopup.isShow()) {
                    loadingPopup.dismiss();
                }
                Result result = response.body();
                // Only a body whose resultCode is "Y" counts as success. A missing body and any
                // other code both end up in the error toasts below.
                if (result != null && result.resultCode.equals("Y")) {
                    // The snapshots are refreshed from the fields, so a later back press does not
                    // ask again and a type-3 retry takes the shortcut.
                    mLastSavedProductNum = mEtProductNum.getText().toString();
                    mLastSavedWeight = mEtWeight.getText().toString();
                    mLastSavedImages = ViewUtils.object2Json(getImages());
                    // Type 3 opens the permission screen and returns before any toast or event. No
                    // 1004 is posted, so this screen stays open underneath.
                    if (mRecipeType == 3) {
                        Intent intent = new Intent(InputCoverImageActivity.this, RecipePermissionActivity.class);
                        intent.putExtra(RECIPE_ID, mRecipeId);
                        InputCoverImageActivity.this.startActivity(intent);
                        return;
                    }
                    if (mRecipeType == 2) {
                        XToastUtils.show(InputCoverImageActivity.this.getString(R.string.recipe_pdf_send_success));
                    } else {
                        if (isPublish) {
                            XToastUtils.showSuccess(InputCoverImageActivity.this.getString(R.string.create_recipe_successfully));
                        } else {
                            XToastUtils.show(InputCoverImageActivity.this.getString(R.string.Submit_Success));
                        }
                    }
                    //发送EventBus通知刷新
                    if (mRecipeType == 2) {
                        EventBus.getDefault().post(new MessageEvent<>(1002));
                    }
                    if (mRecipeType == 1) {
                        EventBus.getDefault().post(new MessageEvent<>(1003));
                    }
                    if (isPublish) {
                        if (mRecipeType != 2) {
                            EventBus.getDefault().post(new MessageEvent<>(1000));
                        }
                    }
                    // onReceiveEvent in this class finishes the activity on 1004, so every success
                    // that reaches this line closes the screen.
                    EventBus.getDefault().post(new MessageEvent<>(1004));
                } else {
                    if (result == null) {
                        if (mRecipeType == 2) {
                            XToastUtils.show(InputCoverImageActivity.this.getString(R.string.recipe_pdf_send_failed) + "\n" + "result is null");
                        } else {
                            XToastUtils.show(InputCoverImageActivity.this.getString(R.string.Submit_Error) + "\n" + "result is null");
                        }
                    } else {
                        if (mRecipeType == 2) {
                            XToastUtils.show(InputCoverImageActivity.this.getString(R.string.recipe_pdf_send_failed) + "\n" + result.getResultMsg());
                        } else {
                            XToastUtils.show(InputCoverImageActivity.this.getString(R.string.Submit_Error) + "\n" + result.getResultMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Result> call, @NonNull Throwable t) {
                // On a network failure the snapshots are left unchanged. The popup is dismissed
                // 100 ms after the toast is shown.
                if (mRecipeType == 2) {
                    XToastUtils.show(InputCoverImageActivity.this.getString(R.string.recipe_pdf_send_failed) + "\n" + t.getMessage());
                } else {
                    XToastUtils.show(InputCoverImageActivity.this.getString(R.string.Submit_Error) + "\n" + t.getMessage());
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                    }
                }, 100);//延时100ms执行
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        };
    }


    /**
     * Switches the unit label by string replacement in the per-portion weight text. The numeric
     * value is not recomputed. If that text does not contain the old label, only mStrSelectedUnit
     * and the label colours change.
     */
    private View.OnClickListener unitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tvUnitg) {
                if (mTvUnitWeight.getText().length() > 0) {
                    mTvUnitWeight.setText(mTvUnitWeight.getText().toString().replace(mStrSelectedUnit, mTvUnitG.getText().toString()));
                }
                // The new unit is taken from the label's displayed text, so it must match
                // R.string.Product_g for the server's total weight text to parse back as grams.
                mStrSelectedUnit = mTvUnitG.getText().toString();
                mTvUnitG.setTextColor(Color.parseColor("#000000"));
                mTvUnitMl.setTextColor(Color.parseColor("#cccccc"));

            } else {
                if (mTvUnitWeight.getText().length() > 0) {
                    mTvUnitWeight.setText(mTvUnitWeight.getText().toString().replace(mStrSelectedUnit, mTvUnitMl.getText().toString()));
                }
                mStrSelectedUnit = mTvUnitMl.getText().toString();
                mTvUnitMl.setTextColor(Color.parseColor("#000000"));
                mTvUnitG.setTextColor(Color.parseColor("#cccccc"));
            }
        }
    };

    /**
     * Blocks picking at the cap. Otherwise the picker allows up to the remaining slots: for
     * example, one image already shown leaves room for two more.
     */
    private void imageUploadClickListener(LinearLayout imageContainer) {
        int childCount = imageContainer.getChildCount();
        if (childCount == MAX_PICTURE_SIZE) {
            XToastUtils.show("You can only add 3 pictures");
            return;
        }
        // A multi-select picker showing images only, without GIFs, with a camera entry, and with
        // previous selections not preselected.
        ImagePicker.withMulti(new WeChatPresenter())//指定presenter
                .setMaxCount(MAX_PICTURE_SIZE - childCount)
                .setColumnCount(3)
                .mimeTypes(MimeType.ofImage())
                .filterMimeTypes(MimeType.GIF)
                .showCamera(true)
                .setPreview(true)
                .setLastImageList(null)
                .setShieldList(null)
                .pick(getInstance(), new OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(ArrayList<ImageItem> items) {
                        // The upload button's visibility is updated after each added item. After
                        // the loop it therefore reflects the final number of images.
                        for (ImageItem item : items) {
                            addImage2Layout(item.getUri(), mLlImageContainer);
                            if (mLlImageContainer.getChildCount() < MAX_PICTURE_SIZE) {
                                mTvImageUpload.setVisibility(View.VISIBLE);
                            } else {
                                mTvImageUpload.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }


    /**
     * 获取所有已经上传的图片
     *
     * @return 返回所有图片url
     */
    private List<String> getImages() {
        // Walks the container in display order. Views without a tag are skipped, so the result can
        // be shorter than the number of images shown.
        List<String> images = new ArrayList<>();
        for (int i = 0; i < mLlImageContainer.getChildCount(); i++) {
            View imageView = mLlImageContainer.getChildAt(i);
            if (imageView.getTag() != null) {
                images.add(imageView.getTag().toString());
            }
        }
        return images;
    }

    /**
     * 添加图片
     *
     * @param imageContainer 图片上传容器
     */
    private void addImage2Layout(Uri imageUri, final LinearLayout imageContainer) {
        // Builds one local image tile. The RecipeImageUpload.Image ties the picked URI to this
        // tile's view, progress text, progress bar and mask.
        final View root = LayoutInflater.from(this).inflate(R.layout.recipe_upload_image_item, null);
        ImageView imageImageView = root.findViewById(R.id.image);
        ImageView deleteImageView = root.findViewById(R.id.delete);
        TextView processTextView = root.findViewById(R.id.process_msg);
        ProgressBar progressBar = root.findViewById(R.id.progress_bar);
        View mask = root.findViewById(R.id.mask);

        RequestOptions requestOptions = new RequestOptions().transform(new GlideRoundTransform(getInstance(), 5));
        Glide.with(this)
                .load(imageUri)
                .thumbnail(ImageUtils.loadTransform(this, R.drawable.img_default, 5))
                .error(ImageUtils.loadTransform(this, R.drawable.img_error, 5))
                .apply(requestOptions)
                .into(imageImageView);
        // mImageUpload.new creates the Image as an inner-class instance bound to this activity's
        // uploader.
        RecipeImageUpload.Image image = mImageUpload.new Image(imageUri, root, processTextView, progressBar, mask);
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting first removes the image from the uploader and then removes the tile,
                // freeing a slot and showing the upload button again.
                mImageUpload.removeImage(image);
                imageContainer.removeView(root);
                if (imageContainer.getChildCount() < MAX_PICTURE_SIZE) {
                    mTvImageUpload.setVisibility(View.VISIBLE);
                } else {
                    mTvImageUpload.setVisibility(View.GONE);
                }
            }
        });
        imageContainer.addView(root);
        // The tile is added to the container before it is handed to the uploader, so it is already
        // visible when uploading starts.
        mImageUpload.appendImage(image);
    }


    /**
     * 注意：Url图片不在图片上传中去掉
     *
     * @param url            图片url
     * @param imageContainer 图片上传容器
     */
    private void addNetImage2Layout(String url, final LinearLayout imageContainer) {
        // Uses the step-image layout and hides its progress text, because these images are already
        // stored on the server.
        final View root = LayoutInflater.from(this).inflate(R.layout.recipe_step_image_item, null);
        ImageView imageImageView = root.findViewById(R.id.image);
        ImageView deleteImageView = root.findViewById(R.id.delete);
        TextView processTextView = root.findViewById(R.id.process_msg);
        processTextView.setVisibility(View.INVISIBLE);
        RequestOptions requestOptions = new RequestOptions().transform(new GlideRoundTransform(getInstance(), 5));
        Glide.with(this)
                .load(url)
                .thumbnail(ImageUtils.loadTransform(this, R.drawable.img_default, 5))
                .error(ImageUtils.loadTransform(this, R.drawable.img_error, 5))
                .apply(requestOptions)
                .into(imageImageView);
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting a server image only removes its view. Nothing is sent to the server
                // until the next save.
                imageContainer.removeView(root);
                if (imageContainer.getChildCount() < MAX_PICTURE_SIZE) {
                    mTvImageUpload.setVisibility(View.VISIBLE);
                } else {
                    mTvImageUpload.setVisibility(View.GONE);
                }
            }
        });
        // The URL is set as the tag, which is what getImages reads, so server images are included
        // in saves right away.
        root.setTag(url);
        imageContainer.addView(root);
    }

    @Override
    public void onReceiveEvent(MessageEvent event) {
        // Code 1004 is posted by getSaveRecipeCallback after a successful non-type-3 save. Other
        // codes are ignored here.
        if (1004 == event.getCode()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // A dialog is shown when the portion count, weight text or image list differs from its
        // snapshot. Confirm finishes the screen and Cancel stays on it. With no difference the
        // screen finishes directly, without calling super.onBackPressed.
        if (!mEtProductNum.getText().toString().equals(mLastSavedProductNum)
                || !mEtWeight.getText().toString().equals(mLastSavedWeight)
                || !ViewUtils.object2Json(getImages()).equals(mLastSavedImages)) {
            new AlertDialog.Builder(InputCoverImageActivity.this, R.style.BDAlertDialog)
                    .setTitle(R.string.tips)
                    .setMessage(R.string.current_page_not_save)
                    .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int which) {

                        }
                    })
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int which) {
                            finish();
                        }
                    })
                    .show();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The uploader's queue is emptied before the activity is torn down.
        mImageUpload.clearQueue();
        super.onDestroy();
    }
}
