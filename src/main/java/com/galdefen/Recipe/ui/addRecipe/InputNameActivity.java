/*
 * Collects a recipe's name, description, category and, in the admin app, the owner's account
 * number and country, then hands them to InputIngredientActivity. The fields can also be filled by
 * voice: start() asks for the microphone, a recognizer reports to MyHandler, and the handler
 * appends the text to whichever field mCurrentEditText points at. The category labels come from a
 * recipe type list, read from the RecipeTypeData cache or fetched from the server, in which
 * getTypeName finds the current sub type id. onCreate must run initView before initListener and
 * initData, because both use the views it looks up.
 */
package com.galdefen.Recipe.ui.addRecipe;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Utils.ClickUtils;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.RecipeTypeData;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.data.model.RecipeCampaign;
import com.galdefen.Recipe.data.model.RecipeType;
import com.galdefen.Recipe.ui.addRecipe.AudioVolumnView.AudioVolumnView;
import com.galdefen.Recipe.ui.addRecipe.BaiduVoiceRecog.MessageStatusRecogListener;
import com.galdefen.Recipe.ui.addRecipe.BaiduVoiceRecog.MyRecognizer;
import com.galdefen.Recipe.util.RecipeMajorType;
import com.galdefen.suzhou.R;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

import rx.functions.Action1;

public class InputNameActivity extends RichBaseActivity {
    /**
     * Extra keys shared with the type selection and ingredient screens; each screen reads and
     * writes its values under these exact strings.
     */
    public static final String MAJOR_TYPE_ID = "majorTypeID";
    public static final String SUB_TYPE_ID = "subTypeID";
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "description";
    /**
     * The request codes 100, 101 and 102 are distinct so that onActivityResult can tell which
     * child screen has returned.
     */
    public static final int MAJOR_TYPE_REQUEST_CODE = 101;
    public static final String ID = "id";
    public static final String IS_MODIFY = "isModify";
    public static final String IS_ADMIN_RECIPE = "isAdminRecipe";
    public static final String CAMPAIGN = "Campaign";
    private static final int SUB_TYPE_REQUEST_CODE = 102;
    private static final int INGREDIENT_REQUEST_CODE = 100;
    private EditText mEtName;
    private EditText mEtDesc;

    private LinearLayout mLlVoiceInputPanel;
    private Button mBtnDone;
    private Button mBtnVoiceDone;

    private EditText mCurrentEditText;
    private TextView mTvTag;

    private AudioVolumnView mAudioVolumnView1;
    private AudioVolumnView mAudioVolumnView2;
    private ImageView mIvAudioInputName;
    private ImageView mIvAudioInputDesc;

    /**
     * Original title and description from the launching intent, compared on Done to decide
     * needSave; for a new recipe they stay empty, so any typed name counts as a change.
     */
    private String mTitle = "";
    private String mDescription = "";
    private String mId;
    private RecipeCampaign mCampaign;
    /**
     * 0 means a new recipe; any other value means editing, and TITLE, DESCRIPTION and ID are read;
     * only 2 also carries IS_ADMIN_RECIPE.
     */
    private int mRecipeType;
    private MyRecognizer mRecognizer;
    /**
     * Built at field setup so it exists before initData passes it to the recognizer listener.
     */
    private MyHandler mHandler = new MyHandler(this);
    private String mMajorTypeId;
    private String mSubTypeId;
    private TextView mTvMajorType;
    private TextView mTvSubType;

