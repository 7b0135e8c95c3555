/*
 * Shows a video player preloaded with a sample remote clip and a button that records a new video.
 * The button requests storage, camera and audio permissions and, when they are granted, opens
 * CustomCameraActivity in record-only mode for a result. On a recorded result, upload sends the
 * cover image and the video as two separate uploads under the current user's account number: the
 * image response replaces the player thumbnail and the video response points the player at the
 * uploaded file. A loading popup stays up until the video upload answers. Back presses and onPause
 * go through Jzvd so fullscreen exits first and playback is released.
 */
package com.galdefen.Recipe.ui.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.DorriRia.CustomCameraActivity;
import com.Utils.ClickUtils;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ProgressRequestBody;
import com.Utils.remote.UploadFileApiManager;
import com.bumptech.glide.Glide;
import com.cjt2325.cameralibrary.JCameraView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.UploadFileResult;
import com.galdefen.suzhou.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.functions.Action1;

public class VideoDemoActivity extends RichBaseActivity {

    /**
     * Request code for the camera screen, matched again in onActivityResult.
     */
    public static final int REQUEST_CUSTOM_CAMERA = 1;

    private JzvdStd mJzvdStd;
    private Button mBtnTakeVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_demo);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        initTitleBar(getString(R.string.video));
        mJzvdStd = findViewById(R.id.videoplayer);
        // Preloads the player with a remote sample clip titled "Video Demo".
        mJzvdStd.setUp("http://jzvd.nathen.cn/c6e3dc12a1154626b3476d9bf3bd7266/6b56c5f0dc31428083757a45764763b0-5287d2089db37e62345123a1be272f8b.mp4", "Video Demo", 0);
        // The cover image shown on the player before playback starts; a later image upload
        // replaces it.
        Glide.with(this).load("http://jzvd-pic.nathen.cn/jzvd-pic/1bb2ebbe-140d-4e2e-abd2-9e7e564f71ac.png").into(mJzvdStd.thumbImageView);
        mBtnTakeVideo = findViewById(R.id.btn_take_video);
    }

    private void initListener() {
        mBtnTakeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick(v.getId())) {
                    return;
                }
                // RxPermissions emits a single Boolean for the whole request, true only when all
                // three permissions are granted.
                RxPermissions.getInstance(VideoDemoActivity.this)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    Intent intent = new Intent(VideoDemoActivity.this, CustomCameraActivity.class);
                                    // capture mode passed to the camera screen
                                    intent.putExtra("state", JCameraView.BUTTON_STATE_ONLY_RECORDER);
                                    startActivityForResult(intent, REQUEST_CUSTOM_CAMERA);
                                } else {
                                    XToastUtils.show("Please give permission to open camera");
                                }
                            }
                        });
            }
        });
    }

    private void initData() {

    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player handled the press, for example by leaving
        // fullscreen, and the activity then stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player whenever the activity leaves the foreground, so playback does not
        // continue in the background.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CUSTOM_CAMERA) {
            // Only RESULT_RECORD carries the videoPath and imagePath extras; result codes other
            // than RESULT_RECORD and RESULT_ERROR, such as a cancel, are ignored.
            if (resultCode == CustomCameraActivity.RESULT_RECORD) {
                //录制视频,录制结果回调
                String videoPath = data.getStringExtra("videoPath");
                String imagePath = data.getStringExtra("imagePath");
                upload(imagePath, videoPath);
            } else if (resultCode == CustomCameraActivity.RESULT_ERROR) {
                //录制视频出现错误
                XToastUtils.show("Error");
            }
        }
    }

    private void upload(String imagePath, String videoPath) {
        //创建加载弹窗
        BasePopupView loadingPopup = new XPopup.Builder(VideoDemoActivity.this).dismissOnTouchOutside(false)
                .asLoading(getString(R.string.uploading)).show();
        // Both uploads start at once with no ordering between them, so the image and video
        // callbacks can arrive in either order.
        UploadFileApiManager.getInstance().uploadFile(new File(imagePath), Utility.GetUser(VideoDemoActivity.this).GetAccountNo(),
                new ProgressRequestBody.UploadCallbacks() {
                    @Override
                    public void onProgressUpdate(int percentage) {

                    }
                }, new Callback<UploadFileResult>() {
            @Override
            public void onResponse(Call<UploadFileResult> call, Response<UploadFileResult> response) {
                // Retrofit gives a null body for unsuccessful responses; the thumbnail then stays
                // as it was.
                if (response.body() == null) {
                    return;
                }
                Glide.with(VideoDemoActivity.this).load(response.body().getDownloadUrl()).into(mJzvdStd.thumbImageView);
            }

            @Override
            public void onFailure(Call<UploadFileResult> call, Throwable t) {

            }
        });
        UploadFileApiManager.getInstance().uploadFile(new File(videoPath), Utility.GetUser(VideoDemoActivity.this).GetAccountNo(),
                new ProgressRequestBody.UploadCallbacks() {
                    @Override
                    public void onProgressUpdate(int percentage) {

                    }
                }, new Callback<UploadFileResult>() {
                    @Override
                    public void onResponse(Call<UploadFileResult> call, Response<UploadFileResult> response) {
                        // The popup is dismissed before the body check so it closes even when the
                        // response has no body.
                        if (loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                        if (response.body() == null) {
                            return;
                        }
                        // Points the player at the uploaded video's download URL, using the
                        // returned file name as the title.
                        mJzvdStd.setUp(response.body().getDownloadUrl(), response.body().getFileName(), 0);
                    }

                    @Override
                    public void onFailure(Call<UploadFileResult> call, Throwable t) {
                        // A failed video upload dismisses the popup after a 100 ms delay, posted
                        // to a Handler on the calling thread's looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingPopup.isShow()) {
                                    loadingPopup.dismiss();
                                }
                            }
                        }, 100L);
                    }
                });
    }
}
