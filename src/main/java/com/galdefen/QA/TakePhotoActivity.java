/*
 * A full-screen camera capture screen. A SurfaceView shows the live preview. A tap on the capture
 * image, or the hardware camera or search key, starts autofocus, and a successful focus triggers
 * the shot. The surface callback owns the Camera: it opens it when the surface is created, sets
 * the JPEG format and preview orientation and starts the preview when the surface changes, and
 * releases it when the surface goes away. The picture callback decodes at half size, scales to the
 * screen and rotates the image, then writes a JPEG under external storage. It then opens
 * PhotoPreviewActivity with the file path and the caller's ClassName and finishes this activity.
 */
package com.galdefen.QA;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ImageHelper;
import com.galdefen.Common.MyMessage;
import com.galdefen.entity.ScreenSize;
import com.galdefen.suzhou.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TakePhotoActivity extends Activity {
    private ImageView img;
    /**
     * Set in surfaceCreated. It is cleared to null when binding the preview fails or in
     * surfaceDestroyed, and every other method that reads it checks for null first.
     */
    private Camera camera;
    private SurfaceView surfaceView;

    private SurfaceHolder surfaceHolder;
    /**
     * Only passed on unchanged to PhotoPreviewActivity; nothing on this screen reads it otherwise.
     */
    private String strClassName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_qa_takephoto);

        Intent it = getIntent();
        // This is null if the caller sent no ClassName extra, and it is forwarded as is.
        strClassName = it.getStringExtra("ClassName");

        img = (ImageView) findViewById(R.id.btnTakePhoto);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePic();
            }
        });

        // Only registers the surface callback, so the camera is opened later, once the surface
        // exists, and not during onCreate.
        setupViews();
    }

    private void setupViews() {
        surfaceView = (SurfaceView) this.findViewById(R.id.sfvImage);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
        surfaceHolder.addCallback(surfaceCallback);
        // The legacy Camera preview needs push buffers on old platform versions; newer versions
        // ignore this and set the type themselves.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the system's default camera or search action does
        // not also run.
        if (keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_SEARCH) {
            //此时拍照
            takePic();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //对焦
    private final class AutoFoucus implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (success && camera != null) {
                // Only the JPEG callback is passed, with the shutter and raw callbacks null, so
                // the image reaches pictureCallback as compressed bytes.
                camera.takePicture(null, null, pictureCallback);
            }
        }
    }

    /**
     * Receives the JPEG bytes from takePicture. Any exception while decoding, writing or starting
     * the next screen is caught at the end, shown as a message, and this activity stays open.
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2; //按一半尺寸解码
                // With inSampleSize 2, a 4000x3000 JPEG decodes to 2000x1500, a quarter of the
                // pixels, before the screen-size scaling below.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
                        data.length, options);

                //空间不存在时：
                String baseDir = Environment.getExternalStorageDirectory() + "/RichApps/";
                File baseFile = new File(baseDir);
                // The two directory levels are created one after the other because mkdir makes
                // only the last directory of a path, so the parent must already exist.
                if (!baseFile.exists()) {
                    baseFile.mkdir();
                }

                String path = baseDir + "/" + "Photos" + "/";
                File file1 = new File(path);
                if (!file1.exists()) {
                    file1.mkdir();
                }

                Date date1 = new java.util.Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyyMMddHHmmss", Locale.getDefault());
                // The name carries 14 digits, from year down to second. Two shots in the same
                // second map to the same file, and the later write replaces the earlier one.
                String file = "IMG_" + dateFormat.format(date1) + ".jpg";

                File my_file = new File(path, file);
                // Opening the stream creates the file or truncates an existing one; the finally
                // block closes it even if scaling or compression throws.
                FileOutputStream fos = new FileOutputStream(my_file);
                try {

                //按屏幕大小压缩
                ScreenSize size = AppSystem.getScreenSize(TakePhotoActivity.this);
                Bitmap bitmap2 = ImageHelper.CompressImage(bitmap, size.getWidth(), size.getHeight());
                // The angle depends on the activity's orientation at capture time: 180 degrees in
                // landscape and 90 otherwise.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    bitmap2 = AppSystem.rotaingImageView(180, bitmap2);

                } else {
                    bitmap2 = AppSystem.rotaingImageView(90, bitmap2);
                }
                // Quality 100 keeps the most detail, so the file size is reduced only by the
                // half-size decode and the screen-size scaling.
                bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } finally {
                    fos.close();
                }

                // Only the preview stops here; the camera itself is released by surfaceDestroyed
                // when this activity's surface goes away.
                camera.stopPreview();

                Intent it = new Intent(TakePhotoActivity.this, PhotoPreviewActivity.class);
                // After finish, Back from the preview screen does not return to this camera
                // screen.
                it.putExtra("ImagePath", path + "/" + file);
                it.putExtra("ClassName", strClassName);
                startActivity(it);
                TakePhotoActivity.this.finish();

            } catch (Exception e) {
                MyMessage.AlertMsg(TakePhotoActivity.this.getApplicationContext(), e.getMessage());
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts focusing only. The picture is taken in AutoFoucus.onAutoFocus. Without a camera from
     * surfaceCreated it does nothing.
     */
    private void takePic() {
        if (camera == null) {
            return;
        }
        camera.autoFocus(new AutoFoucus());
    }

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The preview is bound to the new surface here but does not start until
            // surfaceChanged.
            camera = Camera.open();
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                camera.release();
                camera = null;
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            surfaceHolder = holder;
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();

            parameters.setPictureFormat(ImageFormat.JPEG);
            // This turns only the on-screen preview: 90 degrees in portrait and 0 in landscape.
            // The saved image is rotated separately in pictureCallback.
            if (getApplicationContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                camera.setDisplayOrientation(90);
            } else {
                camera.setDisplayOrientation(0);
            }
            // The parameters are applied before startPreview, so the JPEG picture format is in
            // place before any takePicture call.
            camera.setParameters(parameters);
            camera.startPreview();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The camera is stopped, released and cleared in that order, so a later surfaceCreated
            // can open it again.
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }

    };


}
