/*
 * Lets a user create or edit one implementation record of a recipe: a customer name, a start date,
 * an optional end date, notes and up to nine pictures, which are then submitted to the server.
 * Intent extras choose add or edit mode and, when a record is passed, prefill the form. Both date
 * rows share one time-picker builder, and each one's range is clamped by the other date.
 * Microphone buttons send speech results through a weak-referenced Handler into whichever text
 * field was chosen, and picked images become rows in a container that are handed to an upload
 * helper. On submit, the URLs kept as tags on those rows are serialized to JSON and sent through
 * an add or edit API call; on success an EventBus event is posted and the screen closes.
 */
package com.galdefen.Recipe.ui.recipeDetail.implementation;

import android.Manifest;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Utils.ClickUtils;
import com.Utils.GlideRoundTransform;
import com.Utils.ImageUtils;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.xPopup.WeChatPresenter;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.data.model.RecipeImplementation;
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

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.functions.Action1;

/**
 * Most form state lives in the views themselves: the date TextViews hold the chosen dates as
 * yyyy-MM-dd text, and each image row's tag holds its URL. Submit and back handling read both back
 * from the views.
 */
public class ImplementationEditActivity extends RichBaseActivity {

    /**
     * Cap on image rows in the container, counting prefilled server images and newly picked ones
     * together; the add-picture button is hidden once it is reached.
     */
    private static final int MAX_PICTURE_SIZE = 9;

    private TextView mTvAddPicture;
    private LinearLayout mLlImageContainer;
    private ScrollView mScrollView;

    private RelativeLayout mRlStartDate;
    private RelativeLayout mRlEndDate;
    private TextView mTvStartDate;
    private TextView mTvEndDate;

    private ImageView mIvMicroPhone1;
    private EditText mEtCustomer;
    private ImageView mIvMicroPhone2;
    private EditText mEtInfo;
    private Button mBtnSubmit;

    private LinearLayout mLlVoiceInputPanel;
    private AudioVolumnView mAudioVolumeView1;
    private AudioVolumnView mAudioVolumeView2;
    private Button mBtnVoiceDone;

    /**
     * Built once and reused by both date rows; each click resets the title, range and initial date
     * before building a fresh picker view.
     */
    private TimePickerBuilder mTimePickerBuilder;
    /**
     * Fixed outer bounds of the picker; a filled date field narrows one side of them for the other
     * field.
     */
    private Calendar mMaxCalendar;
    private Calendar mMinCalendar;
    /**
     * Today at midnight, used as the initial picker position when a date field is empty.
     */
    private Calendar mNowCalendar;
    private SimpleDateFormat mSimpleDateFormat;
    private MyRecognizer mRecognizer;
    /**
     * Owns the upload queue for newly picked images; it is cleared in onDestroy and polled on
     * submit through isUploading.
     */
    private RecipeImageUpload mImageUpload;

    private boolean mIsStart = true; // whether the picker edits the start date
    private EditText mCurrentEditText; // target of voice input
    /**
     * Created at field initialization so it already exists when initData hands it to the
     * recognition listener; it keeps only a weak reference to the activity.
     */
    private MyHandler mHandler = new MyHandler(this);

    public static final String RECIPE_ID = "recipeId";
    public static final String IS_EDIT = "isEdit";
    public static final String IMPLEMENTATION = "implementation";

