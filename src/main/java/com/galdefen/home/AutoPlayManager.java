package com.galdefen.home;

import android.os.Handler;
import android.os.Looper;

/**
 * Turns the pages of an ImageIndicatorView by itself: after the first delay, then once every
 * interval, going back to the first page after the last. It stops when the view leaves the window.
 */
public class AutoPlayManager {
    private final ImageIndicatorView mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mBroadcastEnable = false;
    private long mStartMillis = 3000;
    private long mIntervalMillis = 3000;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (!mBroadcastEnable || !mView.isAttachedToWindow() || mView.getTotalCount() < 2) {
                return;
            }
            mView.setCurrentItem((mView.getCurrentIndex() + 1) % mView.getTotalCount());
            mHandler.postDelayed(this, mIntervalMillis);
        }
    };

    public AutoPlayManager(ImageIndicatorView view) {
        mView = view;
    }

    public void setBroadcastEnable(boolean enable) {
        mBroadcastEnable = enable;
    }

    public void setBroadcastTimeIntevel(long startMillis, long intervalMillis) {
        mStartMillis = startMillis;
        mIntervalMillis = intervalMillis;
    }

    public void loop() {
        mHandler.removeCallbacks(mNext);
        if (mBroadcastEnable) {
            mHandler.postDelayed(mNext, mStartMillis);
        }
    }
}
