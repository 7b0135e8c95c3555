/*
 * Wraps a JCameraView to take a photo or record a video and hands the saved file paths back to the
 * starting activity. onCreate sets the video save folder, the features from the EXTRA_STATE extra,
 * the quality and the listeners. Each outcome finishes the activity: RESULT_CAPTURE with an image
 * path, RESULT_RECORD with a video path plus the first frame's image path, RESULT_ERROR when the
 * camera cannot open, and the left button without any result. onResume and onPause pass the
 * activity lifecycle on to the view.
 */
package com.DorriRia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.galdefen.suzhou.R;

import java.io.File;

public class CustomCameraActivity extends RichBaseActivity {

    /**
     * Public so the starting activity can use the same extra keys and result codes when it reads
     * the result.
     */
    public static final String EXTRA_STATE      = "state";
    public static final int RESULT_CAPTURE    = 101;
    public static final int RESULT_RECORD     = 102;
    public static final int RESULT_ERROR      = 103;
    public static final String EXTRA_VIDEO_PATH = "videoPath";
    public static final String EXTRA_IMAGE_PATH = "imagePath";
    /**
     * Folder name used both for the video save path under external storage and for the images
     * saved through FileUtil.saveBitmap.
     */
    public static final String PATH_NAME = "RichCustomCamera";

    private JCameraView jCameraView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_camera);

        this.initTitleBar(this.getString(R.string.take_photo));

        jCameraView = (JCameraView) findViewById(R.id.jcameraview);
        //设置视频保存路径
        jCameraView.setSaveVideoPath(Environment.getExternalStorageDirectory().getPath() + File.separator+PATH_NAME);

        // 257 is used when the starting intent carries no EXTRA_STATE.
        jCameraView.setFeatures(getIntent().getIntExtra(EXTRA_STATE, 257));

        jCameraView.setTip("");
        jCameraView.setMediaQuality(1600000);
        jCameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                //打开Camera失败回调
                Log.i("CJT", "camera error");
                Intent intent = new Intent();
                // The error result carries an empty intent, so there are no path extras to read.
                setResult(RESULT_ERROR, intent);
                finish();
            }

            @Override
            public void AudioPermissionError() {
                // Only a toast is shown; the activity stays open and sets no result.
                XToastUtils.show("Please give permission");
            }
        });
        //JCameraView监听
        jCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {

                //获取图片bitmap
                String fileName = FileUtil.saveBitmap(PATH_NAME, bitmap);
                Intent intent = new Intent();
                // The path returned by saveBitmap is passed back unchanged under EXTRA_IMAGE_PATH.
                intent.putExtra(EXTRA_IMAGE_PATH, fileName);
                setResult(RESULT_CAPTURE, intent);
                finish();
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                //获取视频路径
                String fileName = FileUtil.saveBitmap(PATH_NAME, firstFrame);
                Log.i("CJT", "url = " + url + ", Bitmap = " + fileName);
                Intent returnIntent = new Intent();
                // A recording returns two paths: the video from the camera view and the saved
                // first-frame image.
                returnIntent.putExtra(EXTRA_VIDEO_PATH, url);
                returnIntent.putExtra(EXTRA_IMAGE_PATH, fileName);
                setResult(RESULT_RECORD, returnIntent);
                finish();
            }
        });
        jCameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                // Finishing without setResult leaves the default RESULT_CANCELED, so the caller
                // can tell a dismissal apart from a capture or an error.
                CustomCameraActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera view must follow the activity's resume and pause, so each call is forwarded
        // after the super call.
        jCameraView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        jCameraView.onPause();
    }

}
