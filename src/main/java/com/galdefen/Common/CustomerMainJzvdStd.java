/*
 * Customizes the JzvdStd video player: no Wi-Fi warning dialog, a title shown only in fullscreen,
 * and playback that restarts after it finishes. Before the library enters fullscreen or plays on
 * this view, it notifies a listener set through setEventListener. That listener must be set before
 * either action is triggered, because both overrides call it directly.
 */
package com.galdefen.Common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

public class CustomerMainJzvdStd extends JzvdStd {
    private EventListenerInterface mEventListenerInterface;

    public CustomerMainJzvdStd(Context context) {
        super(context);
    }

    public CustomerMainJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //不显示WIFI提示弹窗
    @Override
    public void showWifiDialog() {
    }

    //只有全屏时显示标题
    @Override
    public void setUp(JZDataSource jzDataSource, int screen) {
        super.setUp(jzDataSource, screen);
        // super.setUp runs first, so currentScreen already holds the new screen mode when title
        // visibility is chosen; INVISIBLE keeps the title's layout space.
        if (currentScreen == Jzvd.SCREEN_WINDOW_FULLSCREEN) {
            titleTextView.setVisibility(View.VISIBLE);
        } else {
            titleTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void startVideo() {
        super.startVideo();
    }


    //全屏
    @Override
    public void startWindowFullscreen() {
        // The listener hears about fullscreen before the library switches views.
        mEventListenerInterface.startWindowFullscreen();
        super.startWindowFullscreen();
    }


    //回调到任意播放
    @Override
    public void playOnThisJzvd() {
        mEventListenerInterface.playOnThisJzvd();
        super.playOnThisJzvd();
    }

    //播放结束后
    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        // Restarting after the library's completion handling loops the same source forever.
        startVideo();//循环播放
    }

    public interface EventListenerInterface {
        void startWindowFullscreen();

        void playOnThisJzvd();
    }

    public void setEventListener(EventListenerInterface mEventListenerInterface) {
        this.mEventListenerInterface = mEventListenerInterface;
    }
}