    private List<RecipeType> mRecipeTypes;
    private ImageView mIvTypeArrow;
    private LinearLayout mLlAdmin;
    private EditText mEtAccountNo;
    private TextView mTvCountry;
    private String mIsAdminRecipe;
    /**
     * True only in the admin app; it shows the account panel, makes its two fields required, and
     * forces needSave on Done.
     */
    private boolean mNeedSetAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_name);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        initTitleBar(getString(R.string.create_recipe));
        mLlVoiceInputPanel = findViewById(R.id.voice_input_panel);
        mBtnDone = findViewById(R.id.doneButton);
        mBtnVoiceDone = findViewById(R.id.voice_done);
        mEtName = findViewById(R.id.recipe_name_input);
        mEtDesc = findViewById(R.id.recipe_desc_input);
        mAudioVolumnView1 = findViewById(R.id.acv1);
        mAudioVolumnView1.setLeftToRight(false);
        mAudioVolumnView2 = findViewById(R.id.acv2);
        mIvAudioInputName = findViewById(R.id.audio_input_1);
        mIvAudioInputDesc = findViewById(R.id.audio_input_2);
        mLlAdmin = findViewById(R.id.ll_admin);
        mEtAccountNo = findViewById(R.id.et_account_no);
        mTvCountry = findViewById(R.id.tv_country);
        mTvMajorType = findViewById(R.id.tv_major_type);
        mTvSubType = findViewById(R.id.tv_sub_type);
        mIvTypeArrow = findViewById(R.id.iv_type_arrow);
        mTvTag = findViewById(R.id.tv_tag);

        // The resize mode lets the layout shrink above the keyboard, so the voice panel and Done
        // button are not hidden behind it.
        showKeyBoard(mEtName);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initListener() {
        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps on the same view id in quick succession are ignored, so only one
                // ingredient screen is started.
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    // The name must hold something other than whitespace; an empty description is
                    // accepted.
                    if (mEtName.getText().toString().trim().length() == 0) {
                        XToastUtils.show(getString(R.string.plsInput) + getString(R.string.recipe_name));
                        return;
                    }
                    if (mNeedSetAccount) {
                        if (TextUtils.isEmpty(mEtAccountNo.getText().toString().trim())) {
                            XToastUtils.show(getString(R.string.plsInput) + getString(R.string.main_user_account));
                            return;
                        }
                        if (TextUtils.isEmpty(mTvCountry.getText().toString().trim())) {
                            XToastUtils.show(getString(R.string.plsInput) + getString(R.string.chef_country));
                            return;
                        }
                    }

                    Intent intent = new Intent(InputNameActivity.this, InputIngredientActivity.class);
                    intent.putExtra("recipeType", mRecipeType);
                    // Only recipe type 2 forwards the admin flag that initData read for that type.
                    if (mRecipeType == 2) {
                        intent.putExtra(IS_ADMIN_RECIPE, mIsAdminRecipe);
                    }
                    // mId is absent for a new recipe until the ingredient screen returns one
                    // through onActivityResult.
                    if (!TextUtils.isEmpty(mId)) {
                        intent.putExtra(ID, mId);
                    }
                    intent.putExtra(MAJOR_TYPE_ID, mMajorTypeId);
                    intent.putExtra(SUB_TYPE_ID, mSubTypeId);
                    intent.putExtra(TITLE, mEtName.getText().toString().trim());
                    intent.putExtra(DESCRIPTION, mEtDesc.getText().toString().trim());
                    // Example: editing "Soup" with the same description and sub type gives false,
                    // while picking a new sub type gives true; equalsIgnoreCase of a null original
                    // extra returns false, so needSave becomes true.
                    boolean needSave = (!mEtName.getText().toString().trim().equals(mTitle)
                            || !mEtDesc.getText().toString().trim().equals(mDescription)
                            || !mSubTypeId.equalsIgnoreCase(getIntent().getStringExtra(SUB_TYPE_ID)));
                    // Admin entries always count as changed and send the typed account; other
                    // users send the logged-in user's own account number and country.
                    if (mNeedSetAccount) {
                        intent.putExtra("accountNo", mEtAccountNo.getText().toString().trim());
                        intent.putExtra("accountCountry", mTvCountry.getText().toString().trim());
                        needSave = true;
                    } else {
                        intent.putExtra("accountNo", Utility.GetUser(getInstance()).GetAccountNo());
                        intent.putExtra("accountCountry", Utility.GetUser(getInstance()).GetCountry());
                    }

                    intent.putExtra("needSave", needSave);
                    intent.putExtra(CAMPAIGN, mCampaign);
                    // The reply comes back in onActivityResult under INGREDIENT_REQUEST_CODE.
                    startActivityForResult(intent, INGREDIENT_REQUEST_CODE);
                }
            }
        });

        mBtnVoiceDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping ends the session; any result that still arrives is appended by
                // MyHandler, which also hides the panel.
                mRecognizer.stop();
                mLlVoiceInputPanel.setVisibility(View.GONE);
            }
        });

        mIvAudioInputName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new session starts only while the panel is hidden, so one session runs at a
                // time; the chosen field becomes the target for appended text.
                if (mLlVoiceInputPanel.getVisibility() == View.GONE) {
                    mCurrentEditText = mEtName;
                    start();
                }
            }
        });

        mIvAudioInputDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLlVoiceInputPanel.getVisibility() == View.GONE) {
                    mCurrentEditText = mEtDesc;
                    start();
                }
            }
        });

        mTvCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    // The selected entry is written into mTvCountry as shown, and Done then checks
                    // that this text is not empty.
                    new XPopup.Builder(getInstance())
                            .asCenterList(getString(R.string.select_country), new String[]{"China", "India", "Indonesia", "Korea", "Malaysia", "Taiwan", "Thailand", "Vietnam"},
                                    new OnSelectListener() {
                                        @Override
                                        public void onSelect(int position, String text) {
                                            mTvCountry.setText(text);
                                        }
                                    }).show();
                }
            }
        });

        mTvSubType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    Intent intent = new Intent(InputNameActivity.this, SelectDetailTypeActivity.class);
                    intent.putExtra(IS_MODIFY, true);
                    intent.putExtra("majorTypeId", mMajorTypeId);
                    // mMajorTypeId must parse as an integer that is a valid index into
                    // RecipeMajorType.typeNames; getTypeName may replace it with an id from the
                    // loaded list, so those ids must meet the same rule.
                    intent.putExtra("name", getResources().getString(RecipeMajorType.typeNames[Integer.parseInt(mMajorTypeId)]));
                    intent.putExtra(CAMPAIGN, mCampaign);
                    startActivityForResult(intent, SUB_TYPE_REQUEST_CODE);
                }
            }
        });

        mTvMajorType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    // The major type screen replies with a sub type id only; onActivityResult
                    // passes it to getTypeName, which works out the major type from it.
                    Intent intent = new Intent(InputNameActivity.this, SelectMajorTypeActivity.class);
                    intent.putExtra(IS_MODIFY, true);
                    intent.putExtra(CAMPAIGN, mCampaign);
                    startActivityForResult(intent, MAJOR_TYPE_REQUEST_CODE);
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // Missing extras give type 0 and null ids; getTypeName and the Done check compare
        // mSubTypeId, so callers are expected to supply it.
        mRecipeType = intent.getIntExtra("recipeType", 0);
        mMajorTypeId = intent.getStringExtra(MAJOR_TYPE_ID);
        mSubTypeId = intent.getStringExtra(SUB_TYPE_ID);
        // A null campaign hides the tag and is passed on as null.
        mCampaign = (RecipeCampaign) getIntent().getSerializableExtra(CAMPAIGN);

        mNeedSetAccount = AppSystem.isAdminApp();
        if (mNeedSetAccount) {
            mLlAdmin.setVisibility(View.VISIBLE);
        } else {
            mLlAdmin.setVisibility(View.GONE);
        }

        if (mRecipeType == 2) {
            mIsAdminRecipe = intent.getStringExtra(IS_ADMIN_RECIPE);
        }

        // In edit mode the TITLE and DESCRIPTION extras must be present, since they are trimmed
        // directly; the cursor is placed after the existing name.
        if (mRecipeType != 0) {
            setTitle(getString(R.string.edit_recipe));
            mId = getIntent().getStringExtra(ID);
            mTitle = intent.getStringExtra(TITLE).trim();
            mDescription = getIntent().getStringExtra(DESCRIPTION).trim();
            mEtName.setText(mTitle);
            mEtDesc.setText(mDescription);
            mEtName.setSelection(mTitle.length());
        }

        if (mCampaign != null) {
            mTvTag.setVisibility(View.VISIBLE);
            // A campaign tag "Spring" is shown as "#Spring#".
            mTvTag.setText("#" + mCampaign.getTag() + "#");
        } else {
            mTvTag.setVisibility(View.GONE);
        }

        // The recognizer reports through the listener into mHandler, so results are handled on the
        // thread that owns that handler.
        MessageStatusRecogListener listener = new MessageStatusRecogListener(mHandler);
        mRecognizer = new MyRecognizer(this, listener);
        getRecipeType();
    }

    private void getRecipeType() {
        // The cache is keyed by the app language and the user's country, and the same key is used
        // when it is refilled.
        String language = AppSystem.GetLanguageCode(getInstance());
        String country = Utility.GetUser(getInstance()).GetCountry();
        mRecipeTypes = RecipeTypeData.getInstance().getData(language, country);

        if (mRecipeTypes == null) {
            // The popup cannot be closed by touching outside it, so the screen stays blocked until
            // the request ends.
            BasePopupView loadingPopup = new XPopup.Builder(getInstance()).dismissOnTouchOutside(false).asLoading(getString(R.string.loading));
            loadingPopup.show();
            ApiManager.getInstance().getRecipeType(language, country, new retrofit2.Callback<List<RecipeType>>() {
                @Override
                public void onResponse(Call<List<RecipeType>> call, Response<List<RecipeType>> response) {
                    if (loadingPopup.isShow()) {
                        loadingPopup.dismiss();
                    }

                    // Clearing before adding leaves only this language and country in the cache; a
                    // null body closes the popup and leaves the labels unchanged.
                    if (response.body() != null) {
                        mRecipeTypes = response.body();
                        RecipeTypeData.getInstance().clearData();
                        RecipeTypeData.getInstance().addData(language, country, mRecipeTypes);
                        getTypeName();
                    }
                }

                @Override
                public void onFailure(Call<List<RecipeType>> call, Throwable t) {
                    // The popup closes 100 ms later, while the toast and the crash report are
                    // posted at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingPopup.isShow()) {
                                loadingPopup.dismiss();
                            }
                        }
                    }, 100);

                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                    // Only the message text is sent to the crash reporter, so the original stack
                    // trace is not included.
                    CrashReport.postCatchedException(new Throwable(t.getMessage()));
                }
            });
        } else {
            getTypeName();
        }
    }

    private void getTypeName() {
        if (mRecipeTypes == null) {
            // The type screens fill the cache, so a list that failed to load here is taken from it.
            mRecipeTypes = RecipeTypeData.getInstance().getData(AppSystem.GetLanguageCode(getInstance()), Utility.GetUser(getInstance()).GetCountry());
        }
        if (mRecipeTypes == null) {
            return;
        }
        // Every sub type of every major type is checked, with ids compared case-insensitively; a
        // match sets both labels, shows the arrow and makes mMajorTypeId the parent's id, e.g. sub
        // id "12" found under major "3" gives "3". With no match nothing changes.
        for (RecipeType majorType : mRecipeTypes) {
            List<RecipeType.SecondLevelType> subTypes = majorType.getSubClass();
            for (RecipeType.SecondLevelType subType : subTypes) {
                if (mSubTypeId.equalsIgnoreCase(subType.getId())) {
                    mTvMajorType.setText(majorType.getName());
                    mTvSubType.setText(subType.getName());
                    mIvTypeArrow.setVisibility(View.VISIBLE);
                    mMajorTypeId = majorType.getId();
                }
            }
        }
    }

    private void start() {
        // If permission is refused nothing happens: the panel stays hidden and no session starts.
        RxPermissions.getInstance(this).request(Manifest.permission.RECORD_AUDIO).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    Map<String, Object> params = new HashMap<>();
                    // recognition model id depends on the system language
                    if (AppSystem.isSystemChineseLangue(getInstance())) {
                        params.put("pid", 15372);
                    } else {
                        params.put("pid", 17372);
                    }

                    // The panel is shown and both volume views are animated only after the
                    // recognizer has been started with the chosen parameters.
                    mRecognizer.start(params);
                    mLlVoiceInputPanel.setVisibility(View.VISIBLE);
                    mAudioVolumnView1.start();
                    mAudioVolumnView2.start();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed replies are ignored, so the earlier id and type stay as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == INGREDIENT_REQUEST_CODE) {
                // Keeping the returned id means a later Done passes it back with ID, so that pass
                // acts on the same recipe.
                mId = data.getStringExtra(ID);
            }
            if (requestCode == SUB_TYPE_REQUEST_CODE) {
                // Both type screens return only a sub type id, and getTypeName rebuilds the major
                // type and both labels from it.
                mSubTypeId = data.getStringExtra(SUB_TYPE_ID);
                getTypeName();
            }
            if (requestCode == MAJOR_TYPE_REQUEST_CODE) {
                mSubTypeId = data.getStringExtra(SUB_TYPE_ID);
                getTypeName();
            }
        }
    }

    @Override
    public void onReceiveEvent(MessageEvent event) {
        // Events are delivered through the base activity's onReceiveEvent; here only code 1004 is
        // acted on, and it closes this screen.
        if (1004 == event.getCode()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing before super frees the recognizer while the activity is still intact; further
        // messages are then dropped once the weak reference clears.
        mRecognizer.release();
        super.onDestroy();
    }

    private static class MyHandler extends Handler {
        /**
         * A weak reference keeps queued messages from holding a finished activity in memory;
         * handleMessage returns quietly once it has been cleared.
         */
        private final WeakReference<InputNameActivity> mActivity;

        public MyHandler(InputNameActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            InputNameActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }

            // Until a microphone icon has picked a target field, every message is dropped, error
            // messages included.
            if (null == activity.mCurrentEditText) {
                return;
            }

            if (null == msg.obj) {
                return;
            }

            // STATUS_ERROR is handled as a recognition failure: the panel is hidden, a toast is shown
            // and the recognizer is stopped. Every other message appends its text to the chosen
            // field.
            if (msg.what == MessageStatusRecogListener.STATUS_ERROR) {
                activity.mLlVoiceInputPanel.setVisibility(View.GONE);
                XToastUtils.show(activity.getString(R.string.listen_fail));
                activity.mRecognizer.stop();
            } else {
                // Text is appended rather than replacing the field, so several sessions build up
                // one value; the panel closes after each result.
                activity.mCurrentEditText.append(msg.obj.toString());
                activity.mLlVoiceInputPanel.setVisibility(View.GONE);
            }
        }
    }
}
