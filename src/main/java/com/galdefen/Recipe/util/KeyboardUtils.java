/*
 * Registers a global-layout listener on the window's content view and reports how far the visible
 * window frame stops short of the root view's bottom, calling back only when that height changes.
 * The listener is stored as a tag on the content view so that unregister can find and remove it.
 * Registering twice for one window overwrites the tag, so unregister can remove only the later
 * listener.
 */
package com.galdefen.Recipe.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Tells a screen when the soft keyboard opens or closes, from the part of the window it covers.
 */
public class KeyboardUtils {

    public interface OnSoftInputChangedListener {
        /**
         * @param height the keyboard height in pixels, 0 when it is closed
         */
        void onSoftInputChanged(int height);
    }

    /**
     * The tag key on the content view under which the registered layout listener is kept.
     */
    private static final int TAG_ON_GLOBAL_LAYOUT_LISTENER = -8;

    public static void registerSoftInputChangedListener(Activity activity, final OnSoftInputChangedListener listener) {
        final Window window = activity.getWindow();
        final FrameLayout contentView = window.findViewById(android.R.id.content);
        // Starts from the current height so the first layout pass does not report a keyboard state
        // that already held. The one-element array lets the inner class update it.
        final int[] lastHeight = {getSoftInputHeight(window)};
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = getSoftInputHeight(window);
                if (lastHeight[0] != height) {
                    lastHeight[0] = height;
                    listener.onSoftInputChanged(height);
                }
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        contentView.setTag(TAG_ON_GLOBAL_LAYOUT_LISTENER, layoutListener);
    }

    public static void unregisterSoftInputChangedListener(Window window) {
        View contentView = window.findViewById(android.R.id.content);
        if (contentView == null) {
            return;
        }
        Object tag = contentView.getTag(TAG_ON_GLOBAL_LAYOUT_LISTENER);
        // The instanceof check also rejects a null tag, so unregistering twice, or without
        // registering, does nothing.
        if (tag instanceof ViewTreeObserver.OnGlobalLayoutListener) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) tag);
            contentView.setTag(TAG_ON_GLOBAL_LAYOUT_LISTENER, null);
        }
    }

    /**
     * On a 2000 px root whose visible frame ends at 1200, 800 px are covered, which is more than
     * 2000/5 = 400, so 800 is returned; 150 px covered gives 0.
     */
    private static int getSoftInputHeight(Window window) {
        View decorView = window.getDecorView();
        Rect outRect = new Rect();
        decorView.getWindowVisibleDisplayFrame(outRect);
        int covered = decorView.getRootView().getHeight() - outRect.bottom;
        // Below a fifth of the screen it is a navigation bar, not a keyboard.
        return covered > decorView.getRootView().getHeight() / 5 ? covered : 0;
    }
}
