/*
 * Runs a daily health check-in screen: it reads the stored login phone, shows the user's name and
 * department, and collects temperature, notes, a location, an optional picture and a yes/no answer
 * with an optional date, plus health-code and travel-code colours and pictures when the user's
 * country is China. Location entries come from BdLocationUtil and are cached in mLocations;
 * LocationsListActivity returns the chosen index through onActivityResult. Voice input starts
 * MyRecognizer, whose listener posts to MyHandler, which appends the recognised text to whichever
 * field a microphone tap last chose. Pictures go through one shared RecipeImageUpload queue, and
 * submit reads each picture view's tag. Submit checks the form, builds a parameter string,
 * encrypts it with DesUtil and sends it with the plain values through ApiManager.healthCheck.
 */
package com.galdefen.healthCheck;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Utils.BdLocationUtil;
import com.Utils.ClickUtils;
import com.Utils.DateUtils;
import com.Utils.DesUtil;
import com.Utils.GlideRoundTransform;
import com.Utils.ImageUtils;
import com.Utils.RichBaseActivity;
import com.Utils.SharedPreferenceUtils;
import com.Utils.ViewUtils;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.solneRo.view.GalleryView;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.kennyc.view.MultiStateView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.Utility;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.Common.xPopup.WeChatPresenter;
import com.galdefen.Recipe.ui.addRecipe.AudioVolumnView.AudioVolumnView;
import com.galdefen.Recipe.ui.addRecipe.BaiduVoiceRecog.MessageStatusRecogListener;
import com.galdefen.Recipe.ui.addRecipe.BaiduVoiceRecog.MyRecognizer;
import com.galdefen.Recipe.ui.imageLibrary.LocationsListActivity;
import com.galdefen.Recipe.util.GradientTextView;
import com.galdefen.Recipe.util.RecipeImageUpload;
import com.galdefen.entity.RichUser;
import com.galdefen.healthCheck.model.HealthPolicy;
import com.galdefen.healthCheck.model.HealthRecord;
import com.galdefen.home.model.HttpResult;
import com.galdefen.suzhou.R;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

import rx.functions.Action1;

/**
 * Screen state lives in fields. The click handlers fill them in, and clickSubmit and healthCheck
 * read them back.
 */
public class HealthCheckActivity extends RichBaseActivity {

    /**
     * Request code for LocationsListActivity. onActivityResult matches on it to read back the
     * chosen index.
     */
    public static final int LOCATION_REQUEST_CODE = 10000;
    /**
     * Cap on pictures per container. Each of the three picture sections compares its child count
     * with it and passes the remaining slots to the picker. With a value of 1, an empty section
     * allows one pick and a full one shows a toast.
     */
    private static final int MAX_PICTURE_SIZE = 1;
    /**
     * Starts at "0" and becomes "1" only when showAgreeDialog sees receipt1 equal to "1".
     * healthCheck sends it as isConfirm, both inside the encrypted string and as a plain argument.
     */
    public String mIsConfirm = "0";

