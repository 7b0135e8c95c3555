package com.galdefen.Recipe.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports two taps on the view within DOUBLE_TAP_TIMEOUT milliseconds as a
 * double click. The screens use it on their title bars to scroll back to the top.
 */
public class OnDoubleClickListener implements View.OnTouchListener {

    private static final long DOUBLE_TAP_TIMEOUT = 300;

    public interface DoubleClickCallback {
        void onDoubleClick();
    }

    private final DoubleClickCallback mCallback;
    private long mLastTapTime;

    public OnDoubleClickListener(DoubleClickCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long now = event.getEventTime();
            if (mLastTapTime != 0 && now - mLastTapTime <= DOUBLE_TAP_TIMEOUT) {
                mLastTapTime = 0;
                if (mCallback != null) {
                    mCallback.onDoubleClick();
                }
            } else {
                mLastTapTime = now;
            }
        }
        // The event is not consumed, so the view's own click handling still runs.
        return false;
    }
}
