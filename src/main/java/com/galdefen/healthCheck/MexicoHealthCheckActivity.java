/*
 * Builds a health-check form: the stored user's name and department, a location picked from nearby
 * places, a temperature and a note that can be typed or dictated, and one picture that is uploaded
 * before the form can be sent. loadData must find a stored login phone first; without it the
 * screen shows a relogin popup and never creates the user, recognizer or uploader. Microphone
 * clicks set mCurrentEditText and start recognition, and MyHandler appends the recognized text to
 * that field. On submit, the inputs are checked, the uploaded image name is read from the picture
 * row's tag, and everything is sent through ApiManager with a timestamp and a DesUtil token built
 * from the same values.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Utils.BdLocationUtil;
import com.Utils.ClickUtils;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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
import com.galdefen.Recipe.util.RecipeImageUpload;
import com.galdefen.entity.RichUser;
import com.galdefen.home.model.HttpResult;
import com.galdefen.suzhou.R;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.functions.Action1;

/**
 * The activity keeps its shared state in fields: the location list and chosen index, the stored
 * phone, the speech target field and the upload queue that owns the picture rows.
 */
public class MexicoHealthCheckActivity extends RichBaseActivity {

    /**
     * Views bound by ButterKnife in initView; they can only be used after ButterKnife.bind has
     * run.
     */
    @BindView(R.id.layout_root)         RelativeLayout layoutRoot;
    @BindView(R.id.ll_pdf)              LinearLayout llPdf;
    @BindView(R.id.cb)                  CheckBox cb;
    @BindView(R.id.btn_submit)          Button btnSubmit;
    @BindView(R.id.tv_name)             TextView tvName;
    @BindView(R.id.tv_department)       TextView tvDepartment;
    @BindView(R.id.rl_location)         RelativeLayout rlLocation;
    @BindView(R.id.iv_location)         ImageView ivLocation;
    @BindView(R.id.tv_location)         TextView tvLocation;
    @BindView(R.id.et_temperature)      EditText etTemperature;
    @BindView(R.id.iv_microphone_1)     ImageView ivMicrophone1;
    @BindView(R.id.et_info)             EditText etInfo;
    @BindView(R.id.iv_microphone_2)     ImageView ivMicrophone2;

    @BindView(R.id.ll_image_container)  LinearLayout llImageContainer;
    @BindView(R.id.tv_add_picture)      TextView tvAddPicture;

    @BindView(R.id.voice_input_panel)   LinearLayout voiceInputPanel;
    @BindView(R.id.acv1)                AudioVolumnView acv1;
    @BindView(R.id.acv2)                AudioVolumnView acv2;
    @BindView(R.id.voice_done)          Button           voiceDone;
    @BindView(R.id.photo_gallery_view)  GalleryView photoGalleryView;

    /**
     * Caps the number of rows in llImageContainer; with 1, the picker is asked for 1 - 0 = 1 image
     * when empty and is not opened once a row exists.
     */
    private static final int        MAX_PICTURE_SIZE    = 1;

    /**
     * Index 0 holds the address of the latest fix and later entries hold nearby POI names; a
     * non-empty list means no new lookup is made.
     */
    private ArrayList<String>       mLocations          = new ArrayList<>();
    /**
     * Index into mLocations; reset to 0 after each fresh fetch and replaced by the index returned
     * from LocationsListActivity.
     */
    private int                     mCurrentChooseLocation = 0;
    /**
     * Login phone read from shared preferences; an empty value stops setup in loadData and blocks
     * submit.
     */
    private String                  mPhoneNum;
    private RichUser                mRichUser;
    /**
     * Receives the recognizer's messages, since the listener is built with this handler in
     * loadData.
     */
    private MyHandler               mHandler            = new MyHandler(this);
    private MyRecognizer            mRecognizer;
    /**
     * Field that recognized speech is appended to; set by each microphone click just before start
     * is called.
     */
    private EditText                mCurrentEditText;
    private RecipeImageUpload       mImageUpload;
    /**
     * Backs the gallery preview; addImageToLayout replaces its content, so it holds at most one
     * uri.
     */
    private List<String>            mImages = new ArrayList<>();

