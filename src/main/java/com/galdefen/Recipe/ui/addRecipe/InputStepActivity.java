/*
 * Edits the preparation steps of one recipe. It loads the saved steps from the server, lets the
 * user add, remove, dictate and illustrate steps, and saves them as JSON. Each step is an inflated
 * recipe_add_step_item view kept both in mLlStep and in mPartList, and getStepList rebuilds
 * RecipeStep objects from those views for saving, for the unsaved-change check and for the back
 * prompt. Voice input runs through MyRecognizer, whose listener posts results to MyHandler, which
 * appends the text to the field last chosen with a microphone icon. Picked images are queued in
 * RecipeImageUpload, and saving is refused while that queue reports an upload in progress. Done
 * validates, saves only when something changed, and then opens InputCoverImageActivity with the
 * same extras.
 */
package com.galdefen.Recipe.ui.addRecipe;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Utils.ClickUtils;
import com.Utils.GlideRoundTransform;
import com.Utils.ImageUtils;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.xPopup.WeChatPresenter;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.data.model.RecipeCampaign;
import com.galdefen.Recipe.data.model.RecipeStep;
import com.galdefen.Recipe.data.model.Result;
import com.galdefen.Recipe.ui.addRecipe.AudioVolumnView.AudioVolumnView;
import com.galdefen.Recipe.ui.addRecipe.BaiduVoiceRecog.MessageStatusRecogListener;
import com.galdefen.Recipe.ui.addRecipe.BaiduVoiceRecog.MyRecognizer;
import com.galdefen.Recipe.util.RecipeImageUpload;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.suzhou.R;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.builder.MultiPickerBuilder;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

import rx.functions.Action1;

public class InputStepActivity extends RichBaseActivity {
    private final String LOG_TAG = InputStepActivity.class.getSimpleName();
    /**
     * Intent extra keys read in initData and passed on unchanged by goNext, so the cover-image
     * screen gets the same recipe context; the recipe type travels under the literal key
     * "recipeType" instead.
     */
    public static final String RECIPE_ID = "recipeId";
    public static final String MAJOR_TYPE_ID = "majorTypeID";
    public static final String TOTAL_COST = "totalCost";
    public static final String TOTAL_WEIGHT = "totalWeight";
    public static final String IS_INGREDIENT_CHANGE = "isIngredientChange";
    public static final String CAMPAIGN = "Campaign";
    public static final String ACCOUNT_NO = "accountNo";
    public static final String ACCOUNT_COUNTRY = "accountCountry";

    private Button mBtnAddStep;
    private LinearLayout mLlStep;
    private Button mBtnDone;
    private Button mBtnVoiceDone;
    private LinearLayout mLlVoiceInputPanel;
    private AudioVolumnView mAudioVolumnView1;
    private AudioVolumnView mAudioVolumnView2;
    /**
     * Step root views in screen order, always kept in the same order as the children of mLlStep;
     * getStepList, checkData and refreshItemView all walk this list, so a view added to mLlStep
     * without being added here would be neither saved nor validated.
     */
    private List<View> mPartList;
    /**
     * Running count used only for the label of a step as it is created; refreshItemView then
     * relabels every step from its list position, so gaps left by deletions never show.
     */
    private int mStepNum = 0;
    private String mRecipeId;
    private String mAccountNo;
    private String mAccountCountry;
    private String mRecipeMajorTypeId;
    private String mTotalCost;
    private String mTotalWeight;
    private boolean mIsIngredientChange;
    /**
     * Selects the endpoint family: 2 uses the Admin load and save calls, and any other value,
     * including the default 0, uses the regular ones.
     */
    private int mRecipeType;
    /**
     * JSON of the step list as last loaded or saved; comparing it with a fresh getStepList JSON
     * detects unsaved edits. It stays null until the load succeeds, so a back press before then
     * always asks for confirmation.
     */
    private String mLastSavedSteps;
    private RecipeImageUpload mImageUpload;
    /**
     * Target of dictated text, set by a step's microphone click just before start(); MyHandler
     * ignores results while it is still null.
     */
    private EditText mCurrentEditText;
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Receives recognizer results on the main thread. It holds the activity only weakly, so
     * pending messages do not keep a destroyed screen reachable; once the activity has been
     * collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<InputStepActivity> mActivity;