    private String mRecipeId;
    private boolean mIsEdit = false;
    /**
     * Record passed in through the intent; when it is null the form starts empty, and edit mode
     * sends its id as the record to update.
     */
    private RecipeImplementation mRecipeImplementation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be found before initData can prefill them, and listeners are attached last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_implementation_edit);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // The title set here is replaced in initData once the mode is known.
        initTitleBar(getString(R.string.AddNew));
        mRlStartDate = findViewById(R.id.rl_start_time);
        mRlEndDate = findViewById(R.id.rl_end_time);
        mTvStartDate = findViewById(R.id.tv_start_date);
        mTvEndDate = findViewById(R.id.tv_end_date);

        mIvMicroPhone1 = findViewById(R.id.iv_microphone_1);
        mEtCustomer = findViewById(R.id.et_customer);
        mIvMicroPhone2 = findViewById(R.id.iv_microphone_2);
        mEtInfo = findViewById(R.id.et_info);
        mBtnSubmit = findViewById(R.id.btn_submit);

        mBtnVoiceDone = findViewById(R.id.voice_done);
        mLlVoiceInputPanel = findViewById(R.id.voice_input_panel);
        mAudioVolumeView1 = findViewById(R.id.acv1);
        // Only the first volume view has left-to-right turned off, so the two views on either side
        // run in opposite directions.
        mAudioVolumeView1.setLeftToRight(false);
        mAudioVolumeView2 = findViewById(R.id.acv2);

        mTvAddPicture = findViewById(R.id.tv_add_picture);
        mLlImageContainer = findViewById(R.id.ll_image_container);
        mScrollView = findViewById(R.id.scroll_view);

        // Resizes the window when the soft keyboard opens, so fields inside the scroll view stay
        // reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initData() {
        mRecipeId = getIntent().getStringExtra(RECIPE_ID);
        // A missing extra defaults to add mode.
        mIsEdit = getIntent().getBooleanExtra(IS_EDIT, false);
        mRecipeImplementation = (RecipeImplementation) getIntent().getSerializableExtra(IMPLEMENTATION);

        // Locale.US keeps the digits and pattern independent of the device locale, so formatting
        // and parsing round-trip the field text.
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        mMaxCalendar = Calendar.getInstance();
        // Calendar months are zero-based, so 11 is the last month and 0 the first; only year,
        // month and day are set, and the time of day stays that of now.
        mMaxCalendar.set(2100, 11, 31);

        mMinCalendar = Calendar.getInstance();
        mMinCalendar.set(2000, 0, 1);

        // today without the time of day
        mNowCalendar = Calendar.getInstance();
        try {
            // Formatting to yyyy-MM-dd and parsing back drops the time of day, so a current time
            // of 14:30 becomes 00:00 of the same day. If parsing failed, the calendar would keep
            // the current time.
            Date date = mSimpleDateFormat.parse(mSimpleDateFormat.format(mNowCalendar.getTime()));
            mNowCalendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        mTimePickerBuilder = new TimePickerBuilder(getInstance(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // mIsStart is read when the user confirms, not when the builder is made, so each
                // click handler must set it before showing the picker.
                if (mIsStart) {
                    mTvStartDate.setText(mSimpleDateFormat.format(date));
                } else {
                    mTvEndDate.setText(mSimpleDateFormat.format(date));
                }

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

        // The listener reports recognition status and results as Messages to mHandler, which
        // writes the text into mCurrentEditText.
        MessageStatusRecogListener recogListener = new MessageStatusRecogListener(mHandler);
        mRecognizer = new MyRecognizer(this, recogListener);
        mImageUpload = new RecipeImageUpload(this);

        // The mode only changes the title here; the choice of API call is made again at submit.
        if (mIsEdit) {
            setTitle(getString(R.string.Edit));
        } else {
            setTitle(getString(R.string.AddNew));
        }

        // Prefill runs in either mode whenever a record was passed.
        if (mRecipeImplementation != null) {
            showImplementationData();
        }
    }

    private void initListener() {
        mRlStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps on the same view id in quick succession are dropped, so only one
                // picker opens.
                if (ClickUtils.isFastDoubleClick(v.getId())) {
                    return;
                }

                try {
                    mTimePickerBuilder.setTitleText(getResources().getString(R.string.start_date));
                    // When an end date is set, that end day becomes the latest selectable start;
                    // otherwise the full fixed range applies.
                    if (TextUtils.isEmpty(mTvEndDate.getText())) {
                        mTimePickerBuilder.setRangDate(mMinCalendar, mMaxCalendar);
                    } else {
                        String endDate = mTvEndDate.getText().toString();
                        Date date = mSimpleDateFormat.parse(endDate);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        mTimePickerBuilder.setRangDate(mMinCalendar, calendar);
                    }
                    // The picker opens on the existing start date if there is one, else on today.
                    if (TextUtils.isEmpty(mTvStartDate.getText())) {
                        mTimePickerBuilder.setDate(mNowCalendar);
                    } else {
                        String startDate = mTvStartDate.getText().toString();
                        Date date = mSimpleDateFormat.parse(startDate);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        mTimePickerBuilder.setDate(calendar);
                    }
                    TimePickerView timePickerView = mTimePickerBuilder.build();
                    // Set just before show, so the shared selection callback writes to the start
                    // field.
                    mIsStart = true;
                    hideKeyBoard();
                    timePickerView.show();
                } catch (ParseException e) {
                    // Reached when the field text is not in yyyy-MM-dd form, for example a
                    // prefilled value in another format; the picker then does not open.
                    e.printStackTrace();
                }
            }
        });

        mRlEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (ClickUtils.isFastDoubleClick(v.getId())) {
                   return;
               }

                try {
                    mTimePickerBuilder.setTitleText(getResources().getString(R.string.end_date));
                    // Mirror of the start row: an existing start date becomes the earliest
                    // selectable end day.
                    if (TextUtils.isEmpty(mTvStartDate.getText())) {
                        mTimePickerBuilder.setRangDate(mMinCalendar, mMaxCalendar);
                    } else {
                        String startDate = mTvStartDate.getText().toString();
                        Date date = mSimpleDateFormat.parse(startDate);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        mTimePickerBuilder.setRangDate(calendar, mMaxCalendar);
                    }
                    if (TextUtils.isEmpty(mTvEndDate.getText())) {
                        mTimePickerBuilder.setDate(mNowCalendar);
                    } else {
                        String endDate = mTvEndDate.getText().toString();
                        Date date = mSimpleDateFormat.parse(endDate);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        mTimePickerBuilder.setDate(calendar);
                    }
                    TimePickerView timePickerView = mTimePickerBuilder.build();
                    // Routes the shared selection callback to the end field.
                    mIsStart = false;
                    hideKeyBoard();
                    timePickerView.show();

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        mIvMicroPhone1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which field receives recognized text before recognition starts; the
                // Handler drops results while this is null.
                mCurrentEditText = mEtCustomer;
                start();
            }
        });

        mIvMicroPhone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentEditText = mEtInfo;
                start();
            }
        });

        mBtnVoiceDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops recognition and hides the panel without changing the field text.
                mRecognizer.stop();
                mLlVoiceInputPanel.setVisibility(View.GONE);
            }
        });

        mTvAddPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick(v.getId())) {
                    return;
                }

                String permission;
                // The image read permission differs by API level: READ_MEDIA_IMAGES from TIRAMISU
                // upward, and the older storage permission below it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permission = Manifest.permission.READ_MEDIA_IMAGES;
                } else {
                    permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                }
                RxPermissions permissions = RxPermissions.getInstance(getInstance());

                permissions.request(permission).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        // A denied request shows nothing and adds no images.
                        if (granted) {
                            int count = mLlImageContainer.getChildCount();
                            // Blocks picking when the container is already full.
                            if (count == MAX_PICTURE_SIZE) {
                                XToastUtils.show("You can only add " + MAX_PICTURE_SIZE + " pictures");
                                return;
                            }

                            hideKeyBoard();

                            // Multi-select is limited to the free slots; for example, 6 rows
                            // present allow at most 3 picks. It shows images only with GIFs
                            // excluded, enables the camera and preview, and carries over no
                            // earlier selection.
                            ImagePicker.withMulti(new WeChatPresenter())
                                    .setMaxCount(MAX_PICTURE_SIZE - count)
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
                                            // Each picked item becomes a row that is queued for
                                            // upload, and visibility is rechecked per item. For
                                            // example, with 7 rows and 2 picks the button hides
                                            // after the second, when the count reaches 9.
                                            for (ImageItem item : items) {
                                                addImageToLayout(item.getUri());
                                                if (mLlImageContainer.getChildCount() < MAX_PICTURE_SIZE) {
                                                    mTvAddPicture.setVisibility(View.VISIBLE);
                                                } else {
                                                    mTvAddPicture.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    });
                        }
                    }
                });
            }
        });

        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick(v.getId())) {
                    return;
                }

                // Blocks submit while an image upload is still running, so rows are only read once
                // the uploads have settled.
                if (mImageUpload.isUploading()) {
                    XToastUtils.show(getString(R.string.WaitingImageUpload));
                    return;
                }

                List<String> imageUrlList = new ArrayList<>();
                boolean haveFailed = false;
                // Only rows with a tag contribute a URL; prefilled rows get their tag in
                // showImplementationData. A row without a tag marks the batch as partly failed.
                for (int i = 0; i <mLlImageContainer.getChildCount(); i++) {
                    View view = mLlImageContainer.getChildAt(i);
                    if (view.getTag() != null) { // the tag holds the image URL; none means no URL
                        String url = (String) view.getTag();
                        imageUrlList.add(url);
                    } else {
                        haveFailed = true;
                    }
                }

                // At least one URL is required, so a form in which every image failed cannot be
                // sent.
                if (imageUrlList.size() <= 0) {
                    XToastUtils.show(getString(R.string.please_add_picture));
                    return;
                }

                // Customer and start date are required; the end date and notes may be empty.
                if (TextUtils.isEmpty(mEtCustomer.getText().toString().trim())) {
                    XToastUtils.show(getString(R.string.please_input_customer));
                    return;
                }

                if (TextUtils.isEmpty(mTvStartDate.getText().toString().trim())) {
                    XToastUtils.show(getString(R.string.please_select_start_date));
                    return;
                }

                // The URL list is sent as a single JSON string.
                String imageUrls = ViewUtils.object2Json(imageUrlList);
                // When some rows have no tag, the user must confirm sending only the images that
                // have URLs; Cancel leaves the form unchanged.
                if (haveFailed) {
                    new AlertDialog.Builder(getInstance(), R.style.BDAlertDialog)
                            .setTitle(R.string.tips)
                            .setMessage(R.string.some_images_upload_failed)
                            .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }})
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mIsEdit) {
                                        editImplementation(imageUrls);
                                    } else {
                                        addImplementation(imageUrls);
                                    }
                                }
                            }).show();
                } else {

                    if (mIsEdit) {
                        editImplementation(imageUrls);
                    } else {
                        addImplementation(imageUrls);
                    }
                }
            }
        });
    }

    /**
     * Asks for microphone permission on every tap and starts recognition only when it is granted.
     */
    protected void start() {
        RxPermissions permissions = RxPermissions.getInstance(this);
        permissions.request(Manifest.permission.RECORD_AUDIO).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    Map<String, Object> params = new HashMap<>();
                    // A "pid" parameter is chosen by whether the system language is Chinese and
                    // passed to the recognizer along with the start call.
                    if (AppSystem.isSystemChineseLangue(getInstance())) {
                        params.put("pid", 15372);
                    } else {
                        params.put("pid", 17372);
                    }
                    mRecognizer.start(params);

                    // The panel and both volume views start only after permission is granted. The
                    // Handler hides the panel when a result or error arrives, and the done button
                    // hides it by hand.
                    mLlVoiceInputPanel.setVisibility(View.VISIBLE);
                    mAudioVolumeView1.start();
                    mAudioVolumeView2.start();
                }
            }
        });
    }

    private void addImageToLayout(Uri uri) {
        // Inflated without a parent; the container's layout params apply when the row is added
        // below.
        View view = LayoutInflater.from(this).inflate(R.layout.recipe_upload_image_item, null);
        ImageView ivImage = view.findViewById(R.id.image);
        ImageView ivDelete = view.findViewById(R.id.delete);
        TextView tvProcessMsg = view.findViewById(R.id.process_msg);
        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        View maskView = view.findViewById(R.id.mask);

        // Rounded corners with radius 5, a default drawable while loading, and an error drawable
        // if the URI cannot be loaded.
        RequestOptions requestOptions = new RequestOptions().transform(new GlideRoundTransform(this, 5));
        Glide.with(this).load(uri)
                .thumbnail(ImageUtils.loadTransform(this, R.drawable.img_default, 5))
                .error(ImageUtils.loadTransform(this, R.drawable.img_error, 5))
                .apply(requestOptions)
                .into(ivImage);

        mLlImageContainer.addView(view);

        // scroll to the newly added image
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 200 ms delay lets the new row be laid out first, so scrolling to the bottom
                // actually reaches it.
                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 200);

        // Created through the upload helper's inner class, which ties this row's progress text,
        // bar and mask to that helper instance.
        RecipeImageUpload.Image image = mImageUpload.new Image(uri, view, tvProcessMsg, progressBar, maskView);

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing both the row and the helper's entry keeps the container and the upload
                // queue in step.
                mLlImageContainer.removeView(view);
                mImageUpload.removeImage(image);
                if (mLlImageContainer.getChildCount() < MAX_PICTURE_SIZE) {
                    mTvAddPicture.setVisibility(View.VISIBLE);
                } else {
                    mTvAddPicture.setVisibility(View.GONE);
                }
            }
        });

        // Handed to the helper only after the row is in the container and its delete handler is
        // wired.
        mImageUpload.appendImage(image);
    }

    private void addImplementation(String imageUrls) {
        // A modal loading popup that a touch outside cannot dismiss; the shared callback closes
        // it.
        BasePopupView loadingPopup = new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.in_submission))
                .show();
        // Dates are sent as the displayed yyyy-MM-dd text, and the end date may be empty; customer
        // and notes are trimmed.
        ApiManager.getInstance().addRecipeCustomerLogApi(mRecipeId,
                mEtCustomer.getText().toString().trim(),
                mTvStartDate.getText().toString(),
                mTvEndDate.getText().toString(),
                mEtInfo.getText().toString().trim(),
                imageUrls,
                getImplementationSubmitCallback(loadingPopup));
    }

    private void editImplementation(String imageUrls) {
        BasePopupView loadingPopup = new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.in_submission))
                .show();
        // Same payload as the add call, plus the id of the record passed in the intent.
        ApiManager.getInstance().editRecipeCustomerLogApi(mRecipeImplementation.getId(), mRecipeId,
                mEtCustomer.getText().toString().trim(),
                mTvStartDate.getText().toString(),
                mTvEndDate.getText().toString(),
                mEtInfo.getText().toString().trim(),
                imageUrls,
                getImplementationSubmitCallback(loadingPopup));
    }

    /**
     * Both submit paths share this callback. It closes the given popup and handles success, server
     * rejection and network failure.
     */
    private Callback<Result> getImplementationSubmitCallback(BasePopupView loadingPopup) {
        return new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                // Checking isShow avoids dismissing a popup that has already closed.
                if (loadingPopup.isShow()) {
                    loadingPopup.dismiss();
                }

                Result result = response.body();
                // Only a body with resultCode "Y" counts as success. Event code 1019 is posted so
                // that subscribers can react before this screen finishes.
                if (result != null && result.resultCode.equals("Y")) {
                    XToastUtils.show(getString(R.string.Submit_Success));
                    EventBus.getDefault().post(new MessageEvent<>(1019));
                    finish();
                } else {
                    // A missing body and a server-side rejection get different error toasts; in
                    // both cases the form stays open for another try.
                    if (response.body() == null) {
                        XToastUtils.show(getString(R.string.Submit_Error) + "\nresult is null");
                    } else {
                        XToastUtils.show(getString(R.string.Submit_Error) + "\n" + response.body().getResultMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                // The dismissal is posted 100 ms later on a Handler bound to the current thread's
                // looper, while the toast and crash report go out at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                    }
                }, 100);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                // Sends the failure message to the crash reporter as a caught exception; only the
                // message is passed on, because a new Throwable is built from it.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        };
    }

    /**
     * Fills the form from the passed record. Each server image becomes a finished row with its URL
     * already in the tag, so submit reuses it without uploading it again.
     */
    private void showImplementationData() {
        mEtCustomer.setText(mRecipeImplementation.getCustomerName());
        mTvStartDate.setText(mRecipeImplementation.getApplyStart());
        mTvEndDate.setText(mRecipeImplementation.getApplyEnd());
        mEtInfo.setText(mRecipeImplementation.getNotes());
        for (String imageUrl : mRecipeImplementation.getPics()) {
            View view = LayoutInflater.from(this).inflate(R.layout.recipe_upload_image_item, null);
            ImageView ivImage = view.findViewById(R.id.image);
            ImageView ivDelete = view.findViewById(R.id.delete);
            TextView tvProcessMsg = view.findViewById(R.id.process_msg);
            ProgressBar progressBar = view.findViewById(R.id.progress_bar);
            View maskView = view.findViewById(R.id.mask);

            // Progress text, bar and mask are hidden because these images already have URLs.
            tvProcessMsg.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            maskView.setVisibility(View.GONE);

            RequestOptions requestOptions = new RequestOptions().transform(new GlideRoundTransform(this, 5));
            Glide.with(this).load(imageUrl)
                    .thumbnail(ImageUtils.loadTransform(this, R.drawable.img_default, 5))
                    .error(ImageUtils.loadTransform(this, R.drawable.img_error, 5))
                    .apply(requestOptions)
                    .into(ivImage);

            // Deleting a prefilled row only removes the view, since it was never given to the
            // upload helper.
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLlImageContainer.removeView(view);
                    if (mLlImageContainer.getChildCount() < MAX_PICTURE_SIZE) {
                        mTvAddPicture.setVisibility(View.VISIBLE);
                    } else {
                        mTvAddPicture.setVisibility(View.GONE);
                    }
                }
            });

            view.setTag(imageUrl);
            mLlImageContainer.addView(view);

            // Rechecked after each row, so a record holding nine images hides the add button.
            if (mLlImageContainer.getChildCount() < MAX_PICTURE_SIZE) {
                mTvAddPicture.setVisibility(View.VISIBLE);
            } else {
                mTvAddPicture.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Any content, including prefilled data in edit mode, asks for confirmation before
        // leaving; an empty form closes at once.
        if (mLlImageContainer.getChildCount() > 0
                || !TextUtils.isEmpty(mEtCustomer.getText().toString().trim())
                || !TextUtils.isEmpty(mTvStartDate.getText().toString())
                || !TextUtils.isEmpty(mTvEndDate.getText().toString())
                || !TextUtils.isEmpty(mEtInfo.getText().toString().trim())) {
            new AlertDialog.Builder(this, R.style.BDAlertDialog)
                    .setTitle(R.string.tips)
                    .setMessage(R.string.confirm_return_implementation)
                    .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }})
                    .setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the recognizer and clears queued uploads before super.onDestroy runs.
        mRecognizer.release();
        mImageUpload.clearQueue();
        super.onDestroy();
    }

    /**
     * Static, with only a weak reference, so queued recognition messages do not keep a finished
     * activity reachable.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<ImplementationEditActivity> mActivity;

        public MyHandler(ImplementationEditActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The message is dropped if the activity has been collected or no field has been
            // chosen yet.
            ImplementationEditActivity activity = mActivity.get();
            if (activity != null) {
                if (activity.mCurrentEditText == null) {
                    return;
                }

                // Messages without an object are ignored. With one, an error status hides the
                // panel, shows a toast and stops the recognizer, while any other status appends
                // the text to the chosen field and hides the panel.
                if (msg.obj != null) {
                    if (msg.what == MessageStatusRecogListener.STATUS_ERROR) { // recognition failed
                        activity.mLlVoiceInputPanel.setVisibility(View.GONE);
                        XToastUtils.show(activity.getString(R.string.listen_fail));
                        activity.mRecognizer.stop();
                    } else {
                        activity.mCurrentEditText.append(msg.obj.toString());
                        activity.mLlVoiceInputPanel.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
