/*
 * Hosts three tabs, each backed by a lazily created fragment placed in the same container and
 * switched by hiding all of them and showing one inside a single transaction. mCurrentTabIndex
 * records the open tab, which drives the title, the visibility of the upload button and what the
 * back key does. The upload button opens UploadDialog, asks for the image-read permission, runs a
 * multi-image picker and queues the chosen URIs in ProgressFragment under category "1". Bus events
 * with code 2000 queue images posted by BBoxChildActivity, and events with code 2001 reload the
 * main list. initData selects every tab once, so all three fragments exist before any event or
 * back press uses them.
 */
package com.galdefen.bBox.ui;

import android.Manifest;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class BBoxActivity extends RichBaseActivity {

    private ImageView mIvBBox;
    private TextView mTvBBox;
    private ImageView mIvShare;
    private TextView mTvShare;
    private ImageView mIvProgress;
    private TextView mTvProgress;

    private LinearLayout mLlBBox;
    private LinearLayout mLlShare;
    private LinearLayout mLlProgress;
    private FragmentManager mFragmentManager;

    /**
     * Index of the tab last passed to setTabSelection (0, 1 or 2); onBackPressed reads it to
     * decide between switching to tab 0 and leaving.
     */
    private int mCurrentTabIndex;

    /**
     * Each fragment stays null until its tab is first selected, then is kept and only hidden or
     * shown after that.
     */
    private BBoxFragment mBBoxFragment;
    private ShareFragment mShareFragment;
    private ProgressFragment mProgressFragment;

    private View mViewRoot;
    /**
     * Passed to the picker as the most images one pick may return.
     */
    public static final int MAX_PICTURE_SIZE = 100;
    protected GalleryView mGalleryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_box);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        initTitleBar(getString(R.string.YunBBox));
        initIvFunction();
        mIvFunction.setImageResource(R.drawable.upload);
        // Converts 2 dp to pixels for each side of the upload button.
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(),2), ViewUtils.dpToPx(getInstance(),2),
                ViewUtils.dpToPx(getInstance(),2), ViewUtils.dpToPx(getInstance(),2));
        mViewRoot = findViewById(R.id.view_root);
        // Plays the reveal animation in its opening direction; onBackPressed plays it with false
        // when leaving from tab 0.
        com.Utils.ViewUtils.revealAnimation(getInstance(), true, mViewRoot);
        mGalleryView = findViewById(R.id.photo_gallery_view);

        mLlBBox = (LinearLayout) findViewById(R.id.ll_b_box);
        mIvBBox = (ImageView) findViewById(R.id.iv_b_box);
        mTvBBox = (TextView) findViewById(R.id.tv_b_box);

        mLlShare = (LinearLayout) findViewById(R.id.ll_share);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mTvShare = (TextView) findViewById(R.id.tv_share);

        mLlProgress = (LinearLayout) findViewById(R.id.ll_progress);
        mIvProgress = (ImageView) findViewById(R.id.iv_progress);
        mTvProgress = (TextView) findViewById(R.id.tv_progress);

        mFragmentManager = getFragmentManager();
    }

    private void initListener() {
        mLlBBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelection(0);
            }
        });

        mLlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelection(1);
            }
        });

        mLlProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelection(2);
            }
        });

        mIvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce keyed on the clicked view's id, so a rapid second tap does not open a
                // second dialog.
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    UploadDialog dialog = new UploadDialog(BBoxActivity.this);
                    dialog.setClickListener(new UploadDialog.ClickListenerInterface() {
                        @Override
                        public void uploadPicture() {
                            // Debounced again on the same button id, so repeated taps inside the
                            // dialog start only one permission request.
                            if (!ClickUtils.isFastDoubleClick(mIvFunction.getId())) {
                                // From API 33 the media-specific permission replaces the general
                                // storage read permission.
                                String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
                                RxPermissions.getInstance(BBoxActivity.this).request(permission)
                                        .subscribe(new Action1<Boolean>() {
                                            @Override
                                            public void call(Boolean aBoolean) {
                                                if (aBoolean) {
                                                    // The dialog closes only when permission is granted;
                                                    // on denial nothing happens and the dialog stays
                                                    // open.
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
                                                                    // Switches to the progress tab before queuing, so
                                                                    // the user sees the new entries; mProgressFragment
                                                                    // is already set because initData created it.
                                                                    setTabSelection(2);
                                                                    // Images picked here always go to category "1", the
                                                                    // same id that a 2001 event must carry to reload
                                                                    // this screen's list.
                                                                    mProgressFragment.addImages(selectImages,"1");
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
        // Selecting 1, then 2, then 0 creates all three fragments: the first call adds
        // ShareFragment, the second hides it and adds ProgressFragment, the third hides both and
        // adds BBoxFragment, leaving tab 0 open.
        setTabSelection(1);
        setTabSelection(2);
        setTabSelection(0);
    }

    /**
     * Any index outside 0 to 2 still clears every highlight, hides all fragments and is stored in
     * mCurrentTabIndex, but shows nothing and keeps the old title.
     */
    private void setTabSelection(int index) {
        mCurrentTabIndex = index;
        clearSelection();
        // Every fragment is hidden first, so exactly one is visible once the selected case shows
        // or adds its own.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                setTitle(getString(R.string.YunBBox));
                mIvFunction.setVisibility(View.VISIBLE);
                mIvBBox.setImageResource(R.drawable.icon_cloud_selected);
                mTvBBox.setTextColor(getResources().getColor(R.color.text_blue));

                // First visit adds the fragment to the container; later visits only show the
                // instance that was kept.
                if (mBBoxFragment == null) {
                    mBBoxFragment = new BBoxFragment();
                    transaction.add(R.id.fl_content, mBBoxFragment);
                } else {
                    transaction.show(mBBoxFragment);
                }
                break;
            case 1:
                setTitle(getString(R.string.YunShare));
                // The upload button is visible only on tab 0.
                mIvFunction.setVisibility(View.GONE);
                mIvShare.setImageResource(R.drawable.icon_share_selected);
                mTvShare.setTextColor(getResources().getColor(R.color.text_blue));

                if (mShareFragment == null) {
                    mShareFragment = new ShareFragment();
                    transaction.add(R.id.fl_content, mShareFragment);
                } else {
                    transaction.show(mShareFragment);
                }
                break;
            case 2:
                setTitle(getString(R.string.YunProgress));
                mIvFunction.setVisibility(View.GONE);
                mIvProgress.setImageResource(R.drawable.icon_progress_selected);
                mTvProgress.setTextColor(getResources().getColor(R.color.text_blue));

                if (mProgressFragment == null) {
                    mProgressFragment = new ProgressFragment();
                    transaction.add(R.id.fl_content, mProgressFragment);
                } else {
                    transaction.show(mProgressFragment);
                }
                break;
            default:
                break;
        }
        // commit schedules the transaction rather than running it at once, so the fragment change
        // takes effect shortly after this method returns.
        transaction.commit();
    }

    /**
     * Resets all three tab icons and labels to the unselected look; setTabSelection then
     * highlights only the chosen one.
     */
    private void clearSelection() {
        mIvBBox.setImageResource(R.drawable.icon_cloud_unselected);
        mTvBBox.setTextColor(getResources().getColor(R.color.black));
        mIvShare.setImageResource(R.drawable.icon_share_unselected);
        mTvShare.setTextColor(getResources().getColor(R.color.black));
        mIvProgress.setImageResource(R.drawable.icon_progress_unselected);
        mTvProgress.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Fragments not yet created are skipped, since their tabs have never been added.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mBBoxFragment != null) {
            transaction.hide(mBBoxFragment);
        }
        if (mShareFragment != null) {
            transaction.hide(mShareFragment);
        }
        if (mProgressFragment != null) {
            transaction.hide(mProgressFragment);
        }
    }

    @Override
    public void onReceiveEvent(MessageEvent messageEvent) {
        // Code 2000 carries a map from category id to image URIs (posted by BBoxChildActivity);
        // the cast is unchecked, and each entry is queued with its key as the category.
        if (2000 == messageEvent.getCode()) {
            Map<String, List<Uri>> map = (Map<String, List<Uri>>) messageEvent.getData();
            for (Map.Entry<String, List<Uri>> entry : map.entrySet()) {
                mProgressFragment.addImages(entry.getValue(), entry.getKey());
            }
        }
        // Code 2001 carries a category id as a String; only "1", the category this screen uploads
        // to, triggers a reload of the main list.
        if (2001 == messageEvent.getCode()) {
            String categoryId = (String) messageEvent.getData();
            if ("1".equals(categoryId)) {
                mBBoxFragment.initData();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back from tab 1 or 2 returns to tab 0 instead of leaving the screen.
        if (mCurrentTabIndex!=0){
            setTabSelection(0);
        }else{
            // On tab 0, leaving while an upload runs first asks for confirmation.
            if (mProgressFragment.mImageUpload.isUploading()){
                new AlertDialog.Builder(this, R.style.BDAlertDialog)
                        .setTitle(R.string.tips)
                        .setMessage(R.string.some_images_still_uploading)
                        .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                            // Cancel only dismisses the dialog; the screen and its uploads carry
                            // on.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The pending upload queue is cleared before the activity
                                // finishes.
                                mProgressFragment.mImageUpload.clearQueue();
                                finish();
                            }
                        })
                        .show();
            }else {
                // With no upload in progress, the reveal animation is played in its closing
                // direction.
                com.Utils.ViewUtils.revealAnimation(getInstance(), false, mViewRoot);
            }
        }
    }
}
