/*
 * Centered popup that plays a video URL in a player sized to 16:9 of the screen width. setUrl must
 * be called before initPopupContent, which sets up and starts playback only for a non-empty URL.
 * Going fullscreen dismisses the popup without pausing. When playback comes back to this player
 * while the popup is dismissed, the popup is shown again after 700 ms. Any other dismiss pauses
 * playback.
 */
package com.galdefen.home;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.core.CenterPopupView;
import com.orhanobut.logger.Logger;
import com.galdefen.Common.CustomerMainJzvdStd;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.suzhou.R;

public class VideoCenterPopupView extends CenterPopupView {
    private ImageView mIvClose;
    private String mUrl;
    private CustomerMainJzvdStd mVideoPlayer;
    private Activity mActivity;
    /**
     * Set just before a fullscreen-driven dismiss so onDismiss skips the pause, then cleared
     * there.
     */
    private boolean mToFullscreen;
    public VideoCenterPopupView(Context context) {
        super(context);
        // The cast requires the popup to be built with an Activity context.
        mActivity = (Activity) context;
    }

    public void setUrl(String url){
        mUrl = url;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        mIvClose = findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JzvdStd.goOnPlayOnPause();
                dismiss();
            }
        });

        mVideoPlayer = findViewById(R.id.video_player);
        // The height is 9/16 of the screen width with integer division, e.g. 1080 px gives 9720 /
        // 16 = 607 px.
        int height = ViewUtils.getScreenWidth() * 9 / 16;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVideoPlayer.getLayoutParams();
        layoutParams.height = height;
        if(!TextUtils.isEmpty(mUrl)){
            mVideoPlayer.setUp(mUrl,"",0);
            mVideoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.img_default)
                    .error(R.drawable.img_error)
                    .centerCrop();
            // The thumbnail shows the default drawable rather than a frame from the video.
            Glide.with(this)
                    .load(R.drawable.img_default)
                    .apply(requestOptions)
                    .into(mVideoPlayer.thumbImageView);
            // The media interface is set globally before startVideo so this player uses
            // JZMediaSystem.
            Jzvd.setMediaInterface(new JZMediaSystem());
            mVideoPlayer.startVideo();
        }
        mVideoPlayer.setEventListener(new CustomerMainJzvdStd.EventListenerInterface() {
            @Override
            public void startWindowFullscreen() {
                mToFullscreen = true;
                dismiss();
            }

            @Override
            public void playOnThisJzvd() {
                Logger.d(isDismiss());
                if(isDismiss()){
                    // The 700 ms delay gives time to leave fullscreen before the popup is shown
                    // again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            show();
                        }
                    },700);
                }
            }
        });
    }


    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        if(!mToFullscreen){
            JzvdStd.goOnPlayOnPause();
        }
        // Cleared after each dismiss so the next ordinary close pauses playback.
        mToFullscreen = false;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_video_popup;
    }
}