    /**
     * Request code that ties the LocationsListActivity result to onActivityResult.
     */
    public static final int LOCATION_REQUEST_CODE  = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView has to run first because loadData writes into the views that ButterKnife binds
        // there.
        initView();
        loadData();
    }

    private void initView() {
        setContentView(R.layout.activity_mexico_health_check);
        ButterKnife.bind(this);
        initTitleBar(getString(R.string.mexico_health_check));
        ViewUtils.revealAnimation(getInstance(), true, layoutRoot);

        // Submit can be pressed only while the checkbox is checked; unchecking disables it again.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btnSubmit.setEnabled(isChecked);
            }
        });
    }

    private void loadData() {
        // The empty-string default makes a missing preference key follow the same path as an empty
        // stored value.
        mPhoneNum = (String) SharedPreferenceUtils.get(getInstance(), "loginPhoneNum", "");
        // With no phone, a popup that cannot be dismissed by touch or back offers only a confirm
        // button that plays the exit animation; the return leaves mRichUser, mRecognizer and
        // mImageUpload null.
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
                            }, null))
                    .show();
            return;
        }

        mRichUser = Utility.GetUser(getInstance());
        tvName.setText(mRichUser.GetUserName());
        tvDepartment.setText(mRichUser.GetDepartment());

        // The listener posts recognition results to mHandler, which writes them into
        // mCurrentEditText on the main thread.
        MessageStatusRecogListener listener = new MessageStatusRecogListener(mHandler);
        mRecognizer = new MyRecognizer(this, listener);

        mImageUpload = new RecipeImageUpload(this);

        // Passing false fetches locations silently: no loading popup and no list page afterwards.
        getNearbyLocations(false);
    }

    /**
     * Asks for RECORD_AUDIO on each call; once it is granted, recognition starts with a pid chosen
     * by the system language, and the voice panel and both volume views are shown. If it is
     * denied, nothing happens.
     */
    protected void start() {
        RxPermissions.getInstance(getInstance()).request(
                Manifest.permission.RECORD_AUDIO
        ).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    final Map<String, Object> params = new HashMap<>();
                    if (AppSystem.isSystemChineseLangue(getInstance())) {
                        params.put("pid", 15372);
                    } else {
                        params.put("pid", 17372);
                    }

                    mRecognizer.start(params);
                    voiceInputPanel.setVisibility(View.VISIBLE);
                    acv1.start();
                    acv2.start();
                }
            }
        });
    }

    @OnClick(R.id.tv_food_long_data)
    public void clickFunction(View view) {
        // ClickUtils filters rapid repeat taps on the same view id, so the record list opens only
        // once.
        if (!ClickUtils.isFastDoubleClick(view.getId())) {
            startActivity(new Intent(getInstance(), HealthRecodeListActivity.class));
        }
    }

    @OnClick(R.id.rl_location)
    public void clickLocation(View view) {
        if (!ClickUtils.isFastDoubleClick(view.getId())) {
            // true makes the lookup show a loading popup and then open the location list, or open
            // it at once when locations are already cached.
            getNearbyLocations(true);
        }
    }

    @OnClick(R.id.iv_microphone_1)
    public void clickMicrophone1(View view) {
        // The target is set before start so the handler appends the dictated text to the
        // temperature field.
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
        // Stops listening and hides the panel; any final text still arrives through MyHandler.
        mRecognizer.stop();
        voiceInputPanel.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_add_picture)
    public void clickAddPicture(View view) {
        if (!ClickUtils.isFastDoubleClick(view.getId())) {
            String permission;
            // From API 33 (TIRAMISU) on, image access needs READ_MEDIA_IMAGES; older versions use
            // READ_EXTERNAL_STORAGE.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
               permission = Manifest.permission.READ_MEDIA_IMAGES;
            }else{
               permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            }
            RxPermissions.getInstance(getInstance()).request(permission).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean granted) {
                    if (granted) {
                        // Rows already in the container count toward the limit; with one row and
                        // MAX_PICTURE_SIZE 1, a toast is shown and the picker is not opened.
                        int count = llImageContainer.getChildCount();
                        if (count == MAX_PICTURE_SIZE) {
                            XToastUtils.show("You can only add 1 pictures");
                            return;
                        }

                        hideKeyBoard();
                        ImagePicker.withMulti(new WeChatPresenter())                             //指定presenter
                                .setSinglePickImageOrVideoType(true)                           //单独选择图片或视频时点击直接返回
                                .setMaxCount(MAX_PICTURE_SIZE - count)                                      //设置选择的最大数
                                .setColumnCount(3)                                             //设置预览时的列数
                                .mimeTypes(MimeType.ofImage())                                 //指定加载的类型
                                .filterMimeTypes(MimeType.GIF)                                //过滤指定的类型
                                .showCamera(true)                                              //显示拍照
                                .setPreview(true)                                             //是否开启预览
                                .setLastImageList(null)                                       //设置上次已选的图片
                                .setShieldList(null)                                          //图片过滤名单
                                .pick(getInstance(), new OnImagePickCompleteListener() {
                                    @Override
                                    public void onImagePickComplete(ArrayList<ImageItem> items) {
                                        // Each picked image becomes a row; the add button stays
                                        // visible only while the row count is below the limit, so
                                        // after one pick it is hidden.
                                        for (ImageItem item : items) {
                                            addImageToLayout(item.getUri());
                                            if (llImageContainer.getChildCount() < MAX_PICTURE_SIZE) {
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
    }

    @OnClick(R.id.ll_pdf)
    public void clickPdf(View view) {
        if (!ClickUtils.isFastDoubleClick(view.getId())) {
            startActivity(new Intent(getInstance(), MexicoPrivacyActivity.class));
        }
    }

    @OnClick(R.id.btn_submit)
    public void clickSubmit(View view) {
        if (!ClickUtils.isFastDoubleClick(view.getId())) {
            hideKeyBoard();

            // Checks run in order: phone, trimmed temperature, trimmed info. The first failure
            // shows its toast and stops the submit.
            if (TextUtils.isEmpty(mPhoneNum)) {
                XToastUtils.show(getString(R.string.health_check_no_phone));
                return;
            } else if (TextUtils.isEmpty(etTemperature.getText().toString().trim())) {
                XToastUtils.show(getString(R.string.health_check_no_temperature));
                return;
            } else if (TextUtils.isEmpty(etInfo.getText().toString().trim())) {
                XToastUtils.show(getString(R.string.health_check_no_info));
                return;
            }

            // Submitting while an upload is running would miss tags that only finished uploads
            // provide, so the user is asked to wait.
            if (mImageUpload.isUploading()) {
                XToastUtils.show(getString(R.string.WaitingImageUpload));
                return;
            }

            // uploaded images carry their server name as the view tag
            List<String> imagesName = new ArrayList<>();
            // Set when a row has no tag, meaning its upload did not produce a server name.
            boolean hasMissed = false;
            for (int i = 0; i < llImageContainer.getChildCount(); i++) {
                View view1 = llImageContainer.getChildAt(i);
                if (view1.getTag() != null) {
                    imagesName.add((String) view1.getTag());
                } else {
                    hasMissed = true;
                }
            }

            // With no tagged row the user is asked for a picture, even if untagged rows are
            // present.
            if (imagesName.size() <= 0) {
                XToastUtils.show(getString(R.string.please_add_picture));
                return;
            }

            // When some rows are untagged, neither dialog button submits; confirm only repeats the
            // add-picture toast, so the user must delete and re-add the picture.
            if (hasMissed) {
                new AlertDialog.Builder(getInstance(), R.style.BDAlertDialog)
                        .setTitle(R.string.tips)
                        .setMessage(R.string.some_images_upload_failed)
                        .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                XToastUtils.show(getString(R.string.please_add_picture));
                            }
                        }).show();
            } else {
                // Only the first tagged name is sent; with MAX_PICTURE_SIZE 1 there is at most one
                // row.
                healthCheck(imagesName.get(0));
            }
        }
    }

    /**
     * A lookup happens only while mLocations is empty; with cached entries a click opens the list
     * directly, and a non-click call does nothing.
     */
    private void getNearbyLocations(boolean isClick) {
        if (mLocations.size() == 0) {
            RxPermissions.getInstance(getInstance()).request(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            ).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean granted) {
                    if (granted) {
                        // The loading popup is always built but shown only for clicks, so the
                        // silent first fetch shows no spinner.
                        BasePopupView loadingPopup = new XPopup.Builder(getInstance()).dismissOnTouchOutside(false)
                                .asLoading(getString(R.string.search_nearby_locations));

                        if (isClick) loadingPopup.show();

                        BdLocationUtil.getInstance().requestLocation(new BdLocationUtil.MyLocationListener() {
                            @Override
                            public void myLocation(BDLocation location) {
                                // On a valid fix the list is rebuilt from scratch. A non-empty
                                // address string is used as-is; otherwise the parts are joined,
                                // with "·" before each non-empty part after the country. For
                                // example, country "China", province "Jiangsu", city "Suzhou" and
                                // empty district and street give "China·Jiangsu·Suzhou".
                                if (BdLocationUtil.isFix(location)) {
                                    mLocations.clear();
                                    String country = location.getCountry();
                                    String province = location.getProvince();
                                    String city = location.getCity();
                                    String district = location.getDistrict();
                                    String street = location.getStreet();
                                    double latitude = location.getLatitude();
                                    double longitude = location.getLongitude();
                                    String point = location.getAddrStr();
                                    if (!TextUtils.isEmpty(province)) province = "·" + province;
                                    if (!TextUtils.isEmpty(city)) city = "·" + city;
                                    if (!TextUtils.isEmpty(district)) district = "·" + district;
                                    if (!TextUtils.isEmpty(street)) street = "·" + street;
                                    if (!TextUtils.isEmpty(point)) {
                                        mLocations.add(point);
                                    } else {
                                        String address = country + province + city + district + street;
                                        mLocations.add(address);
                                    }

                                    // POI names are added after the address, so index 0 is always
                                    // the address entry and the rest are nearby places.
                                    if (location.getPoiList() != null) {
                                        for (Poi poi : location.getPoiList()) {
                                            mLocations.add(poi.getName());
                                        }
                                    }
                                } else if (location != null) {
                                    String msg = String.valueOf(location.getLocType());
                                }

                                // Because a lookup only runs on an empty list and the list is
                                // refilled only on a fix, a failed fix leaves it empty and shows
                                // the black failure text.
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

                                // The popup is dismissed after a 100 ms delay before the list page
                                // opens; on failure the toast is shown at once while the dismiss
                                // is still pending.
                                if (isClick) {
                                    if (mLocations.size() > 0) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (loadingPopup.isShow()) loadingPopup.dismiss();
                                                goLocationPage();
                                            }
                                        }, 100);
                                    } else {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (loadingPopup.isShow()) loadingPopup.dismiss();
                                            }
                                        }, 100);
                                        XToastUtils.show(getString(R.string.fail_get_locations));
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } else if (isClick) {
            goLocationPage();
        }
    }

    /**
     * Sends the whole list and the current index; the chosen index comes back under the same
     * "currentChoose" key in onActivityResult.
     */
    private void goLocationPage() {
        Intent intent = new Intent(getInstance(), LocationsListActivity.class);
        intent.putStringArrayListExtra("locations", mLocations);
        intent.putExtra("currentChoose", mCurrentChooseLocation);
        startActivityForResult(intent, LOCATION_REQUEST_CODE);
    }

    /**
     * Inflates one picture row, loads the uri with rounded corners (radius 5) and default and
     * error drawables, and wires a preview on tap and a delete button. The row is added to the
     * container before the upload entry is created from its views.
     */
    private void addImageToLayout(Uri uri) {
        View view = LayoutInflater.from(MexicoHealthCheckActivity.this).inflate(R.layout.recipe_upload_image_item, null);
        ImageView image = view.findViewById(R.id.image);
        ImageView delete = view.findViewById(R.id.delete);
        TextView msg = view.findViewById(R.id.process_msg);
        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        View mask = view.findViewById(R.id.mask);

        RequestOptions requestOptions = new RequestOptions().transform(new GlideRoundTransform(MexicoHealthCheckActivity.this, 5));
        Glide.with(MexicoHealthCheckActivity.this)
                .load(uri)
                .thumbnail(ImageUtils.loadTransform(MexicoHealthCheckActivity.this, R.drawable.img_default, 5))
                .error(ImageUtils.loadTransform(MexicoHealthCheckActivity.this, R.drawable.img_error, 5))
                .apply(requestOptions)
                .into(image);

        // Clearing before adding means the gallery only ever previews the most recently added
        // picture.
        mImages.clear();
        mImages.add(uri.toString());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastDoubleClick(view.getId())) {
                    photoGalleryView.setTvSaveVisibility(false);
                    photoGalleryView.showPhotoGallery(0, mImages, image);
                }
            }
        });

        llImageContainer.addView(view);
        // The upload entry is given the row and its message, progress bar and mask views; delete
        // uses this same instance to leave the queue.
        final RecipeImageUpload.Image image1 = mImageUpload.new Image(uri, view, msg, progressBar, mask);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the row and then its upload entry keeps the container and the queue in
                // step, and the add button reappears once the count drops below the limit.
                llImageContainer.removeView(view);
                mImageUpload.removeImage(image1);
                if (llImageContainer.getChildCount() < MAX_PICTURE_SIZE) {
                    tvAddPicture.setVisibility(View.VISIBLE);
                } else {
                    tvAddPicture.setVisibility(View.GONE);
                }
            }
        });
        // Queued only after the delete listener exists, so a row can be removed as soon as its
        // upload begins.
        mImageUpload.appendImage(image1);
    }

    private void healthCheck(String imageUrl) {
        // Empty when no location was found; otherwise the entry the user chose, or entry 0 after a
        // fetch.
        String location = "";
        if (mLocations.size() > 0) location = mLocations.get(mCurrentChooseLocation);

        // One timestamp is used both inside the token string and as its own argument, so the two
        // values match.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // the encrypted parameter string is sent along as a token
        String params = "phone=" + mPhoneNum + "&temper=" + etTemperature.getText().toString().trim() + "&isConfirm=" +
                "&temperMemo=" + etInfo.getText().toString() + "&place=" + location + "&imgurl=" + imageUrl +
                "&isConfirmTip=&healthQRImage=&healthColor=&time=" + timeStamp;
        // Temperature is trimmed and info is not, which matches the values passed to healthCheck
        // below.
        String token = DesUtil.encrypt(params);

        BasePopupView loadingPopup = new XPopup.Builder(this).dismissOnTouchOutside(false)
                .asLoading(getString(R.string.in_submission))
                .show();

        // Positional arguments: phone, trimmed temperature, null, untrimmed info, location, image
        // name, seven nulls, timestamp, token.
        ApiManager.getInstance().healthCheck(
                mPhoneNum,
                etTemperature.getText().toString().trim(),
                null,
                etInfo.getText().toString(),
                location,
                imageUrl,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                timeStamp,
                token,
                new Callback<HttpResult<String>>() {
                    @Override
                    public void onResponse(Call<HttpResult<String>> call, Response<HttpResult<String>> response) {
                        // The loading popup is closed before any result is handled, including a
                        // null body.
                        if (loadingPopup.isShow()) loadingPopup.dismiss();

                        HttpResult<String> res = response.body();
                        // Code 0 shows a success popup whose confirm plays the exit animation. A
                        // null body, code 2002 (which shows the phone_not_record string) and any
                        // other code each get their own toast.
                        if (res != null && res.getCode() == 0) {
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
                                            }, null))
                                    .show();
                        } else if (res == null) {
                            XToastUtils.show("result == null");
                        }else if (2002 == res.getCode()) {
                            XToastUtils.show(getString(R.string.phone_not_record));
                        } else {
                            XToastUtils.show("Error Code: " + res.getCode());
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpResult<String>> call, Throwable e) {
                        // Network failure: the popup closes after 100 ms, the error message is
                        // toasted, and the exception is reported through Bugly's CrashReport.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingPopup.isShow()) loadingPopup.dismiss();
                            }
                        }, 100);

                        XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + e.getMessage());

                        CrashReport.postCatchedException(new Throwable(e.getMessage()));
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing result intent, for example when the list page is left without a choice, keeps
        // the current selection.
        if (data == null) return;

        if (requestCode == LOCATION_REQUEST_CODE) {
            // Defaults to 0 if the extra is absent; the index is read against the same mLocations
            // list that was sent to the list page.
            mCurrentChooseLocation = data.getIntExtra("currentChoose", 0);
            tvLocation.setText(mLocations.get(mCurrentChooseLocation));
        }
    }

    @Override
    public void onBackPressed() {
        // Back plays the same exit animation as the popups instead of calling super.onBackPressed.
        hideKeyBoard();
        ViewUtils.revealAnimation(getInstance(), false, layoutRoot);
    }

    /**
     * Static with a WeakReference, so queued recognizer messages do not keep a destroyed activity
     * alive; messages that arrive after it is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<MexicoHealthCheckActivity> mActivity;

        public MyHandler(MexicoHealthCheckActivity activity) {
            mActivity = new WeakReference<MexicoHealthCheckActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MexicoHealthCheckActivity activity = mActivity.get();
            if (activity != null) {
                if (activity.mCurrentEditText != null) {
                    // Messages need a target field and a non-null obj; error messages without obj
                    // are also ignored, leaving the panel open.
                    if (msg.obj == null) return;
                    // STATUS_ERROR: recognition failed; otherwise obj holds the recognized text
                    if (msg.what == MessageStatusRecogListener.STATUS_ERROR) {
                        activity.voiceInputPanel.setVisibility(View.GONE);
                        XToastUtils.show(activity.getString(R.string.listen_fail));
                        activity.mRecognizer.stop();
                    } else {
                        // Appending keeps text already typed in the field; the panel is hidden
                        // after the first result.
                        activity.mCurrentEditText.append(msg.obj.toString());
                        activity.voiceInputPanel.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The null checks cover the early return in loadData, where the recognizer and uploader
        // were never created.
        if (mRecognizer != null) mRecognizer.release();
        if (mImageUpload != null) mImageUpload.clearQueue();
        super.onDestroy();
    }
}