    /**
     * Root view for the reveal animation: true when the screen opens, false when it closes after
     * back, success or a missing phone.
     */
    @BindView(R.id.layout_root)
    RelativeLayout layoutRoot;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.iv_function)
    ImageView ivFunction;
    @BindView(R.id.tv_function)
    TextView tvFunction;
    @BindView(R.id.rl_function)
    RelativeLayout rlFunction;

    /**
     * showAgreeDialog switches this view to CONTENT on a zero result code and to ERROR on any
     * other outcome.
     */
    @BindView(R.id.multi_state_view)
    MultiStateView multiStateView;

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_department)
    TextView tvDepartment;
    @BindView(R.id.iv_border)
    ImageView ivBorder;
    /**
     * Filled by getLastReportTime with a label followed by the formatted time of the most recent
     * record.
     */
    @BindView(R.id.tv_last_report_time)
    TextView tvLastReportTime;

    /**
     * Submit requires this field to be non-empty after trimming. The first microphone writes
     * recognised text into it.
     */
    @BindView(R.id.et_temperature)
    EditText etTemperature;

    @BindView(R.id.iv_microphone_1)
    ImageView ivMicrophone1;
    @BindView(R.id.iv_microphone_2)
    ImageView ivMicrophone2;
    @BindView(R.id.acv1)
    AudioVolumnView acv1;
    @BindView(R.id.acv2)
    AudioVolumnView acv2;
    /**
     * Stops the recogniser and hides the voice panel without touching the target field.
     */
    @BindView(R.id.voice_done)
    Button voiceDone;
    /**
     * Shown by start() while listening. Hidden by the done button and by every message MyHandler
     * accepts.
     */
    @BindView(R.id.voice_input_panel)
    LinearLayout voiceInputPanel;

    @BindView(R.id.tv_description1)
    GradientTextView tvDescription1;
    @BindView(R.id.tv_description2)
    GradientTextView tvDescription2;
    @BindView(R.id.tv_description3)
    GradientTextView tvDescription3;

    @BindView(R.id.iv_location)
    ImageView ivLocation;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.btn_reload)
    Button btnReload;
    @BindView(R.id.iv_location_arrow)
    ImageView ivLocationArrow;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.rl_location)
    RelativeLayout rlLocation;

    /**
     * Free-text notes. Submit requires them after trimming, but healthCheck sends them untrimmed.
     * The second microphone writes into this field.
     */
    @BindView(R.id.et_info)
    EditText etInfo;

    /**
     * Each child is an inflated upload item. On submit its tag is read as the string to send, and
     * a null tag marks the item as failed.
     */
    @BindView(R.id.ll_image_container)
    LinearLayout llImageContainer;
    @BindView(R.id.tv_add_picture)
    TextView tvAddPicture;
    /**
     * One gallery shared by all three picture sections. Each image click passes that section's own
     * single-entry list.
     */
    @BindView(R.id.photo_gallery_view)
    GalleryView photoGalleryView;

    @BindView(R.id.btn_submit)
    Button btnSubmit;

    /***   健康码   ***/
    private static final String HEALTH_CODE_GREEN = "green";
    /**
     * The three colour strings are sent as healthColor. selectHealthCode compares mHealthCode
     * against them to decide which button to highlight.
     */
    private static final String HEALTH_CODE_YELLOW = "yellow";
    private static final String HEALTH_CODE_RED = "red";
    /**
     * Shown only when the user's country is "China", ignoring case, together with the travel-code
     * section.
     */
    @BindView(R.id.ll_health_code)
    LinearLayout llHealthCode;
    @BindView(R.id.tv_health_code_green)
    TextView tvHealthCodeGreen;
    @BindView(R.id.tv_health_code_yellow)
    TextView tvHealthCodeYellow;
    @BindView(R.id.tv_health_code_red)
    TextView tvHealthCodeRed;
    @BindView(R.id.ll_health_code_image_container)
    LinearLayout llHealthCodeImageContainer;
    @BindView(R.id.tv_health_code_add_picture)
    TextView tvHealthCodeAddPicture;

    /***   行程码   ***/
    @BindView(R.id.ll_travel_code)
    LinearLayout llTravelCode;
    /**
     * The green button stores "N" and the red button stores "Y" in mTravelCodeHasStar, which is
     * sent as travelCodeHasStar.
     */
    @BindView(R.id.tv_travel_code_green)
    TextView tvTravelCodeGreen;
    @BindView(R.id.tv_travel_code_red)
    TextView tvTravelCodeRed;
    @BindView(R.id.ll_travel_code_image_container)
    LinearLayout llTravelCodeImageContainer;
    @BindView(R.id.tv_travel_code_add_picture)
    TextView tvTravelCodeAddPicture;

    /***   48小时内核酸报告   ***/
    @BindView(R.id.rg_voucher)
    RadioGroup rgVoucher;
    /**
     * When checked, healthCheck sends "Y" as isCheckedIn48. In every other case it sends "N", even
     * when neither button is checked, although submit blocks that case first.
     */
    @BindView(R.id.rd_has_voucher)
    RadioButton rdHasVoucher;
    @BindView(R.id.rd_no_voucher)
    RadioButton rdNoVoucher;
    /**
     * Shown only while rdNoVoucher is checked, so the date is asked for only when the answer is
     * no.
     */
    @BindView(R.id.ll_last_voucher_time)
    LinearLayout llLastVoucherTime;
    @BindView(R.id.rl_last_voucher_time)
    RelativeLayout rlLastVoucherTime;
    /**
     * Holds a yyyy-MM-dd string written by the time picker. clickLastVoucherTime parses it back to
     * reopen the picker on the same day, and submit requires it when rdNoVoucher is checked.
     */
    @BindView(R.id.tv_last_voucher_time)
    TextView tvLastVoucherTime;

    private RichUser mRichUser;
    /**
     * Compared with "China", ignoring case, in loadData to show or hide the two code sections, and
     * in clickSubmit to decide whether their checks apply.
     */
    private String mCountry;
    /**
     * Built once in loadData and reused. Each tap on the date row sets the start date and builds a
     * fresh picker view from it.
     */
    private TimePickerBuilder mTimePickerBuilder;
    private Calendar mMinCalendar;
    private Calendar mMaxCalendar;
    /**
     * Today with the time of day removed by the format-and-parse round trip in loadData. It is the
     * picker's start date when no date has been chosen yet.
     */
    private Calendar mNowCalendar;
    /**
     * Day-only pattern with Locale.US, used both to show picked dates and to parse them back, so
     * the two always agree.
     */
    private SimpleDateFormat mSimpleDateFormat;

    private MyRecognizer mRecognizer;
    /**
     * The field that recognised text goes into. A microphone tap sets it before start(); while it
     * is null, MyHandler ignores every message.
     */
    private EditText mCurrentEditText;
    /**
     * Upload queue shared by the main, health-code and travel-code pictures. Submit refuses while
     * it reports uploading, and onDestroy clears it.
     */
    private RecipeImageUpload mImageUpload;
    /**
     * Entry 0 is the address line and later entries are nearby POI names. An empty list makes
     * getNearbyLocations ask for location again, and a non-empty list is reused.
     */
    private ArrayList<String> mLocations = new ArrayList<>();
    /**
     * Index into mLocations. It is reset to 0 after each successful fetch and replaced by the
     * index LocationsListActivity returns, and healthCheck sends that entry as place.
     */
    private int mCurrentChooseLocation = 0;

    /**
     * Login phone read from shared preferences under "loginPhoneNum". When it is empty, loadData
     * stops early and clickSubmit refuses.
     */
    private String mPhoneNum;
    /**
     * Created when the activity instance is built, before onCreate, so it exists by the time
     * loadData hands it to the recogniser listener.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Single-entry list for the gallery preview. addImageToLayout clears it before adding, so it
     * holds only the latest picked URI.
     */
    private List<String> mImages = new ArrayList<>();
    private List<String> mHealthCodeImages = new ArrayList<>();
    /**
     * Empty until a colour button is tapped. Submit rejects an empty value for China users.
     */
    private String mHealthCode = "";
    private List<String> mTravelCodeImages = new ArrayList<>();
    /**
     * Stays "" until a travel-code button sets "N" or "Y". Submit rejects "" for China users.
     */
    private String mTravelCodeHasStar = "";


    /**
     * Starts at "0" and becomes "1" only when showAgreeDialog sees receipt2 equal to "1". It is
     * sent as isConfirmTip.
     */
    public String mIsConfirmTip = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first: loadData writes to views that only exist after setContentView
        // and ButterKnife.bind.
        initView();
        loadData();
    }

    private void initView() {
        setContentView(R.layout.activity_health_check);
        // Binding has to follow setContentView, or the @BindView fields would find no views to
        // attach to.
        ButterKnife.bind(this);
        initTitleBar(getString(R.string.health_check));
        ViewUtils.revealAnimation(getInstance(), true, layoutRoot);
    }

    private void loadData() {
        // The default of "" means a missing key is treated the same as a stored empty phone.
        mPhoneNum = (String) SharedPreferenceUtils.get(getInstance(), "loginPhoneNum", "");
        // With no phone, a popup that cannot be cancelled, dismissed by touching outside or closed
        // with back is shown; confirming runs the closing animation. The recogniser, the upload
        // helper and the picker builder are not created on this path and stay null.
        if (TextUtils.isEmpty(mPhoneNum)) {
            new XPopup.Builder(getInstance())
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(new CommonConfirmPopupView(getInstance())
                            .hideCancelBtn()
                            .setTitleContent(getString(R.string.tips), getString(R.string.health_check_relogin), null)
                            .setConfirmText(getString(R.string.Confirm))
                            .setListener(new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    ViewUtils.revealAnimation(getInstance(), false, layoutRoot);
                                }
                            }, null)).show();
        } else {
            // The user's name, department and country all come from Utility.GetUser.
            mRichUser = Utility.GetUser(getInstance());
            tvName.setText(mRichUser.GetUserName());
            tvDepartment.setText(mRichUser.GetDepartment());

            mCountry = mRichUser.GetCountry();
            // For example, "CHINA" or "china" also show both code sections, and any other value,
            // including an empty one, hides them.
            if ("China".equalsIgnoreCase(mCountry)) {
                llHealthCode.setVisibility(View.VISIBLE);
                llTravelCode.setVisibility(View.VISIBLE);
            } else {
                llHealthCode.setVisibility(View.GONE);
                llTravelCode.setVisibility(View.GONE);
            }

            // The listener reports results to mHandler, so recognised text reaches the form
            // through MyHandler.handleMessage on the handler's thread.
            MessageStatusRecogListener listener = new MessageStatusRecogListener(mHandler);
            mRecognizer = new MyRecognizer(this, listener);

            mImageUpload = new RecipeImageUpload(this);

            // Silent fetch: with false, no loading popup is shown and nothing opens afterwards;
            // only the location row is updated.
            getNearbyLocations(false);

            /*** 时间选择器 ***/
            mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // These bounds are set here. The builder below is not given a range.
            mMaxCalendar = Calendar.getInstance();
            mMaxCalendar.set(2100, Calendar.DECEMBER, 31);
            mMinCalendar = Calendar.getInstance();
            mMinCalendar.set(2000, Calendar.JANUARY, 1);
            mNowCalendar = Calendar.getInstance();
            try {
                // Formatting with the day-only pattern and parsing back removes the time of day;
                // for example, 14:35 becomes 00:00 on the same day. If parsing fails, mNowCalendar
                // keeps the current time.
                Date nowDate = mSimpleDateFormat.parse(mSimpleDateFormat.format(mNowCalendar.getTime()));
                mNowCalendar.setTime(nowDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The chosen date is written back in the same yyyy-MM-dd pattern. That text is what
            // submit checks and what the next picker opening parses.
            mTimePickerBuilder = new TimePickerBuilder(getInstance(), new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    tvLastVoucherTime.setText(mSimpleDateFormat.format(date));
                }
            }).setTitleText(getResources().getString(R.string.start_date))
                    .setTitleColor(getResources().getColor(R.color.black))
                    .setTitleSize(20)
                    .setCancelText(getResources().getString(R.string.Cancel))
                    .setCancelColor(getResources().getColor(R.color.dark_gray))
                    .setSubmitText(getResources().getString(R.string.Confirm))
                    .setSubmitColor(getResources().getColor(R.color.redRich))
                    .setLabel("", "", "", "", "", "")
                    .setContentTextSize(18)
                    .setItemVisibleCount(7)
                    .setLineSpacingMultiplier(2.0f);
        }

        // Registered outside the phone branch, so it is set up even when loadData stopped early.
        // Each change shows or hides the date row.
        rgVoucher.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int viewResId) {
                if (viewResId == rdHasVoucher.getId()) {
                    llLastVoucherTime.setVisibility(View.GONE);
                } else if (viewResId == rdNoVoucher.getId()) {
                    llLastVoucherTime.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @OnClick(R.id.btn_reload)
    public void reload(View view) {
        // ClickUtils is keyed by view id, so rapid repeat taps on the same view are ignored.
        if (ClickUtils.isFastDoubleClick(view.getId())) {
            return;
        }
        // With false, this fetches only when mLocations is empty. If entries are already cached,
        // getNearbyLocations does nothing in this mode.
        getNearbyLocations(false);
    }

    @OnClick(R.id.tv_function)
    public void clickFunction(View view) {
        if (ClickUtils.isFastDoubleClick(view.getId())) {
            return;
        }
        // Opens the record list screen. This screen stays on the back stack.
        Intent intent = new Intent(getInstance(), HealthRecodeListActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.rl_location)
    public void clickLocation(View view) {
        if (ClickUtils.isFastDoubleClick(view.getId())) {
            return;
        }
        // With true, the loading popup is shown during a fetch and the location page opens
        // afterwards, or opens at once when entries are cached.
        getNearbyLocations(true);
    }

    @OnClick(R.id.iv_microphone_1)
    public void clickMicrophone1(View view) {
        // The target must be set before start(), because MyHandler appends to whatever
        // mCurrentEditText holds when a result arrives.
        mCurrentEditText = etTemperature;
        start();
    }

    @OnClick(R.id.iv_microphone_2)
    public void clickMicrophone2(View view) {
        mCurrentEditText = etInfo;
        start();
    }

    @OnClick(R.id.voice_done)
    public void clickVoiceDone(View view) {
        // Stops listening, but the field keeps any text already appended.
        mRecognizer.stop();
        voiceInputPanel.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_add_picture)
    public void clickAddPicture(View view) {
        if (ClickUtils.isFastDoubleClick(view.getId())) {
            return;
        }
        String permission;
        // API 33 and later grant gallery access through READ_MEDIA_IMAGES; earlier versions use
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        RxPermissions.getInstance(getInstance())
                .request(permission)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            // The count is read after permission is granted, so it reflects the
                            // views present at that moment, including items still uploading.
                            int childCount = llImageContainer.getChildCount();
                            if (childCount == MAX_PICTURE_SIZE) {
                                XToastUtils.show("You can only add " + MAX_PICTURE_SIZE + " pictures");
                                return;
                            }
                            hideKeyBoard();
                            // Only images are offered, GIF is excluded, and the camera can be
                            // used. The maximum is the number of remaining slots, for example 1 -
                            // 0 = 1 on an empty section.
                            ImagePicker.withMulti(new WeChatPresenter())
                                    .setSinglePickImageOrVideoType(true)
                                    .setMaxCount(MAX_PICTURE_SIZE - childCount)
                                    .setColumnCount(3)
                                    .mimeTypes(MimeType.ofImage())// 选择类型
                                    .filterMimeTypes(MimeType.GIF)
                                    .showCamera(true)//是否可以拍照
                                    .setPreview(true)// 是否开启预览
                                    .setLastImageList(null)
                                    .setShieldList(null)
                                    .pick(getInstance(), new OnImagePickCompleteListener() {
                                        @Override
                                        public void onImagePickComplete(ArrayList<ImageItem> items) {
                                            // Each picked image gets its own upload item. The add
                                            // label hides once the container has at least one
                                            // child and shows again only through the delete
                                            // handler.
                                            for (ImageItem item : items) {
                                                addImageToLayout(item.getUri());

                                                if (llImageContainer.getChildCount() < 1) {
                                                    tvAddPicture.setVisibility(View.VISIBLE);
                                                } else {
                                                    tvAddPicture.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    @OnClick(R.id.tv_health_code_green)
    public void clickHealthCodeGreen(View view) {
        // The colour is stored first, then selectHealthCode repaints all three buttons from it.
        mHealthCode = HEALTH_CODE_GREEN;
        selectHealthCode();
    }

    @OnClick(R.id.tv_health_code_yellow)
    public void clickHealthCodeYellow(View view) {
        mHealthCode = HEALTH_CODE_YELLOW;
        selectHealthCode();
    }

    @OnClick(R.id.tv_health_code_red)
    public void clickHealthCodeRed(View view) {
        mHealthCode = HEALTH_CODE_RED;
        selectHealthCode();
    }

    @OnClick(R.id.rl_last_voucher_time)
    public void clickLastVoucherTime(View view) {
        try {
            // Replaces the title set in loadData each time the date row opens.
            mTimePickerBuilder.setTitleText("请选择日期");
            // Without a date, the picker starts on today at midnight. Otherwise the shown text is
            // parsed so the picker reopens on the earlier choice.
            if (TextUtils.isEmpty(tvLastVoucherTime.getText())) {
                mTimePickerBuilder.setDate(mNowCalendar);
            } else {
                // A ParseException here jumps to the catch block, so the picker is not shown at
                // all.
                Date nowDate = mSimpleDateFormat.parse(tvLastVoucherTime.getText().toString());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(nowDate);
                mTimePickerBuilder.setDate(calendar);
            }
            // A new picker view is built on every tap so that the date set just above takes
            // effect.
            TimePickerView timePickerView = mTimePickerBuilder.build();
            hideKeyBoard();
            timePickerView.show();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void selectHealthCode() {
        // Every button is first reset to black text and the default shape, so at most one stays
        // highlighted. If the value is empty or unknown, all three stay in the default style.
        tvHealthCodeGreen.setTextColor(getResources().getColor(R.color.text_black));
        tvHealthCodeGreen.setBackgroundResource(R.drawable.shape_health_code_default);
        tvHealthCodeYellow.setTextColor(getResources().getColor(R.color.text_black));
        tvHealthCodeYellow.setBackgroundResource(R.drawable.shape_health_code_default);
        tvHealthCodeRed.setTextColor(getResources().getColor(R.color.text_black));
        tvHealthCodeRed.setBackgroundResource(R.drawable.shape_health_code_default);
        if (HEALTH_CODE_GREEN.equals(mHealthCode)) {
            tvHealthCodeGreen.setTextColor(getResources().getColor(R.color.white));
            tvHealthCodeGreen.setBackgroundResource(R.drawable.shape_health_code_green);
        } else if (HEALTH_CODE_YELLOW.equals(mHealthCode)) {
            tvHealthCodeYellow.setTextColor(getResources().getColor(R.color.white));
            tvHealthCodeYellow.setBackgroundResource(R.drawable.shape_health_code_yellow);
        } else if (HEALTH_CODE_RED.equals(mHealthCode)) {
            tvHealthCodeRed.setTextColor(getResources().getColor(R.color.white));
            tvHealthCodeRed.setBackgroundResource(R.drawable.shape_health_code_red);
        }
    }

    @OnClick(R.id.tv_health_code_add_picture)
    public void clickAddHealthCodePicture(View view) {
        if (ClickUtils.isFastDoubleClick(view.getId())) {
            return;
        }
        String permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        RxPermissions.getInstance(getInstance())
                .request(permission)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            // Same slot check as the main picture, applied to the health-code
                            // container.
                            int childCount = llHealthCodeImageContainer.getChildCount();
                            if (childCount == MAX_PICTURE_SIZE) {
                                XToastUtils.show("You can only add " + MAX_PICTURE_SIZE + " pictures");
                                return;
                            }
                            hideKeyBoard();
                            ImagePicker.withMulti(new WeChatPresenter())
                                    .setSinglePickImageOrVideoType(true)
                                    .setMaxCount(MAX_PICTURE_SIZE - childCount)
                                    .setColumnCount(3)
                                    .mimeTypes(MimeType.ofImage())// 选择类型
                                    .filterMimeTypes(MimeType.GIF)
                                    .showCamera(true)//是否可以拍照
                                    .setPreview(true)// 是否开启预览
                                    .setLastImageList(null)
                                    .setShieldList(null)
                                    .pick(getInstance(), new OnImagePickCompleteListener() {
                                        @Override
                                        public void onImagePickComplete(ArrayList<ImageItem> items) {
                                            for (ImageItem item : items) {
                                                // Health-code pictures go into their own container
                                                // but use the shared upload queue.
                                                addHealthCodeImageToLayout(item.getUri());

                                                if (llHealthCodeImageContainer.getChildCount() < 1) {
                                                    tvHealthCodeAddPicture.setVisibility(View.VISIBLE);
                                                } else {
                                                    tvHealthCodeAddPicture.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Inflates one upload item, loads the URI into it with corners rounded to a radius of 5, and
     * registers it with the upload queue. The item view is handed to the queue's Image wrapper,
     * and submit later reads that view's tag.
     */
    private void addHealthCodeImageToLayout(Uri uri) {
        View item = LayoutInflater.from(this).inflate(R.layout.recipe_upload_image_item, null);
        ImageView image = (ImageView) item.findViewById(R.id.image);
        ImageView delete = (ImageView) item.findViewById(R.id.delete);
        TextView processMsg = (TextView) item.findViewById(R.id.process_msg);
        ProgressBar progressBar = (ProgressBar) item.findViewById(R.id.progress_bar);
        View mask = (View) item.findViewById(R.id.mask);

        RequestOptions options = new RequestOptions()
                .transform(new GlideRoundTransform(this, 5));

        // While loading, the default drawable is shown as a thumbnail, and the error drawable
        // appears if loading fails; both use the same radius of 5.
        Glide.with(this).load(uri)
                .thumbnail(ImageUtils.loadTransform(this, R.drawable.img_default, 5))
                .error(ImageUtils.loadTransform(this, R.drawable.img_error, 5))
                .apply(options)
                .into(image);

        // The list is cleared before adding, so the preview always shows just the latest
        // health-code picture.
        mHealthCodeImages.clear();
        mHealthCodeImages.add(uri.toString());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastDoubleClick(view.getId())) {
                    return;
                }
                photoGalleryView.setTvSaveVisibility(false);
                // The gallery opens at index 0 of the single-entry list and animates from the
                // tapped image view.
                photoGalleryView.showPhotoGallery(0, mHealthCodeImages, image);
            }
        });

        // The view is added before the Image wrapper is created. That wrapper holds the item, its
        // progress text, bar and mask, which the upload queue can update.
        llHealthCodeImageContainer.addView(item);
        RecipeImageUpload.Image finalImage = mImageUpload.new Image(uri, item, processMsg, progressBar, mask);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view and its queue entry are removed together, so the container's child
                // count and the upload queue stay in step. The add label returns once the
                // container is empty.
                llHealthCodeImageContainer.removeView(item);
                mImageUpload.removeImage(finalImage);

                if (llHealthCodeImageContainer.getChildCount() < 1) {
                    tvHealthCodeAddPicture.setVisibility(View.VISIBLE);
                } else {
                    tvHealthCodeAddPicture.setVisibility(View.GONE);
                }
            }
        });
        // The wrapper is queued only after the delete listener is set, so the item can be removed
        // as soon as it appears.
        mImageUpload.appendImage(finalImage);
    }

    @OnClick(R.id.tv_travel_code_green)
    public void clickTravelCodeGreen(View view) {
        // "N" corresponds to the green travel-code button. selectTravelCode repaints from this
        // value.
        mTravelCodeHasStar = "N";
        selectTravelCode();
    }

    @OnClick(R.id.tv_travel_code_red)
    public void clickTravelCodeRed(View view) {
        mTravelCodeHasStar = "Y";
        selectTravelCode();
    }

    /**
     * Resets both travel-code buttons, then highlights the one matching "N" or "Y". An empty value
     * leaves both in the default style.
     */
    private void selectTravelCode() {
        tvTravelCodeGreen.setTextColor(getResources().getColor(R.color.text_black));
        tvTravelCodeGreen.setBackgroundResource(R.drawable.shape_health_code_default);
        tvTravelCodeRed.setTextColor(getResources().getColor(R.color.text_black));
        tvTravelCodeRed.setBackgroundResource(R.drawable.shape_health_code_default);
        if ("N".equals(mTravelCodeHasStar)) {
            tvTravelCodeGreen.setTextColor(getResources().getColor(R.color.white));
            tvTravelCodeGreen.setBackgroundResource(R.drawable.shape_health_code_green);
        } else if ("Y".equals(mTravelCodeHasStar)) {
            tvTravelCodeRed.setTextColor(getResources().getColor(R.color.white));
            tvTravelCodeRed.setBackgroundResource(R.drawable.shape_health_code_red);
        }
    }

    @OnClick(R.id.tv_travel_code_add_picture)
    public void clickAddTravelCodePicture(View view) {
        if (ClickUtils.isFastDoubleClick(view.getId())) {
            return;
        }
        String permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        RxPermissions.getInstance(getInstance())
                .request(permission)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            // Same slot check as the other sections, applied to the travel-code
                            // container.
                            int childCount = llTravelCodeImageContainer.getChildCount();
                            if (childCount == MAX_PICTURE_SIZE) {
                                XToastUtils.show("You can only add " + MAX_PICTURE_SIZE + " pictures");
                                return;
                            }
                            hideKeyBoard();
                            ImagePicker.withMulti(new WeChatPresenter())
                                    .setSinglePickImageOrVideoType(true)
                                    .setMaxCount(MAX_PICTURE_SIZE - childCount)
                                    .setColumnCount(3)
                                    .mimeTypes(MimeType.ofImage())// 选择类型
                                    .filterMimeTypes(MimeType.GIF)
                                    .showCamera(true)//是否可以拍照
                                    .setPreview(true)// 是否开启预览
                                    .setLastImageList(null)
                                    .setShieldList(null)
                                    .pick(getInstance(), new OnImagePickCompleteListener() {
                                        @Override
                                        public void onImagePickComplete(ArrayList<ImageItem> items) {
                                            for (ImageItem item : items) {
                                                addTravelCodeImageToLayout(item.getUri());

                                                if (llTravelCodeImageContainer.getChildCount() < 1) {
                                                    tvTravelCodeAddPicture.setVisibility(View.VISIBLE);
                                                } else {
                                                    tvTravelCodeAddPicture.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Same steps as addHealthCodeImageToLayout, but using the travel-code container, list and add
     * label.
     */
    private void addTravelCodeImageToLayout(Uri uri) {
        View item = LayoutInflater.from(this).inflate(R.layout.recipe_upload_image_item, null);
        ImageView image = (ImageView) item.findViewById(R.id.image);
        ImageView delete = (ImageView) item.findViewById(R.id.delete);
        TextView processMsg = (TextView) item.findViewById(R.id.process_msg);
        ProgressBar progressBar = (ProgressBar) item.findViewById(R.id.progress_bar);
        View mask = (View) item.findViewById(R.id.mask);

        RequestOptions options = new RequestOptions()
                .transform(new GlideRoundTransform(this, 5));

        Glide.with(this).load(uri)
                .thumbnail(ImageUtils.loadTransform(this, R.drawable.img_default, 5))
                .error(ImageUtils.loadTransform(this, R.drawable.img_error, 5))
                .apply(options)
                .into(image);

        // Replaced rather than appended, so the travel-code preview holds only the newest URI.
        mTravelCodeImages.clear();
        mTravelCodeImages.add(uri.toString());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastDoubleClick(view.getId())) {
                    return;
                }
                photoGalleryView.setTvSaveVisibility(false);
                photoGalleryView.showPhotoGallery(0, mTravelCodeImages, image);
            }
        });

        llTravelCodeImageContainer.addView(item);
        RecipeImageUpload.Image finalImage = mImageUpload.new Image(uri, item, processMsg, progressBar, mask);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing both the view and its queue entry keeps submit's tag scan and the
                // upload queue consistent.
                llTravelCodeImageContainer.removeView(item);
                mImageUpload.removeImage(finalImage);

                if (llTravelCodeImageContainer.getChildCount() < 1) {
                    tvTravelCodeAddPicture.setVisibility(View.VISIBLE);
                } else {
                    tvTravelCodeAddPicture.setVisibility(View.GONE);
                }
            }
        });
        mImageUpload.appendImage(finalImage);
    }


    /**
     * Checks run in a fixed order: phone, temperature, notes, upload in progress, then picture
     * tags, the China-only code checks, the yes/no answer and the date. Only then does it either
     * warn about failed items or send.
     */
    @OnClick(R.id.btn_submit)
    public void clickSubmit(View view) {
        if (ClickUtils.isFastDoubleClick(view.getId())) {
            return;
        }
        hideKeyBoard();
        if (TextUtils.isEmpty(mPhoneNum)) {
            XToastUtils.show(getString(R.string.health_check_no_phone));
            return;
        }
        if (TextUtils.isEmpty(etTemperature.getText().toString().trim())) {
            XToastUtils.show(getString(R.string.health_check_no_temperature));
            return;
        }
        if (TextUtils.isEmpty(etInfo.getText().toString().trim())) {
            XToastUtils.show(getString(R.string.health_check_no_info));
            return;
        }
        // While any picture is still uploading, submit stops here, before tags are read, so items
        // without a tag yet are not counted as failed.
        if (mImageUpload.isUploading()) {
            XToastUtils.show(getString(R.string.WaitingImageUpload));
            return;
        }

        // Each container is scanned the same way. A tag is cast to String and kept, and a null tag
        // sets hasFailedUpload without adding anything.
        boolean hasFailedUpload = false;
        List<String> images = new ArrayList<>();
        for (int i = 0; i < llImageContainer.getChildCount(); i++) {
            View item = llImageContainer.getChildAt(i);
            if (item.getTag() != null) {
                images.add((String) item.getTag());
            } else {
                hasFailedUpload = true;
            }
        }
        List<String> healthCodeImages = new ArrayList<>();
        for (int i = 0; i < llHealthCodeImageContainer.getChildCount(); i++) {
            View item = llHealthCodeImageContainer.getChildAt(i);
            if (item.getTag() != null) {
                healthCodeImages.add((String) item.getTag());
            } else {
                hasFailedUpload = true;
            }
        }
        List<String> travelCodeImages = new ArrayList<>();
        for (int i = 0; i < llTravelCodeImageContainer.getChildCount(); i++) {
            View item = llTravelCodeImageContainer.getChildAt(i);
            if (item.getTag() != null) {
                travelCodeImages.add((String) item.getTag());
            } else {
                hasFailedUpload = true;
            }
        }

        // Users outside China skip all four code checks, and their code lists are sent empty.
        if ("China".equalsIgnoreCase(mCountry)) {
            if (TextUtils.isEmpty(mHealthCode)) {
                XToastUtils.show(getString(R.string.health_check_no_health_code));
                return;
            }
            // Only tagged items count here. A China user whose only health-code picture has a null
            // tag sees please_add_picture at this point, before the failed-upload dialog.
            if (healthCodeImages.size() <= 0) {
                XToastUtils.show(getString(R.string.please_add_picture));
                return;
            }
            if (TextUtils.isEmpty(mTravelCodeHasStar)) {
                XToastUtils.show("请选择行程码");
                return;
            }
            if (travelCodeImages.size() <= 0) {
                XToastUtils.show(getString(R.string.please_add_picture));
                return;
            }
        }
        // Neither radio button starts checked, so an explicit choice is required.
        if (!rdHasVoucher.isChecked() && !rdNoVoucher.isChecked()) {
            XToastUtils.show("请选择是否具有48小时内核酸报告");
            return;
        }
        // The date is required only for the "no" answer; with "yes" the row is hidden and its text
        // is still sent.
        if (rdNoVoucher.isChecked() && TextUtils.isEmpty(tvLastVoucherTime.getText().toString().trim())){
            XToastUtils.show("请选择最近一次核酸凭证日期");
            return;
        }

        // Neither dialog button submits. Cancel closes the dialog and confirm shows
        // please_add_picture, so the user has to delete the untagged items before sending.
        if (hasFailedUpload) {
            new AlertDialog.Builder(getInstance(), R.style.BDAlertDialog)
                    .setTitle(R.string.tips)
                    .setMessage(R.string.some_images_upload_failed)
                    .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Do nothing
                        }
                    })
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            XToastUtils.show(getString(R.string.please_add_picture));
                        }
                    })
                    .show();
        } else {
            // Only the first tag from each list is sent, and an empty list passes null. String
            // concatenation in healthCheck turns a null into the text "null".
            healthCheck(images.size() > 0 ? images.get(0) : null,
                    healthCodeImages.size() > 0 ? healthCodeImages.get(0) : null,
                    travelCodeImages.size() > 0 ? travelCodeImages.get(0) : null);
        }
    }

    /**
     * When mLocations is empty, it asks for both location permissions, then requests one location.
     * With isClick true, it also shows a loading popup and then opens the location page or shows a
     * failure toast. With cached entries, only a click does anything, and it opens the page
     * directly.
     */
    private void getNearbyLocations(boolean isClick) {
        if (mLocations.size() == 0) {
            RxPermissions.getInstance(getInstance())
                    .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (granted) {
                                // The popup is always built but shown only for a click. The
                                // delayed callbacks below check isShow before dismissing it.
                                BasePopupView loadingPopup = new XPopup.Builder(getInstance())
                                        .dismissOnTouchOutside(false)
                                        .asLoading(getString(R.string.search_nearby_locations));
                                if (isClick) {
                                    loadingPopup.show();
                                }
                                BdLocationUtil.getInstance().requestLocation(new BdLocationUtil.MyLocationListener() {
                                    @Override
                                    public void myLocation(BDLocation bdLocation) {
                                        // Only a fixed result rebuilds the list. Without one, the
                                        // old entries are not cleared, but this branch runs only
                                        // when the list was empty anyway.
                                        if (BdLocationUtil.isFix(bdLocation)) {
                                            // 此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果

                                            mLocations.clear();
                                            String country = bdLocation.getCountry();//国家
                                            String province = bdLocation.getProvince();//省
                                            String city = bdLocation.getCity();//城市
                                            String district = bdLocation.getDistrict();//区县
                                            String street = bdLocation.getStreet();//街道信息
                                            double latitude = bdLocation.getLatitude();//纬度
                                            double longitude = bdLocation.getLongitude();//经度
                                            String addrStr = bdLocation.getAddrStr();//详细地址信息字符串

                                            // A "·" prefix on each non-empty piece separates the
                                            // parts when they are joined. For example, country
                                            // "C", province "P", an empty city and district "D"
                                            // give "C·P·D".
                                            if (!TextUtils.isEmpty(province)) {
                                                province = "·" + province;
                                            }
                                            if (!TextUtils.isEmpty(city)) {
                                                city = "·" + city;
                                            }
                                            if (!TextUtils.isEmpty(district)) {
                                                district = "·" + district;
                                            }
                                            if (!TextUtils.isEmpty(street)) {
                                                street = "·" + street;
                                            }
                                            // The full address string is preferred, and the joined
                                            // pieces are used only when it is empty. Either way,
                                            // exactly one address entry goes first.
                                            if (!TextUtils.isEmpty(addrStr)) {
                                                mLocations.add(addrStr);
                                            } else {
                                                mLocations.add(country + province + city + district + street);
                                            }
                                            // POI names follow the address in the order the
                                            // location result gives them.
                                            if (bdLocation.getPoiList() != null) {
                                                for (Poi poi : bdLocation.getPoiList()) {
                                                    mLocations.add(poi.getName());
                                                }
                                            }
                                        } else if (bdLocation != null) {
                                            int locationCode = bdLocation.getLocType();
                                        }
                                        // The row shows entry 0 in green and the index resets to
                                        // 0. With no entries, it shows the failure text in black
                                        // and the index is left unchanged.
                                        if (mLocations.size() > 0) {
                                            ivLocation.setImageResource(R.drawable.icon_location_green);
                                            tvLocation.setText(mLocations.get(0));
                                            tvLocation.setTextColor(getResources().getColor(R.color.text_green));
                                            mCurrentChooseLocation = 0;
                                        } else {
                                            ivLocation.setImageResource(R.drawable.icon_location_black);
                                            tvLocation.setText(getString(R.string.fail_get_locations));
                                            tvLocation.setTextColor(getResources().getColor(R.color.text_black));
                                        }

                                        if (isClick) {
                                            if (mLocations.size() > 0) {
                                                // Dismissal and navigation wait 100 ms on a new
                                                // Handler, on the thread running this callback.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (loadingPopup.isShow()) {
                                                            loadingPopup.dismiss();
                                                        }
                                                        goLocationPage();
                                                    }
                                                }, 100);
                                            } else {
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (loadingPopup.isShow()) {
                                                            loadingPopup.dismiss();
                                                        }
                                                    }
                                                }, 100);
                                                // The failure toast shows at once, while the popup
                                                // is dismissed 100 ms later.
                                                XToastUtils.show(getString(R.string.fail_get_locations));
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
        } else {
            if (isClick) {
                goLocationPage();
            }
        }
    }

    /**
     * The whole list and the current index are passed as extras under "locations" and
     * "currentChoose". The result comes back through onActivityResult.
     */
    private void goLocationPage() {
        Intent intent = new Intent(getInstance(), LocationsListActivity.class);
        intent.putStringArrayListExtra("locations", mLocations);
        intent.putExtra("currentChoose", mCurrentChooseLocation);
        startActivityForResult(intent, LOCATION_REQUEST_CODE);
    }


    /**
     * 动态申请录音权限&开始录音
     */
    protected void start() {
        // Listening starts only after RECORD_AUDIO is granted. A denial does nothing visible.
        RxPermissions.getInstance(getInstance())
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            Map<String, Object> params = new HashMap<String, Object>();
                            // The pid sent to the recogniser depends on whether the system
                            // language is Chinese.
                            if (AppSystem.isSystemChineseLangue(getInstance())) {
                                params.put("pid", 15372);
                            } else {
                                params.put("pid", 17372);
                            }
                            // The recogniser starts before the panel and both volume animations,
                            // so the panel appears only after recognition has begun.
                            mRecognizer.start(params);
                            voiceInputPanel.setVisibility(View.VISIBLE);
                            acv1.start();
                            acv2.start();
                        }
                    }
                });
    }

    /**
     * Main-picture version of the same steps as the health-code add: inflate, load with rounded
     * corners, point the preview list at this URI, add the view, then queue the upload.
     */
    private void addImageToLayout(Uri uri) {
        View item = LayoutInflater.from(this).inflate(R.layout.recipe_upload_image_item, null);
        ImageView image = (ImageView) item.findViewById(R.id.image);
        ImageView delete = (ImageView) item.findViewById(R.id.delete);
        TextView processMsg = (TextView) item.findViewById(R.id.process_msg);
        ProgressBar progressBar = (ProgressBar) item.findViewById(R.id.progress_bar);
        View mask = (View) item.findViewById(R.id.mask);

        RequestOptions options = new RequestOptions()
                .transform(new GlideRoundTransform(this, 5));

        Glide.with(this).load(uri)
                .thumbnail(ImageUtils.loadTransform(this, R.drawable.img_default, 5))
                .error(ImageUtils.loadTransform(this, R.drawable.img_error, 5))
                .apply(options)
                .into(image);

        mImages.clear();
        mImages.add(uri.toString());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastDoubleClick(view.getId())) {
                    return;
                }
                photoGalleryView.setTvSaveVisibility(false);
                photoGalleryView.showPhotoGallery(0, mImages, image);
            }
        });

        llImageContainer.addView(item);
        RecipeImageUpload.Image finalImage = mImageUpload.new Image(uri, item, processMsg, progressBar, mask);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llImageContainer.removeView(item);
                mImageUpload.removeImage(finalImage);

                if (llImageContainer.getChildCount() < 1) {
                    tvAddPicture.setVisibility(View.VISIBLE);
                } else {
                    tvAddPicture.setVisibility(View.GONE);
                }
            }
        });
        mImageUpload.appendImage(finalImage);
    }

    private void getLastReportTime() {
        // The current time in milliseconds goes both into the encrypted string and into the plain
        // arguments, so the two carry the same value.
        String time = String.valueOf(System.currentTimeMillis());
        String params = "phone=" + mPhoneNum + "&time=" + time;
        // The encrypted string is sent along with the plain phone and time values.
        String pack = DesUtil.encrypt(params);
        ApiManager.getInstance().healthRecord(mPhoneNum, time, pack, new retrofit2.Callback<HttpResult<List<HealthRecord>>>() {
            @Override
            public void onResponse(Call<HttpResult<List<HealthRecord>>> call, Response<HttpResult<List<HealthRecord>>> response) {
                HttpResult<List<HealthRecord>> result = response.body();
                List<HealthRecord> data = result.getData();
                String lastTime = "";
                // Only the first record is used. Its afternoon time is preferred, and the morning
                // time is used only when the afternoon one is empty. The value is multiplied by
                // 1000, so 60 becomes 60000 ms before DateUtils formats it.
                if (data.size() > 0) {
                    if (!TextUtils.isEmpty(data.get(0).getReportTimePM())){
                        lastTime = DateUtils.transferLongToTodayOrYesterday(Long.valueOf(data.get(0).getReportTimePM()) * 1000, getInstance());
                    } else if (!TextUtils.isEmpty(data.get(0).getReportTimeAM())){
                        lastTime = DateUtils.transferLongToTodayOrYesterday(Long.valueOf(data.get(0).getReportTimeAM()) * 1000, getInstance());
                    }
                }
                // When no usable time is found, the label is followed by a space and nothing else.
                tvLastReportTime.setText(getString(R.string.health_check_last_report_time) + " " + lastTime);
            }

            @Override
            public void onFailure(Call<HttpResult<List<HealthRecord>>> call, Throwable t) {
                // A failure shows nothing to the user; only the message is posted to crash
                // reporting.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * Fetches the two receipt flags for the phone. The loading popup shows at once: a response
     * closes it immediately, while a failure closes it after 100 ms.
     */
    private void showAgreeDialog() {
        String time = String.valueOf(System.currentTimeMillis());
        String params = "phone=" + mPhoneNum + "&time=" + time;
        String pack = DesUtil.encrypt(params);
        BasePopupView loadingPopup = new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.Init)).show();
        ApiManager.getInstance().healthPolicyV2(mPhoneNum, time, pack, new retrofit2.Callback<HttpResult<HealthPolicy>>() {
            @Override
            public void onResponse(Call<HttpResult<HealthPolicy>> call, Response<HttpResult<HealthPolicy>> response) {
                if (loadingPopup.isShow()) {
                    loadingPopup.dismiss();
                }
                HttpResult<HealthPolicy> result = response.body();
                if (result != null) {
                    // Code 0 switches to content and then handles receipt1 and receipt2
                    // separately, so both popups can open one after the other.
                    if (result.getCode() == 0) {
                        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        HealthPolicy data = result.getData();
                        //  {0=未授权，且弹出授权，1=授权}
                        if ("0".equalsIgnoreCase(data.getReceipt1())) {
                            // The popup cannot be closed by touching outside or pressing back, and
                            // the soft keyboard does not open automatically.
                            new XPopup.Builder(getInstance())
                                    .dismissOnTouchOutside(false)
                                    .dismissOnBackPressed(false)
                                    .autoOpenSoftInput(false).asCustom(new AgreeCenterPopupView(getInstance())).show();
                        } else if ("1".equalsIgnoreCase(data.getReceipt1())) {
                            // A value of "1" records consent, and healthCheck later sends it as
                            // isConfirm. Any value other than "0" or "1" leaves the field
                            // unchanged.
                            mIsConfirm = "1";
                        }
                        if ("0".equalsIgnoreCase(data.getReceipt2())) {
                            new XPopup.Builder(getInstance())
                                    .dismissOnTouchOutside(false)
                                    .dismissOnBackPressed(false)
                                    .autoOpenSoftInput(false).asCustom(new AgreeTipCenterPopupView(getInstance())).show();
                        } else if ("1".equalsIgnoreCase(data.getReceipt2())) {
                            mIsConfirmTip = "1";
                        }
                    } else {
                        // Codes 404, 500 and 501 map to fixed messages, and any other code shows
                        // the raw number. Every non-zero code ends in the ERROR state.
                        if (404 == result.getCode()) {
                            XToastUtils.show(getString(R.string.phone_not_record));
                        } else if (500 == result.getCode()) {
                            XToastUtils.show(getString(R.string.msg_data_save_failed));
                        } else if (501 == result.getCode()) {
                            XToastUtils.show(getString(R.string.msg_data_update_failed));
                        } else {
                            XToastUtils.show("Error Code: " + result.getCode());
                        }
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                } else {
                    XToastUtils.show("result == null");
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                }
            }

            @Override
            public void onFailure(Call<HttpResult<HealthPolicy>> call, Throwable t) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                    }
                }, 100);
                // The error state and toast appear at once. Only the popup dismissal waits 100 ms.
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * Builds the submission from the form state and the three image strings. The same values go
     * both into the DesUtil string and into the plain arguments of ApiManager.healthCheck.
     */
    private void healthCheck(String image, String healthCodeImage, String travelCodeImage) {
        String location = "";
        // With no entries, place is sent as ""; otherwise the chosen index selects the entry.
        if (mLocations.size() > 0) {
            location = mLocations.get(mCurrentChooseLocation);
        }
        String voucher = rdHasVoucher.isChecked() ? "Y" : "N";
        String voucherTime = tvLastVoucherTime.getText().toString().trim();
        String time = String.valueOf(System.currentTimeMillis());
        // The parameter order is fixed, with time last. The notes go in untrimmed, a null image
        // appears as "null", and the temperature is trimmed the same way in both places.
        String params = "phone=" + mPhoneNum + "&temper=" + etTemperature.getText().toString().trim()
                + "&isConfirm=" + mIsConfirm + "&temperMemo=" + etInfo.getText().toString()
                + "&place=" + location + "&imgurl=" + image
                + "&isConfirmTip=" + mIsConfirmTip + "&healthQRImage=" + healthCodeImage
                + "&healthColor=" + mHealthCode + "&travelCodeImage=" + travelCodeImage
                + "&travelCodeHasStar=" + mTravelCodeHasStar + "&isCheckedIn48=" + voucher
                + "&checkedDay=" + voucherTime + "&time=" + time;
        String pack = DesUtil.encrypt(params);
        BasePopupView loadingPopup = new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.in_submission)).show();
        // The plain arguments repeat the values in the string above, with the same time value.
        ApiManager.getInstance().healthCheck(mPhoneNum, etTemperature.getText().toString().trim(),
                mIsConfirm, etInfo.getText().toString(), location, image, mIsConfirmTip,
                healthCodeImage, mHealthCode, travelCodeImage, mTravelCodeHasStar, voucher,
                voucherTime, time, pack, new retrofit2.Callback<HttpResult<String>>() {
                    @Override
                    public void onResponse(Call<HttpResult<String>> call,
                                           Response<HttpResult<String>> response) {
                        if (loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                        HttpResult<String> result = response.body();
                        if (result != null) {
                            // Code 0 shows a popup that can only be confirmed, and confirming
                            // closes the screen with the reveal animation. Code 2002 shows
                            // phone_not_record, and any other code shows its number.
                            if (result.getCode() == 0) {
                                new XPopup.Builder(getInstance())
                                        .dismissOnTouchOutside(false)
                                        .dismissOnBackPressed(false)
                                        .asCustom(new CommonConfirmPopupView(getInstance())
                                                .hideCancelBtn()
                                                .setTitleContent(getString(R.string.tips), getString(R.string.Submit_Success), null)
                                                .setConfirmText(getString(R.string.Confirm))
                                                .setListener(new OnConfirmListener() {
                                                    @Override
                                                    public void onConfirm() {
                                                        ViewUtils.revealAnimation(getInstance(), false, layoutRoot);
                                                    }
                                                }, null)).show();
                            } else if (2002 == result.getCode()) {
                                XToastUtils.show(getString(R.string.phone_not_record));
                            } else {
                                XToastUtils.show("Error Code: " + result.getCode());
                            }
                        } else {
                            XToastUtils.show("result == null");
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpResult<String>> call, Throwable t) {
                        // The popup closes after 100 ms, while the toast and crash report happen
                        // at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingPopup.isShow()) {
                                    loadingPopup.dismiss();
                                }
                            }
                        }, 100);
                        XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                        CrashReport.postCatchedException(new Throwable(t.getMessage()));
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent returns early and leaves the current choice unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case LOCATION_REQUEST_CODE:
                // The index defaults to 0 when the extra is missing. It must fall within
                // mLocations, because get() is called with it straight away.
                mCurrentChooseLocation = data.getIntExtra("currentChoose", 0);
                tvLocation.setText(mLocations.get(mCurrentChooseLocation));
                break;
            default:
                break;
        }
    }


    /**
     * A static class with a weak reference, so messages still queued do not keep a finished
     * activity alive.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<HealthCheckActivity> mActivity;

        public MyHandler(HealthCheckActivity activity) {
            mActivity = new WeakReference<HealthCheckActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HealthCheckActivity activity = mActivity.get();
            // Messages are dropped when the activity is gone or no field has been chosen as the
            // target yet.
            if (activity == null || activity.mCurrentEditText == null) {
                return;
            }
            // This check comes before the STATUS_ERROR test, so any message with a null obj,
            // including an error, changes nothing.
            if (msg == null || msg.obj == null) {
                return;
            }
            // On error, the panel hides, a toast shows and the recogniser is stopped; the target
            // field is not touched.
            if (msg.what == MessageStatusRecogListener.STATUS_ERROR) {
                activity.voiceInputPanel.setVisibility(View.GONE);
                XToastUtils.show(activity.getString(R.string.listen_fail));
                activity.mRecognizer.stop();
            } else {
                // Recognised text is appended rather than replacing the field, and the panel hides
                // after each accepted result.
                activity.mCurrentEditText.append(msg.obj.toString());
                activity.voiceInputPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * super is not called. Back hides the keyboard and runs the closing reveal animation instead.
     */
    @Override
    public void onBackPressed() {
        hideKeyBoard();
        ViewUtils.revealAnimation(getInstance(), false, layoutRoot);
    }

    @Override
    protected void onDestroy() {
        // Null checks are needed because loadData skips creating both objects when the phone is
        // empty.
        if (mRecognizer != null) {
            mRecognizer.release();
        }
        if (mImageUpload != null) {
            mImageUpload.clearQueue();
        }
        super.onDestroy();
    }

}
