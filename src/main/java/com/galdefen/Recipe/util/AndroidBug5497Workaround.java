package com.galdefen.Recipe.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A screen drawn under a transparent status bar does not shrink when the keyboard opens. This
 * sets the content's height to the part of the window the keyboard leaves visible, so that the
 * focused field stays in view.
 */
public class AndroidBug5497Workaround {
    private final View content;
    private final FrameLayout.LayoutParams params;
    private int lastUsableHeight;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        if (content == null || !(content.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            params = null;
            return;
        }
        params = (FrameLayout.LayoutParams) content.getLayoutParams();
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect r = new Rect();
        content.getWindowVisibleDisplayFrame(r);
        int usable = r.bottom;
        if (usable <= 0 || usable == lastUsableHeight) return;
        int full = content.getRootView().getHeight();
        if (full <= 0) return;
        int hidden = full - usable;
        params.height = hidden > full / 4 ? usable : FrameLayout.LayoutParams.MATCH_PARENT;
        content.requestLayout();
        lastUsableHeight = usable;
    }
}