        public MyHandler(InputStepActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            InputStepActivity theActivity = mActivity.get();
            // Nothing is done without a live activity, a chosen field and a payload, so an error
            // message without an obj leaves the panel open.
            if (theActivity == null || theActivity.mCurrentEditText == null || msg.obj == null) {
                return;
            }
            // STATUS_ERROR is handled as a recognition failure: the panel closes, listen_fail is
            // shown, and the recognizer is stopped. Any other message appends its text to the
            // chosen step field.
            if (msg.what == MessageStatusRecogListener.STATUS_ERROR) {
                theActivity.mLlVoiceInputPanel.setVisibility(View.GONE);
                XToastUtils.show(theActivity.getString(R.string.listen_fail));
                theActivity.mRecognizer.stop();
            } else {
                theActivity.mCurrentEditText.append(msg.obj.toString());
                theActivity.mLlVoiceInputPanel.setVisibility(View.GONE);
            }
        }
    }

    ;
    private MyRecognizer mRecognizer;
    private RecipeCampaign mCampaign;

    private static final int MAX_PICTURE_SIZE = 3;//step每步上传照片数量限制

    /**
     * initView must run first because the listeners and the loader use the views it looks up;
     * initData starts the network load last, once every button is wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_step);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        initTitleBar(getResources().getString(R.string.Steps));
        initTvFunction(getResources().getString(R.string.save));

        this.mBtnAddStep = findViewById(R.id.add_step);
        this.mLlStep = findViewById(R.id.step_layout);
        this.mBtnDone = findViewById(R.id.doneButton);
        this.mBtnVoiceDone = findViewById(R.id.voice_done);
        mLlVoiceInputPanel = findViewById(R.id.voice_input_panel);
        mAudioVolumnView1 = findViewById(R.id.acv1);
        mAudioVolumnView1.setLeftToRight(false);
        mAudioVolumnView2 = findViewById(R.id.acv2);
        // The keyboard stays hidden on entry, and the window resizes instead of being covered when
        // it opens, so the lower steps and buttons stay reachable.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }


    private void initListener() {
        // The title-bar action saves without validation and keeps the user on this screen.
        mTvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //save step
                saveSteps(false);
            }
        });


        mBtnAddStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addStepPart();
            }
        });


        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done is debounced per view id, so a double tap cannot start two saves or open
                // the next screen twice.
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    //实现点击事件
                    saveSteps(true);
                }
            }
        });

        mBtnVoiceDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends dictation early; whatever the recognizer has already delivered to MyHandler
                // has been appended already.
                mRecognizer.stop();
                mLlVoiceInputPanel.setVisibility(View.GONE);
            }
        });
    }


    private void initData() {
        Intent intent = getIntent();
        this.mRecipeType = intent.getIntExtra("recipeType", 0);
        this.mRecipeId = intent.getStringExtra(RECIPE_ID);
        mRecipeMajorTypeId = intent.getStringExtra(MAJOR_TYPE_ID);
        mTotalCost = intent.getStringExtra(TOTAL_COST);
        mTotalWeight = intent.getStringExtra(TOTAL_WEIGHT);
        mIsIngredientChange = intent.getBooleanExtra(IS_INGREDIENT_CHANGE, false);
        mAccountNo = intent.getStringExtra(ACCOUNT_NO);
        mAccountCountry = intent.getStringExtra(ACCOUNT_COUNTRY);
        this.mCampaign = (RecipeCampaign) getIntent().getSerializableExtra(CAMPAIGN);
        // 初始化集合


        mPartList = new ArrayList<>();
        // One upload queue for the whole screen, shared by every step; saveSteps checks it and
        // onDestroy clears it.
        mImageUpload = new RecipeImageUpload(this);

        // The listener posts recognition events to mHandler, which is how the results reach the UI
        // thread and the chosen EditText.
        MessageStatusRecogListener listener = new MessageStatusRecogListener(mHandler);
        mRecognizer = new MyRecognizer(this, listener);

        //from server
        BasePopupView loadingPopup = new XPopup.Builder(getInstance())
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.loading))
                .show();

        // The loading popup cannot be dismissed by touch, so the screen is blocked until one of
        // the callbacks closes it.
        if (this.mRecipeType == 2) {
            ApiManager.getInstance().getRecipeStepAdmin(this.mRecipeId, getRecipeStepCallback(loadingPopup));
        } else {
            ApiManager.getInstance().getRecipeStep(this.mRecipeId, getRecipeStepCallback(loadingPopup));
        }
    }

    private retrofit2.Callback<List<RecipeStep>> getRecipeStepCallback(BasePopupView loadingPopup) {
        return new retrofit2.Callback<List<RecipeStep>>() {
            @Override
            public void onResponse(Call<List<RecipeStep>> call, Response<List<RecipeStep>> response) {
                if (loadingPopup.isShow()) {
                    loadingPopup.dismiss();
                }
                List<RecipeStep> recipeSteps = response.body();
                // A null body, such as on an error status, is reported as a connection problem and
                // no steps are built.
                if (recipeSteps != null) {
                    for (int i = 0; i < recipeSteps.size(); i++) {
                        RecipeStep recipeStep = recipeSteps.get(i);
                        // Loaded steps are numbered by this counter and then renumbered by
                        // refreshItemView, so a later addStepPart continues from the loaded count,
                        // for example a fourth step after three loaded ones.
                        mStepNum++;
                        View view = LayoutInflater.from(InputStepActivity.this).inflate(R.layout.recipe_add_step_item, null);
                        TextView tvStepNo = view.findViewById(R.id.step_no);
                        TextView imageUpload = view.findViewById(R.id.image_upload);
                        ImageView delete = view.findViewById(R.id.delete);
                        LinearLayout imageContainer = view.findViewById(R.id.image_container);
                        EditText stepDetail = view.findViewById(R.id.step_input);
                        // Step text is trimmed on load, and getStepList trims as well, so the
                        // saved snapshot matches what a fresh getStepList returns.
                        stepDetail.setText(recipeStep.getStepContent().trim());
                        //set images
                        imageContainer.removeAllViews();
                        // Empty image strings from the server are skipped, so they neither fill a
                        // slot nor count toward the limit.
                        for (int k = 0; k < recipeStep.getImages().size(); k++) {
                            if (recipeStep.getImages().get(k).length() > 0) {
                                addLoadedImages(recipeStep.getImages().get(k), imageContainer, imageUpload);
                            }
                        }
                        // Example: a step loaded with two non-empty images has two children, 2 <
                        // 3, so the upload button stays visible; with three it is hidden.
                        if (imageContainer.getChildCount() < MAX_PICTURE_SIZE) {
                            imageUpload.setVisibility(View.VISIBLE);
                        } else {
                            imageUpload.setVisibility(View.GONE);
                        }

                        ImageView microphone = view.findViewById(R.id.microphone);
                        microphone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Points voice input at this step's field before starting; the
                                // handler appends there, so dictating twice adds to the existing
                                // text.
                                mCurrentEditText = stepDetail;
                                start();
                            }
                        });

                        tvStepNo.setText(getResources().getString(R.string.step) + " " + mStepNum);
                        imageUpload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imageUploadClickListener(imageContainer);
                            }
                        });
                        delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Takes the delete icon's grandparent as the step root;
                                // mPartList.remove only drops an entry when this is the same view
                                // object that was added, after which the remaining steps are
                                // relabelled.
                                ViewGroup target = (ViewGroup) v.getParent().getParent();
                                mLlStep.removeView(target);
                                mPartList.remove(target);
                                mStepNum--;
                                refreshItemView();
                            }
                        });
                        mLlStep.addView(view);
                        mPartList.add(view);
                        refreshItemView();
                    }

                    //if step is empty, will add a item automatically
                    if (recipeSteps.size() <= 0) {
                        addStepPart();
                    }
                    // Baseline for change detection, taken from the views just built and not from
                    // the response, so it matches later getStepList output exactly.
                    mLastSavedSteps = ViewUtils.object2Json(getStepList());
                } else {
                    XToastUtils.show(getString(R.string.can_not_connect_to_server));
                }
            }

            @Override
            public void onFailure(Call<List<RecipeStep>> call, Throwable throwable) {

                // The popup is closed 100 ms later through a new Handler on the callback thread,
                // while the toast is shown at once.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                    }
                }, 100);

                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + throwable.getMessage());
                // The failure is also sent to the Bugly crash reporter, wrapped in a new Throwable
                // that carries only the message.
                CrashReport.postCatchedException(new Throwable(throwable.getMessage()));
            }
        };
    }


    /**
     * Adds a thumbnail for an image already stored on the server. It is not put in the upload
     * queue, and its delete button only removes the view and recomputes whether the upload button
     * is shown.
     */
    private void addLoadedImages(String image, LinearLayout imageContainer, TextView imageUpload) {
        View view = LayoutInflater.from(InputStepActivity.this).inflate(R.layout.recipe_step_image_item, null);
        ImageView imageView = view.findViewById(R.id.image);
        ImageView delete = view.findViewById(R.id.delete);
        TextView processMsg = view.findViewById(R.id.process_msg);
        processMsg.setVisibility(View.GONE);

        RequestOptions options = new RequestOptions()
                .transform(new GlideRoundTransform(getInstance(), 5));

        Glide.with(InputStepActivity.this).load(image)
                .thumbnail(ImageUtils.loadTransform(InputStepActivity.this, R.drawable.img_default, 5))
                .error(ImageUtils.loadTransform(InputStepActivity.this, R.drawable.img_error, 5))
                .apply(options)
                .into(imageView);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageContainer.removeView(view);
                if (imageContainer.getChildCount() < MAX_PICTURE_SIZE) {
                    imageUpload.setVisibility(View.VISIBLE);
                } else {
                    imageUpload.setVisibility(View.GONE);
                }

            }
        });
        // The image string is stored as a tag on the ImageView and on the container child;
        // getStepList reads the child's tag, so that one carries the saved value.
        imageView.setTag(image);
        imageContainer.addView(view);
        imageContainer.getChildAt(imageContainer.getChildCount() - 1).setTag(image);
    }

    /**
     * isDone is true for the Done button, which validates and then moves on, and false for the
     * title-bar save, which only saves. A save while any upload is pending is refused with a
     * toast.
     */
    private void saveSteps(boolean isDone) {
        if (this.mImageUpload.isUploading()) {
            XToastUtils.show(getString(R.string.WaitingImageUpload));
            return;
        }

        boolean dataCorrect = true;
        // Only Done validates, so a partial save from the title bar can store fewer steps than are
        // on screen, since empty ones are dropped.
        if (isDone) {
            dataCorrect = checkData();
        }
        if (dataCorrect) {
            String str = ViewUtils.object2Json(getStepList());
            // Unchanged data skips the network: if the JSON equals the last snapshot, Done goes
            // straight to the next screen and save just reports success.
            if (str.equals(this.mLastSavedSteps)) {
                if (isDone) {
                    goNext();
                } else {
                    XToastUtils.show(getString(R.string.Save_Success));
                }
            } else {
                BasePopupView loadingPopup = new XPopup.Builder(getInstance())
                        .dismissOnTouchOutside(false)
                        .asLoading(getString(R.string.Saving))
                        .show();
                if (this.mRecipeType == 2) {
                    ApiManager.getInstance().saveRecipeStepAdmin(mAccountNo, this.mRecipeId, str, getSaveRecipeCallback(loadingPopup, isDone));
                } else {
                    ApiManager.getInstance().saveRecipeStep(mAccountNo, this.mRecipeId, str, getSaveRecipeCallback(loadingPopup, isDone));
                }
            }
        }
    }

    /**
     * The response handler updates the snapshot only on success, so after a failed save a back
     * press still warns about unsaved data.
     */
    private retrofit2.Callback<Result> getSaveRecipeCallback(BasePopupView loadingPopup, boolean isDone) {
        return new retrofit2.Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (loadingPopup.isShow()) {
                    loadingPopup.dismiss();
                }
                Result result = response.body();
                // Success requires a body whose resultCode is "Y"; a null body and any other code
                // each get their own failure toast.
                if (result != null && result.resultCode.equals("Y")) {
                    // The snapshot is rebuilt from the views at response time, not from the string
                    // that was sent.
                    mLastSavedSteps = ViewUtils.object2Json(getStepList());
                    if (isDone) {
                        goNext();
                    } else {
                        XToastUtils.show(getString(R.string.Save_Success));
                    }
                } else if (result == null) {
                    XToastUtils.show(getString(R.string.Save_Failed) + "\n" + "result is null");
                } else {
                    XToastUtils.show(getString(R.string.Save_Failed) + "\n" + result.getResultMsg());
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable throwable) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                    }
                }, 100);

                XToastUtils.show(getString(R.string.Save_Error) + "\n" + throwable.getMessage());
                CrashReport.postCatchedException(new Throwable(throwable.getMessage()));
            }
        };
    }

    /**
     * This screen is not finished here, so pressing back on the next screen returns to it; it
     * closes itself on the message event handled in onReceiveEvent.
     */
    private void goNext() {
        Intent intent = new Intent(InputStepActivity.this, InputCoverImageActivity.class);
        intent.putExtra("recipeType", mRecipeType);
        intent.putExtra(InputStepActivity.RECIPE_ID, mRecipeId);
        intent.putExtra(InputStepActivity.MAJOR_TYPE_ID, mRecipeMajorTypeId);
        intent.putExtra(InputStepActivity.TOTAL_COST, mTotalCost);
        intent.putExtra(InputStepActivity.TOTAL_WEIGHT, mTotalWeight);
        intent.putExtra(InputStepActivity.IS_INGREDIENT_CHANGE, mIsIngredientChange);
        intent.putExtra(InputStepActivity.ACCOUNT_NO, mAccountNo);
        intent.putExtra(InputStepActivity.ACCOUNT_COUNTRY, mAccountCountry);
        intent.putExtra(InputStepActivity.CAMPAIGN, mCampaign);
        startActivity(intent);
    }

    /**
     * Builds a blank step with the same microphone, upload and delete wiring as a loaded step and
     * appends it to the end of the list.
     */
    private void addStepPart() {
        //add step
        mStepNum++;
        View view = LayoutInflater.from(InputStepActivity.this).inflate(R.layout.recipe_add_step_item, null);
        TextView tvStepNo = view.findViewById(R.id.step_no);
        TextView imageUpload = view.findViewById(R.id.image_upload);
        ImageView delete = view.findViewById(R.id.delete);
        ImageView microphone = view.findViewById(R.id.microphone);
        LinearLayout imageContainer = view.findViewById(R.id.image_container);
        EditText stepDetail = view.findViewById(R.id.step_input);


        microphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentEditText = stepDetail;
                start();
            }
        });

        tvStepNo.setText(getResources().getString(R.string.step) + " " + mStepNum);
        imageUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New steps debounce the upload button per view id, so a fast double tap cannot
                // open two pickers.
                if (ClickUtils.isFastDoubleClick(v.getId())) {
                    return;
                }
                imageUploadClickListener(imageContainer);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup target = (ViewGroup) v.getParent().getParent();
                mLlStep.removeView(target);
                mPartList.remove(target);
                mStepNum--;
                refreshItemView();
            }
        });
        mLlStep.addView(view);
        mPartList.add(view);
        refreshItemView();
    }

    /**
     * Asks for READ_MEDIA_IMAGES on Android 13 and later and for READ_EXTERNAL_STORAGE before
     * that, then opens a multi-picker limited to the free slots of this step. A denial does
     * nothing.
     */
    private void imageUploadClickListener(LinearLayout imageContainer) {
        String requestPermission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            requestPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        RxPermissions.getInstance(InputStepActivity.this).request(requestPermission)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) { // 在android 6.0之前会默认返回true
                            int picNumber = imageContainer.getChildCount();
                            // A full step, with three children, gets a toast instead of the
                            // picker.
                            if (picNumber == MAX_PICTURE_SIZE) {
                                XToastUtils.show("You can only add " + MAX_PICTURE_SIZE + " pictures in one step");
                                return;
                            }
                            // Example: a step that already has one image lets the picker select 3
                            // - 1 = 2 more, so the container can never be filled past the limit
                            // through the picker.
                            final MultiPickerBuilder imagePicker = ImagePicker.withMulti(new WeChatPresenter())//指定presenter
                                    .setMaxCount(MAX_PICTURE_SIZE - picNumber)
                                    .setColumnCount(3)//每列数量
                                    .mimeTypes(MimeType.ofImage()) // 展示图片
                                    .filterMimeTypes(MimeType.GIF)//过滤某种文件
                                    .showCamera(true)//显示拍照
                                    .setPreview(true)//开启预览
                                    //设置默认选中的图片列表  没有的话就不要设置
                                    .setLastImageList((ArrayList<ImageItem>) null)
                                    .setShieldList((ArrayList<String>) null);

                            //调用启动
                            imagePicker.pick(getInstance(), new OnImagePickCompleteListener() {
                                @Override
                                public void onImagePickComplete(ArrayList<ImageItem> items) {
                                    // steps may have been removed meanwhile, so find the step by its image container
                                    View view = null;
                                    for (View part : mPartList) {
                                        if (part.findViewById(R.id.image_container) == imageContainer) {
                                            view = part;
                                            break;
                                        }
                                    }
                                    if (view == null) {
                                        return;
                                    }

                                    // The upload button is looked up again in the step that still
                                    // owns this container.
                                    TextView imageUpload = view.findViewById(R.id.image_upload);

                                    for (ImageItem imageItem : items) {
                                        addImage2Layout(imageItem.getUri(), imageContainer, imageUpload);
                                    }

                                    // Recomputed after all picks are added, so filling the last
                                    // free slot hides the button.
                                    if (imageContainer.getChildCount() < MAX_PICTURE_SIZE) {
                                        imageUpload.setVisibility(View.VISIBLE);
                                    } else {
                                        imageUpload.setVisibility(View.GONE);
                                    }

                                }
                            });
                        }
                    }
                });
    }

    /**
     * Asks for RECORD_AUDIO and only on grant starts recognition, shows the voice panel and
     * animates both volume views. A denial leaves the panel hidden.
     */
    protected void start() {
        RxPermissions.getInstance(InputStepActivity.this).request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) { // 在android 6.0之前会默认返回true
                            Map<String, Object> params = new HashMap<>();
                            // The pid value passed to the recognizer is chosen by whether the
                            // system language is Chinese.
                            if (AppSystem.isSystemChineseLangue(getInstance())) {
                                params.put("pid", 15372);
                            } else {
                                params.put("pid", 17372);
                            }
                            mRecognizer.start(params);
                            mLlVoiceInputPanel.setVisibility(View.VISIBLE);
                            mAudioVolumnView1.start();
                            mAudioVolumnView2.start();
                        }
                    }
                });
    }

    /**
     * Converts the step views, in list order, into RecipeStep objects: trimmed text plus the tag
     * of each image child. The same list feeds the save payload, the snapshot and the back-press
     * check.
     */
    private List<RecipeStep> getStepList() {
        List<RecipeStep> steps = new ArrayList<>();
        for (int i = 0; i < mPartList.size(); i++) {
            View view = mPartList.get(i);
            RecipeStep step = new RecipeStep();
            EditText stepText = view.findViewById(R.id.step_input);
            LinearLayout imageContainer = view.findViewById(R.id.image_container);
            step.setStepContent(stepText.getText().toString().trim());
            List<String> imageNames = new ArrayList<>();
            for (int k = 0; k < imageContainer.getChildCount(); k++) {
                // addLoadedImages sets these tags to the stored image string; addImage2Layout sets
                // no tag itself, so a newly picked image contributes whatever tag its child
                // carries when saved.
                imageNames.add((String) imageContainer.getChildAt(k).getTag());
            }
            step.setImages(imageNames);
            // Steps with neither text nor images are left out. Example: three steps with an empty
            // middle one produce a list of two, and the remaining steps move up in order.
            if (step.getImages().size() > 0 || !TextUtils.isEmpty(step.getStepContent())) {//记录为空不需要上传
                steps.add(step);
            }
        }
        return steps;
    }


    /**
     * Returns false and shows one toast naming the first step that has neither text nor images. An
     * empty list is reported as step 1.
     */
    private boolean checkData() {
        //check
        boolean isOk = true;

        // No steps at all is reported as step 1 missing a description.
        if (mPartList.size() <= 0) {
            XToastUtils.show(String.format(getString(R.string.please_add_description_in_step), 1));
            isOk = false;
        } else {
            for (int i = 0; i < mPartList.size(); i++) {
                View view = mPartList.get(i);
                EditText textView = view.findViewById(R.id.step_input);
                LinearLayout imageContainer = view.findViewById(R.id.image_container);
                // Example: steps 1 and 3 have text and step 2 has nothing, so the toast names step
                // 2 (i + 1) and the loop stops there.
                if (textView.getText().toString().trim().length() == 0 && imageContainer.getChildCount() == 0) {
                    XToastUtils.show(String.format(getString(R.string.please_add_description_in_step), i + 1));
                    isOk = false;
                    break;
                } else {
                    isOk = true;
                }
            }
        }
        return isOk;
    }

    /**
     * Adds a thumbnail for a newly picked local image and queues it for upload. Its delete button
     * takes it out of both the container and the queue.
     */
    private void addImage2Layout(final Uri imageItem, final LinearLayout imageContainer, final TextView imageUpload) {
        View view = LayoutInflater.from(InputStepActivity.this).inflate(R.layout.recipe_upload_image_item, null);
        ImageView image = view.findViewById(R.id.image);
        ImageView delete = view.findViewById(R.id.delete);
        TextView processMsg = view.findViewById(R.id.process_msg);
        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        View mask = view.findViewById(R.id.mask);
        RequestOptions options = new RequestOptions()
                .transform(new GlideRoundTransform(getInstance(), 5));
        Glide.with(InputStepActivity.this).load(imageItem).thumbnail(ImageUtils.loadTransform(InputStepActivity.this, R.drawable.img_default, 5)).
                error(ImageUtils.loadTransform(InputStepActivity.this, R.drawable.img_error, 5)).apply(options).into(image);
        // Image is an inner class of RecipeImageUpload, so it is created through the mImageUpload
        // instance; it gets the uri, the child view and that child's message, progress bar and
        // mask.
        final RecipeImageUpload.Image uploadItem = mImageUpload.new Image(imageItem, view, processMsg, progressBar, mask);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageContainer.removeView(view);
                // Deleting a picked image also drops it from the queue, so it is no longer counted
                // by isUploading.
                mImageUpload.removeImage(uploadItem);
                if (imageContainer.getChildCount() < MAX_PICTURE_SIZE) {
                    imageUpload.setVisibility(View.VISIBLE);
                } else {
                    imageUpload.setVisibility(View.GONE);
                }

            }
        });
        imageContainer.addView(view);
        // Queued after the child is attached, so the container and the queue hold the same images.
        mImageUpload.appendImage(uploadItem);


    }

    /**
     * Relabels every step as "step" plus its position plus 1, so after a deletion the labels stay
     * continuous, for example 1, 2, 3 instead of 1, 3, 4.
     */
    private void refreshItemView() {
        for (int i = 0; i < mPartList.size(); i++) {
            View view = mPartList.get(i);
            TextView tvStepNo = view.findViewById(R.id.step_no);
            tvStepNo.setText(getResources().getString(R.string.step) + " " + (i + 1));
        }
    }


    @Override
    public void onReceiveEvent(MessageEvent event) {
        // Event code 1004 closes this screen; every other event is ignored.
        if (1004 == event.getCode()) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the recognizer and empties the upload queue when the screen is destroyed.
        mRecognizer.release();
        mImageUpload.clearQueue();
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // Compares the current steps with the last loaded or saved snapshot; it closes at once if
        // they match and otherwise asks for confirmation first.
        String str = ViewUtils.object2Json(getStepList());
        if (str.equals(mLastSavedSteps)) {
            finish();
        } else {
            // Cancel keeps the user here with the edits intact; confirm closes without saving.
            new AlertDialog.Builder(InputStepActivity.this, R.style.BDAlertDialog)
                    .setTitle(R.string.tips)
                    .setMessage(R.string.current_page_not_save)
                    .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        }
    }
}
