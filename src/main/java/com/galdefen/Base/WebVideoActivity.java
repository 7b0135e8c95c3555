/*
 * Builds its layout in code: a black FrameLayout with a VideoView centred in it. It reads the URL
 * extra and finishes at once when the extra is missing or empty. Otherwise it attaches a
 * MediaController, sets the URI and starts playback. Playback is paused in onPause and stopped in
 * onDestroy.
 */
package com.galdefen.Base;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.galdefen.Common.Utility;

/**
 * Streams the video at the "VideoUrl" extra (a document library's .mp4, .avi or .mov file)
 * full screen, with the standard play controls.
 */
public class WebVideoActivity extends Activity {
    public static final String EXTRA_VIDEO_URL = "VideoUrl";
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        // Full width with wrapped height, centred vertically, so the black root shows above and
        // below the video.
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        String url = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        if (url == null || url.length() == 0) {
            finish();
            return;
        }
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        // Only spaces are escaped, as %20, before the address goes through
        // Utility.FormatServiceAddress.
        videoView.setVideoURI(Uri.parse(Utility.FormatServiceAddress(url.replace(" ", "%20"))));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // No onResume override restarts playback, so after a pause the video stays paused until
        // played again from the controller.
        if (videoView != null) videoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Stops playback before the activity's own teardown in super.onDestroy.
        if (videoView != null) videoView.stopPlayback();
        super.onDestroy();
    }
}
