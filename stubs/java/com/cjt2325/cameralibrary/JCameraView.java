// Stand-in for the camera library's JCameraView (no camera device here): a plain view with a back button and a
// shutter button; the shutter hands back a blank frame as the photo, or, in record-only mode, an empty video file.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

import java.io.File;
import java.io.IOException;

public class JCameraView extends FrameLayout {
    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102;
    public static final int BUTTON_STATE_BOTH = 0x103;

    private final TextView tip;
    private int features = BUTTON_STATE_BOTH;
    private String saveVideoPath;
    private JCameraListener cameraListener;
    private ErrorListener errorListener;
    private ClickListener leftClickListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
        tip = new TextView(context);
        tip.setTextColor(Color.WHITE);
        addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LinearLayout bar = new LinearLayout(context);
        Button back = new Button(context);
        back.setText("Back");
        back.setOnClickListener(v -> {
            if (leftClickListener != null) leftClickListener.onClick();
        });
        Button shutter = new Button(context);
        shutter.setText("Shoot");
        shutter.setOnClickListener(v -> shoot());
        bar.addView(back);
        bar.addView(shutter);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    private void shoot() {
        if (cameraListener == null) return;
        Bitmap frame = Bitmap.createBitmap(Math.max(getWidth(), 64), Math.max(getHeight(), 64), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        // Every mode but record-only takes a photo, BUTTON_STATE_BOTH included; in that mode the
        // library records a video when the shutter is held down.
        if (features != BUTTON_STATE_ONLY_RECORDER) {
            cameraListener.captureSuccess(frame);
            return;
        }
        File video = new File(saveVideoPath, "video_" + System.currentTimeMillis() + ".mp4");
        try {
            video.getParentFile().mkdirs();
            video.createNewFile();
            cameraListener.recordSuccess(video.getPath(), frame);
        } catch (IOException e) {
            if (errorListener != null) errorListener.onError();
        }
    }

    public void setSaveVideoPath(String path) {
        saveVideoPath = path;
    }

    public void setFeatures(int state) {
        features = state;
    }

    public void setTip(String text) {
        tip.setText(text);
    }

    /**
     * The quality is ignored in this stub; the library uses it to set the bit rate of recorded
     * video.
     */
    public void setMediaQuality(int quality) {
    }

    public void setErrorLisenter(ErrorListener listener) {
        errorListener = listener;
    }

    public void setJCameraLisenter(JCameraListener listener) {
        cameraListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        leftClickListener = listener;
    }

    /**
     * Does nothing here; the library starts the camera preview and its sensor listening on resume.
     */
    public void onResume() {
    }

    /**
     * Does nothing here; the library stops any recording and the camera preview on pause.
     */
    public void onPause() {
    }
}
