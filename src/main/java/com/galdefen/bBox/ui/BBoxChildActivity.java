/*
 * Shows the list of a single category in one BBoxFragment, with its title and category id read
 * from the TITLE_NAME and CATEGORY_ID intent extras. The upload button follows the same dialog,
 * permission and picker path as BBoxActivity, but does not queue images here: it posts a code 2000
 * event with a one-entry map from this category id to the picked URIs, which BBoxActivity's
 * onReceiveEvent hands to its ProgressFragment. A code 2001 event whose category matches this
 * screen's id reloads the fragment. initView must run before initData, because initData passes the
 * category id to the fragment created in initView.
 */
package com.galdefen.bBox.ui;

import android.Manifest;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.Utils.ClickUtils;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.solneRo.view.GalleryView;
import com.galdefen.Common.xPopup.WeChatPresenter;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.suzhou.R;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class BBoxChildActivity extends RichBaseActivity {

    private BBoxFragment mBBoxFragment;
    /**
     * Intent extra keys a caller sets to choose the title and category shown here.
     */
    public static final String TITLE_NAME = "titleName";
    public static final String CATEGORY_ID = "categoryId";
    private String mTitleName;
    private String mCategoryId;
    public static final int MAX_PICTURE_SIZE = 100;
    protected GalleryView mGalleryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_box_child);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        initTitleBar(getString(R.string.YunBBox));
        initIvFunction();
        mIvFunction.setImageResource(R.drawable.upload);
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(),2),ViewUtils.dpToPx(getInstance(),2),
                ViewUtils.dpToPx(getInstance(),2),ViewUtils.dpToPx(getInstance(),2));

        mGalleryView = findViewById(R.id.photo_gallery_view);

        // The single fragment is added once here; its category id is set afterwards in initData.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        mBBoxFragment = new BBoxFragment();
        transaction.add(R.id.fl_content, mBBoxFragment);
        transaction.commit();
    }

    private void initListener() {
        mIvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    UploadDialog dialog = new UploadDialog(BBoxChildActivity.this);
                    dialog.setClickListener(new UploadDialog.ClickListenerInterface() {
                        @Override
                        public void uploadPicture() {
                            if (!ClickUtils.isFastDoubleClick(mIvFunction.getId())) {
                                // From API 33 the media-specific permission replaces the general
                                // storage read permission.
                                String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
                                RxPermissions.getInstance(BBoxChildActivity.this).request(permission)
                                        .subscribe(new Action1<Boolean>() {
                                            @Override
                                            public void call(Boolean aBoolean) {
                                                if (aBoolean) {
                                                    // The dialog closes only once permission is granted.
                                                    dialog.cancel();
                                                    ImagePicker.withMulti(new WeChatPresenter())//指定presenter
                                                            .setMaxCount(MAX_PICTURE_SIZE)//设置最大选择数
                                                            .setColumnCount(3)//列显示的个数
                                                            .mimeTypes(MimeType.ofImage())//默认加载所有文件，包括视频和图片。可指定只显示图片或视频
                                                            .filterMimeTypes(MimeType.GIF)//需要过滤的文件
                                                            .showCamera(true)//显示相机
                                                            .setPreview(true)//是否开启预览模式
                                                            .setLastImageList(null)//已选中的图片
                                                            .setShieldList(null)
                                                            .pick(getInstance(), new OnImagePickCompleteListener() {
                                                                @Override
                                                                public void onImagePickComplete(ArrayList<ImageItem> items) {
                                                                    List<Uri> selectImages = new ArrayList<>();
                                                                    for (ImageItem item : items)
                                                                        selectImages.add(item.getUri());
                                                                    // A one-entry map ties the picked URIs to this
                                                                    // screen's category, so the receiver queues them
                                                                    // under that key.
                                                                    Map<String, List<Uri>> map = new HashMap<>();
                                                                    map.put(mCategoryId, selectImages);
                                                                    // Code 2000 is the code BBoxActivity's
                                                                    // onReceiveEvent treats as a map of category id to
                                                                    // URIs to queue.
                                                                    EventBus.getDefault().post(new MessageEvent<Map<String, List<Uri>>>(2000,map));
                                                                    XToastUtils.show(getString(R.string.add_to_upload_list));
                                                                }
                                                            });
                                                }
                                            }
                                        });
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        mTitleName = intent.getStringExtra(TITLE_NAME);
        // CATEGORY_ID is expected to be present: the value becomes the map key for uploads and is
        // compared against 2001 events in onReceiveEvent.
        mCategoryId = intent.getStringExtra(CATEGORY_ID);
        setTitle(mTitleName);
        mBBoxFragment.setCategoryId(mCategoryId);
    }

    @Override
    public void onReceiveEvent(MessageEvent messageEvent) {
        if (2001 == messageEvent.getCode()) {
            String categoryId = (String) messageEvent.getData();
            // Only a reload event for this screen's own category refreshes the list; events for
            // other categories are ignored.
            if (mCategoryId.equals(categoryId)) {
                mBBoxFragment.initData();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that come back without a data intent are ignored.
        if (data == null) {
            return;
        }
        if (requestCode >= 0) {
            // Reads the string list returned under the "picker_result" extra, then shows the same
            // toast as the picker callback.
            ArrayList<String> images = data.getStringArrayListExtra("picker_result");//获取返回值
            Map<String, ArrayList<String>> map = new HashMap<>();
            map.put(mCategoryId, images);
            XToastUtils.show(getString(R.string.add_to_upload_list));
        }
    }
}
