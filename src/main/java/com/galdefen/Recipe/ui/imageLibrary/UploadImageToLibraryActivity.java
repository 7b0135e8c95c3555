/*
 * Screen for adding pictures to the image library. The user picks images, types or dictates a
 * description, optionally picks a nearby place, and publishes. onCreate calls initView, initData
 * and initListener in that order. Each picked image becomes a child view of mLlImageContainer and
 * is queued in RecipeImageUpload, and publishing later reads the children back as the list of
 * URLs. mLocations and mCurrentChooseLocation are shared by the location fetch, the place-list
 * page, its result and the save call. Speech results come back through MyHandler into
 * mCurrentEditText.
 */
package com.galdefen.Recipe.ui.imageLibrary;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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

import com.Utils.BdLocationUtil;
import com.Utils.ClickUtils;
import com.Utils.GlideRoundTransform;
import com.Utils.ImageUtils;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.Utility;
import com.galdefen.Common.xPopup.WeChatPresenter;
import com.galdefen.Recipe.data.model.MessageEvent;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.functions.Action1;

/**
 * Builds on RichBaseActivity, which supplies initTitleBar, hideKeyBoard and getInstance used
 * below.
 */
public class UploadImageToLibraryActivity extends RichBaseActivity {
    private static final String TAG = "UploadImageToLibraryAct";
    public static final String SUB_TYPE_ID = "subTypeID";
    /**
     * Passed to startActivityForResult in goLocationPage and matched again in onActivityResult, so
     * both sides must use this same value.
     */
    public static final int LOCATION_REQUEST_CODE = 10000;
    /**
     * Caps the number of child views in mLlImageContainer. Both the picker's selection limit and
     * the visibility of the add button are derived from it: with 97 images already shown, the
     * picker allows 3 more.
     */
    public static final int MAX_PICTURE_SIZE = 100;
    private EditText mEtDescription;
    private ScrollView mScrollView;
    private Button mBtnPublish;
    private RelativeLayout mRlLocation;
    private TextView mTvAddPicture;
    private LinearLayout mLlImageContainer;
    private TextView mTvLocation;
    private ImageView mIvLocation;
    private ImageView mIvMicroPhone;
    private AudioVolumnView mAudioVolumnView1;
    private AudioVolumnView mAudioVolumnView2;
    private LinearLayout mLlVoiceInputPanel;
    private Button mBtnVoiceDone;
    /**
     * Created at field initialisation so it already exists when initData hands it to
     * MessageStatusRecogListener.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Receives recognised text. Only the microphone click sets it, and MyHandler ignores every
     * message while it is null.
     */
    private EditText mCurrentEditText;
    private RecipeImageUpload mImageUpload;
    private MyRecognizer mRecognizer;
    /**
     * Entry 0 is the address line of the last fix and later entries are nearby POI names. It is
     * empty until a fix succeeds and is refilled only inside getNearbyLocations.
     */
    private ArrayList<String> mLocations = new ArrayList<String>();
    /**
     * Index into mLocations. The fetch resets it to 0, the place-list result overwrites it, and
     * saveImagesToLibrary reads it.
     */
    private int mCurrentChooseLocation = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image_to_library);
        // initView must run first because initData starts a location fetch whose callback writes
        // to mIvLocation and mTvLocation, and initListener attaches to views found here.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        initTitleBar(getString(R.string.upload_picture));
        mBtnPublish = findViewById(R.id.btn_publish);
        mBtnVoiceDone = findViewById(R.id.voice_done);
        mLlVoiceInputPanel = findViewById(R.id.voice_input_panel);
        mAudioVolumnView1 = findViewById(R.id.acv1);
        // Only the first volume view gets setLeftToRight(false); the second keeps its default
        // direction.
        mAudioVolumnView1.setLeftToRight( false );
        mAudioVolumnView2 = findViewById(R.id.acv2);
        mTvAddPicture = findViewById(R.id.tv_add_picture);
        mIvMicroPhone = findViewById(R.id.iv_microphone);
        mLlImageContainer = findViewById(R.id.ll_image_container);
        mEtDescription = findViewById(R.id.et_description);
        mScrollView = findViewById(R.id.scroll_view);
        mRlLocation = findViewById(R.id.rl_location);
        mIvLocation = findViewById(R.id.iv_location);
        mTvLocation = findViewById(R.id.tv_location);
        // Resizes the window when the keyboard opens, so the scroll view can still reach the
        // description field and buttons.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initData() {
        // The uploader is bound to this activity. addImageToLayout appends to it, publishing
        // checks isUploading, and onDestroy clears its queue.
        mImageUpload = new RecipeImageUpload(this);
        //初始化百度语音识别
        //辅助工具类，保存UI层状态
        MessageStatusRecogListener listener = new MessageStatusRecogListener(mHandler);
        //语音识别核心库封装类，封装语音识别的流程
        mRecognizer = new MyRecognizer(this, listener);
        // false means a silent fetch at startup: no loading popup is shown and the place-list page
        // is not opened afterwards.
        getNearbyLocations(false);
    }

    private void initListener() {

        mIvMicroPhone.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选 mEtDescription 为当前输入框
                mCurrentEditText = mEtDescription;
                // The target field is set before start() so the handler has somewhere to append
                // the recognised text.
                start();
            }
        } );

        mBtnVoiceDone.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends recognition and hides the panel. The handler also hides the panel on each
                // result, so the panel may already be gone.
                mRecognizer.stop();
                mLlVoiceInputPanel.setVisibility( View.GONE );
            }
        } );

        mRlLocation.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches places first if none are known yet; otherwise it opens the place list
                // directly.
                getNearbyLocations(true);
            }
        } );

        mTvAddPicture.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole handler is skipped when ClickUtils.isFastDoubleClick reports a repeat
                // tap for this view id.
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    String permissionName;
                    // On API 33 (TIRAMISU) and later, image access needs READ_MEDIA_IMAGES.
                    // Earlier versions use READ_EXTERNAL_STORAGE.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        permissionName = "android.permission.READ_MEDIA_IMAGES";
                    }else {
                        permissionName = "android.permission.READ_EXTERNAL_STORAGE";
                    }
                    RxPermissions.getInstance(UploadImageToLibraryActivity.this)
                            .request(permissionName)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if (granted) {
                                        int childCount = mLlImageContainer.getChildCount();
                                        // The count includes every image view, whether or not its
                                        // upload finished. A full container only shows a toast and
                                        // never opens the picker.
                                        if (childCount == MAX_PICTURE_SIZE) {
                                            XToastUtils.show("You can only add" + MAX_PICTURE_SIZE + "pictures");
                                            return;
                                        }
                                        hideKeyBoard();
                                        // The selection limit is the number of free slots: 40
                                        // images shown gives setMaxCount(60). GIFs are filtered
                                        // out and the camera tile is offered.
                                        ImagePicker.withMulti(new WeChatPresenter())//指定presenter
                                                .setMaxCount(MAX_PICTURE_SIZE - childCount)//设置选择的最大数
                                                .setColumnCount(3)//设置列数
                                                .mimeTypes(MimeType.ofImage())//设置要加载的文件类型，可指定单一类型
                                                .filterMimeTypes(MimeType.GIF)//过滤指定类型
                                                .showCamera(true)//显示拍照
                                                .setPreview(true) //是否开启预览
                                                .setLastImageList(null)//传入已选图片
                                                .setShieldList(null)//批量屏蔽不想看到的图片
                                                .pick(UploadImageToLibraryActivity.this.getInstance(), new OnImagePickCompleteListener() {
                                                    @Override
                                                    public void onImagePickComplete(ArrayList<ImageItem> items) {
                                                        // Visibility of the add button is re-evaluated after
                                                        // each image is added, so after the loop it matches
                                                        // the final child count.
                                                        for (ImageItem item : items) {
                                                            addImageToLayout(item.getUri());
                                                            if (mLlImageContainer.getChildCount() < MAX_PICTURE_SIZE) {
                                                                mTvAddPicture.setVisibility(View.VISIBLE);
                                                            }else {
                                                                mTvAddPicture.setVisibility(View.GONE);
                                                            }
                                                        }
                                                    }
                                                });
                                    }
                                }
                            });
                }
            }
        } );

        // Publishing runs these steps in order: refuse while uploads run, collect URLs from the
        // child tags, require at least one URL and a non-blank description, then save, asking
        // first if some images have no URL.
        mBtnPublish.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick(v.getId())) {

                    // Publishing is blocked while any upload is still in progress, so the tags
                    // read below are final.
                    if (mImageUpload.isUploading()) {
                        XToastUtils.show( getString(R.string.WaitingImageUpload) );
                        return;
                    }

                    //所有图片成功上传后的url
                    List<String> tags = new ArrayList<>();
                    boolean hasImageUploadFailed = false;
                    // Children are read in display order, so the URL list keeps the on-screen
                    // order. A child whose tag is null is counted as a failed upload and left out.
                    for (int i = 0; i < mLlImageContainer.getChildCount(); i++) {
                        View child = mLlImageContainer.getChildAt(i);
                        if (child.getTag() != null) {
                            String url = (String) child.getTag();
                            tags.add(url);
                        }else {
                            hasImageUploadFailed = true;
                        }
                    }

                    // Stops when no child carries a URL, whether the container is empty or every
                    // upload failed.
                    if (tags.size() <= 0) {
                        XToastUtils.show( getString(R.string.please_add_picture) );
                        return;
                    }

                    String description = mEtDescription.getText().toString().trim();
                    if (TextUtils.isEmpty( description )) {
                        XToastUtils.show( getString(R.string.please_add_description) );
                        return;
                    }

                    // The URL list is sent to the server as one JSON string built by
                    // ViewUtils.object2Json.
                    String images = ViewUtils.object2Json(tags);

                    // With some failed uploads the user must confirm. Confirm saves only the
                    // images that have URLs; Cancel leaves the page unchanged so they can remove
                    // or re-add images.
                    if (hasImageUploadFailed) {
                        new AlertDialog.Builder(UploadImageToLibraryActivity.this, R.style.BDAlertDialog)
                                .setTitle( R.string.tips )
                                .setMessage(R.string.some_images_upload_failed)
                                .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        saveImagesToLibrary(images, description);
                                    }
                                }).show();
                    }else {
                        saveImagesToLibrary(images, description);
                    }
                }
            }
        } );
    }

    /**
     * Shows a loading popup that a tap outside cannot dismiss, then sends the account number,
     * image JSON, description and chosen place through ApiManager, and handles the outcome in a
     * Retrofit callback.
     */
    private void saveImagesToLibrary(String images, String description) {
        BasePopupView loadingPopup = new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.in_submission));
        loadingPopup.show();

        // An empty string is sent when no place was ever fetched. Otherwise the entry at the
        // chosen index is sent, which is index 0 unless the user picked another.
        String location = "";
        if (mLocations.size() > 0) {
            location = mLocations.get(mCurrentChooseLocation);
        }
        ApiManager.getInstance().saveImagesToLibrary(
                Utility.GetUser(UploadImageToLibraryActivity.this).GetAccountNo(),
                images,
                description,
                location,
                new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        // The popup is dismissed before the body is examined, so it closes on
                        // every server response.
                        if (loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                        // Retrofit's body() is null for an unsuccessful HTTP response, which falls
                        // into the "result is null" branch below.
                        Result result = response.body();
                        // Success requires a non-null body whose resultCode equals "Y". It then
                        // posts a MessageEvent with code 1004 on the default EventBus, opens
                        // TrendActivity and finishes this screen.
                        if (result != null && result.resultCode.equals("Y")) {
                            XToastUtils.show(getString(R.string.Submit_Success));
                            EventBus.getDefault().post(new MessageEvent<>(1004));
                            startActivity(new Intent(UploadImageToLibraryActivity.this, TrendActivity.class));
                            finish();
                        }else if (result == null) {
                            XToastUtils.show(getString(R.string.Submit_Error) + "\nresult is null");
                        }else {
                            XToastUtils.show(getString(R.string.Submit_Error) + "\n" + response.body().getResultMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {
                        // A new Handler bound to the callback thread's looper dismisses the popup
                        // 100 ms later. The toast appears at once, and only the throwable's
                        // message is reported to CrashReport, wrapped in a fresh Throwable.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (loadingPopup.isShow()) {
                                    loadingPopup.dismiss();
                                }
                            }
                        }, 100);
                        XToastUtils.show(getString(R.string.Submit_Error) + "\n" + t.getMessage());
                        CrashReport.postCatchedException(new Throwable(t.getMessage()));
                    }
                });
    }

    /**
     * Starts voice input after the RECORD_AUDIO permission is granted. When it is denied nothing
     * happens and the panel stays hidden.
     */
    protected void start() {
        RxPermissions.getInstance(UploadImageToLibraryActivity.this)
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            Map<String, Object> params = new HashMap<String, Object>();
                            // 上传此参数
                            if (AppSystem.isSystemChineseLangue( UploadImageToLibraryActivity.this.getInstance() )) {
                                params.put("pid", 15372);  //中文输入法
                            }else {
                                params.put("pid", 17372);  //英文输入法
                            }
                            // The recognizer is started before the panel and volume animations
                            // become visible. Results return through the listener into mHandler.
                            mRecognizer.start(params);
                            mLlVoiceInputPanel.setVisibility( View.VISIBLE );

                            mAudioVolumnView1.start();
                            mAudioVolumnView2.start();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent means the place list returned nothing, so the current choice and label are
        // kept.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case LOCATION_REQUEST_CODE:
                // Falls back to index 0 when the extra is missing, then shows the entry at the
                // chosen index.
                mCurrentChooseLocation = data.getIntExtra( "currentChoose", 0 );
                mTvLocation.setText(mLocations.get(mCurrentChooseLocation));
                break;
        }
    }

    /**
     * Adds one picked image. It inflates an item view, loads the picture with rounded corners,
     * appends the view, scrolls to the bottom, wraps the view and its progress widgets in an
     * Image, wires the delete button, and finally queues the Image for upload.
     */
    private void addImageToLayout(Uri uri) {
        View child = LayoutInflater.from(this)
                .inflate(R.layout.recipe_upload_image_item, null);
        ImageView image = child.findViewById(R.id.image);
        ImageView delete = child.findViewById(R.id.delete);
        TextView processMsg = child.findViewById(R.id.process_msg);
        ProgressBar progressBar = child.findViewById(R.id.progress_bar);
        View mask = child.findViewById(R.id.mask);

        // Glide加载图片内部是根据uri是http，content还是其他来进行处理
        // 图片加载框架中拿去Uri时，如果使用uri.getPath()去获取路径是会出问题的，因为获取的path并不是真正的path。为了防止出错，直接传入uri就好。
        RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(this, 5));
        // Glide is given the Uri itself, not a path. A default drawable shows as the thumbnail
        // while loading and an error drawable shows on failure, both with the same radius of 5.
        Glide.with(this).load(uri)
                .thumbnail(ImageUtils.loadTransform(this, R.drawable.img_default, 5))
                .error(ImageUtils.loadTransform(this, R.drawable.img_error, 5))
                .apply(options)
                .into(image);
        mLlImageContainer.addView(child);

        // The 200 ms delay lets the new child be laid out first, so the scroll reaches the real
        // bottom including it.
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll( ScrollView.FOCUS_DOWN );
            }
        }, 200);

        // Created through mImageUpload.new, so it is an inner instance of that uploader. It also
        // holds the view whose tag publishing later reads.
        RecipeImageUpload.Image img = mImageUpload.new Image(uri, child, processMsg, progressBar, mask);
        delete.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view and the uploader entry are removed together. Publishing reads only the
                // views, so a removed image can no longer contribute a URL.
                mLlImageContainer.removeView(child);
                mImageUpload.removeImage(img);

                if (mLlImageContainer.getChildCount() < MAX_PICTURE_SIZE) {
                    mTvAddPicture.setVisibility(View.VISIBLE);
                }else {
                    mTvAddPicture.setVisibility(View.GONE);
                }
            }
        } );

        // Queued only after the delete listener is wired, so the image can be removed as soon as
        // it appears.
        mImageUpload.appendImage(img);
    }

    /**
     * Queries location only while mLocations is empty. isClick controls whether a popup is shown
     * and whether the place list opens afterwards. With places already known and isClick false,
     * nothing happens.
     */
    private void getNearbyLocations(boolean isClick) {
        if (mLocations.size() == 0) {
            RxPermissions.getInstance(this)
                    .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (granted) {
                                // The popup is always built, but it is shown only for a user tap.
                                // For the silent startup fetch the later isShow checks are false.
                                BasePopupView loadingPopup = new XPopup.Builder(UploadImageToLibraryActivity.this)
                                        .dismissOnTouchOutside(false)
                                        .asLoading(getString(R.string.search_nearby_locations));
                                if (isClick) {
                                    loadingPopup.show();
                                }
                                BdLocationUtil.getInstance().requestLocation(new BdLocationUtil.MyLocationListener() {
                                    @Override
                                    public void myLocation(BDLocation location) {
                                        // A network, GPS or offline location is accepted. Any other
                                        // type, or null, is logged and leaves mLocations as it was.
                                        if (!BdLocationUtil.isFix(location)) {
                                            Log.e(TAG, "get location failed. locType = " + (location == null ? "" : location.getLocType()));
                                        }else {
                                            // Cleared before refilling so that entries from a
                                            // previous fix are not duplicated.
                                            mLocations.clear();

                                            String country = location.getCountry();
                                            String province = location.getProvince();
                                            String city = location.getCity();
                                            String district = location.getDistrict();
                                            String street = location.getStreet();
                                            double latitude = location.getLatitude();
                                            double longitude = location.getLongitude();
                                            String locationDescribe = location.getAddrStr();
                                            Log.d(TAG, "myLocation: " + country + "=" + province + "=" + city + "=" + district + "=" + street);
                                            Log.d(TAG, "latitude:" + latitude + "  longitude:" + longitude);

                                            // Each non-empty part gets a "·" prefix while the
                                            // country does not, so the parts read as one line. For
                                            // country "X", province "P", city "", district "D" and
                                            // street "", the result is "X·P·D".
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
                                            // The ready-made address string is preferred. The
                                            // composed line is used only when it is empty.
                                            if (!TextUtils.isEmpty(locationDescribe)) {
                                                mLocations.add(locationDescribe);
                                            }else {
                                                mLocations.add(country + province + city + district + street);
                                            }

                                            // POI names are appended after the address entry, so a
                                            // successful fix always puts the address at index 0.
                                            List<Poi> poiList = location.getPoiList();//获取周边POI信息
                                            if (poiList != null) {
                                                for (Poi poi : poiList) {
                                                    mLocations.add(poi.getName());
                                                }
                                            }
                                        }

                                        // The label is updated whether or not this fix succeeded.
                                        // A non-empty list shows entry 0 in green and resets the
                                        // choice to 0; an empty list shows the failure text in
                                        // black.
                                        if (mLocations.size() > 0) {
                                            mIvLocation.setImageResource(R.drawable.icon_location_green);
                                            mTvLocation.setText(mLocations.get(0));
                                            mTvLocation.setTextColor(getResources().getColor(R.color.text_green));
                                            mCurrentChooseLocation = 0;
                                        } else {
                                            mIvLocation.setImageResource(R.drawable.icon_location_black);
                                            mTvLocation.setText(getString(R.string.fail_get_locations));
                                            mTvLocation.setTextColor(getResources().getColor(R.color.text_black));
                                        }

                                        // Only user taps react here. After 100 ms the popup
                                        // closes, and the place list opens if places exist;
                                        // otherwise a failure toast is shown at once.
                                        if (isClick) {
                                            if (mLocations.size() > 0) {
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        if (loadingPopup.isShow()) {
                                                            loadingPopup.dismiss();
                                                        }
                                                        goLocationPage();
                                                    }
                                                }, 100);
                                            }else {
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        if (loadingPopup.isShow()) {
                                                            loadingPopup.dismiss();
                                                        }
                                                    }
                                                }, 100);
                                                XToastUtils.show( getString(R.string.fail_get_locations) );
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
        }else if (isClick) {
            // Once a fix has filled the list it is never emptied again, so later taps open the
            // place list without a new location request.
            goLocationPage();
        }
    }

    /**
     * Sends the full list and the current index. The selection comes back to onActivityResult
     * under LOCATION_REQUEST_CODE.
     */
    private void goLocationPage() {
        Intent intent = new Intent( UploadImageToLibraryActivity.this, com.galdefen.Recipe.ui.imageLibrary.LocationsListActivity.class );
        intent.putStringArrayListExtra("locations", mLocations);
        intent.putExtra( "currentChoose", mCurrentChooseLocation);
        startActivityForResult(intent, LOCATION_REQUEST_CODE);
    }

    /**
     * Closes at once only when there are no images and the description is blank. Otherwise a
     * dialog asks before discarding, and Cancel keeps the page open.
     */
    @Override
    public void onBackPressed() {
        if (mLlImageContainer.getChildCount() <= 0 && TextUtils.isEmpty(mEtDescription.getText().toString().trim())) {
            finish();
        }else {
            new AlertDialog.Builder(UploadImageToLibraryActivity.this, R.style.BDAlertDialog)
                    .setTitle( R.string.tips )
                    .setMessage(R.string.current_page_not_save)
                    .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * 语音识别必须释放该引用
     */
    @Override
    protected void onDestroy() {
        // The recognizer is released and the upload queue cleared before the base class runs its
        // own destruction.
        mRecognizer.release();
        mImageUpload.clearQueue();
        super.onDestroy();
    }

    /**
     * Static with a WeakReference, so queued recognizer messages do not keep a destroyed activity
     * alive. Messages that arrive after collection are dropped.
     */
    private static class MyHandler extends Handler{

        private final WeakReference<UploadImageToLibraryActivity> mActivity;

        public MyHandler(UploadImageToLibraryActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UploadImageToLibraryActivity activity = mActivity.get();
            if (activity != null) {
                // Messages without a target field or without a payload are ignored entirely.
                if (activity.mCurrentEditText != null && msg.obj != null) {
                    // 7: 识别出错
                    if (msg.what == MessageStatusRecogListener.STATUS_ERROR) {
                        activity.mLlVoiceInputPanel.setVisibility(View.GONE);
                        XToastUtils.show(activity.getString(R.string.listen_fail));
                        activity.mRecognizer.stop();
                    }else {
                        activity.mCurrentEditText.append(msg.obj.toString());
                        activity.mLlVoiceInputPanel.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
