/*
 * Static helpers for pixel sizes, screen facts, layout params and JSON, plus a paired reveal
 * transition. startActivityWithReveal stores the tapped view's centre, in screen coordinates, as
 * intent extras. In the started activity, revealAnimation reads those extras back, converts them
 * to coordinates relative to its root view, and grows or shrinks a circle from that point. Those
 * extras are the only state the two methods share.
 */
package com.Utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

import com.google.gson.Gson;

/**
 * Sizes, screen facts and the circular reveal used when a tile opens its screen.
 */
public class ViewUtils {
    /** Intent extras: the centre, on screen, of the view that opened the screen. */
    public static final String EXTRA_REVEAL_X = "reveal_x";
    public static final String EXTRA_REVEAL_Y = "reveal_y";
    /**
     * Milliseconds, used both for the circular reveal and for the fade fallback.
     */
    private static final long REVEAL_DURATION = 300;

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel for non-negative values: 10dp at
        // density 2.625 is 26.25, which becomes 26.75 and then 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        // System resources need no context and report the whole display's width, not the width of
        // any one window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's dimension by name; an id of 0 means it was not found, and 0 is
        // returned.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isPad(Context context) {
        // Masks out the size bits of screenLayout, so both the large and the xlarge size class
        // count.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String object2Json(Object object) {
        // A fresh Gson with default settings on each call.
        return new Gson().toJson(object);
    }

    public static void changeWH(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view that has not yet been added to a parent has no params, so plain
        // ViewGroup.LayoutParams are created for it.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        // Setting the params again, instead of only changing their fields, is what makes the view
        // request a new layout.
        view.setLayoutParams(params);
    }

    public static void changeW(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // Without existing params the height defaults to WRAP_CONTENT.
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = width;
        }
        view.setLayoutParams(params);
    }

    /** Starts the screen, telling it where the tapped view is so that it opens from there. */
    public static void startActivityWithReveal(Activity activity, View from, Intent intent) {
        int[] location = new int[2];
        from.getLocationOnScreen(location);
        // The view's centre in screen coordinates: a view at (100, 400) that is 200x80 gives (200,
        // 440).
        intent.putExtra(EXTRA_REVEAL_X, location[0] + from.getWidth() / 2);
        intent.putExtra(EXTRA_REVEAL_Y, location[1] + from.getHeight() / 2);
        activity.startActivity(intent);
        // Passing 0, 0 turns off the system's window transition so that the reveal is the only
        // animation.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Opens (show true) the root view of the screen in a circle growing from the point that
     * startActivityWithReveal passed, or closes it the other way and then finishes the screen.
     * Without hardware drawing the view fades instead.
     */
    public static void revealAnimation(final Activity activity, final boolean show, final View root) {
        if (root == null) {
            // With no view to animate, a closing call still finishes the screen.
            if (!show) activity.finish();
            return;
        }
        // Before the first layout the root's width is 0. The posted retry runs the reveal only if
        // the width is known by then; otherwise the root is left as it is.
        if (show && root.getWidth() == 0) {
            root.post(new Runnable() {
                @Override
                public void run() {
                    if (root.getWidth() > 0) revealAnimation(activity, true, root);
                }
            });
            return;
        }
        Animator animator = null;
        if (root.isAttachedToWindow() && root.isHardwareAccelerated() && root.getWidth() > 0) {
            // Without the extras, the circle centres on the root itself.
            int cx = activity.getIntent().getIntExtra(EXTRA_REVEAL_X, root.getWidth() / 2);
            int cy = activity.getIntent().getIntExtra(EXTRA_REVEAL_Y, root.getHeight() / 2);
            int[] location = new int[2];
            root.getLocationOnScreen(location);
            // Converts screen coordinates to root coordinates: (200, 440) on screen with the root
            // at (0, 63) gives (200, 377).
            cx -= location[0];
            cy -= location[1];
            // Radius reaches the farthest corner, so the circle covers the whole root: for a
            // 1080x1920 root with centre (200, 377) it is hypot(880, 1543), about 1776.
            float radius = (float) Math.hypot(Math.max(cx, root.getWidth() - cx), Math.max(cy, root.getHeight() - cy));
            animator = show ? ViewAnimationUtils.createCircularReveal(root, cx, cy, 0, radius)
                    : ViewAnimationUtils.createCircularReveal(root, cx, cy, radius, 0);
            animator.setDuration(REVEAL_DURATION);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only the closing reveal acts at the end. Hiding the root first keeps it from
                    // showing at full size between the end of the animation and the finish.
                    if (!show) {
                        root.setVisibility(View.INVISIBLE);
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    }
                }
            });
            // The root must be visible before the animation starts, or the growing circle would
            // not be drawn.
            root.setVisibility(View.VISIBLE);
            animator.start();
            return;
        }
        if (show) {
            // Fade fallback; alpha is set to 0 first so the fade-in starts from fully transparent.
            root.setAlpha(0f);
            root.animate().alpha(1f).setDuration(REVEAL_DURATION).start();
        } else {
            root.animate().alpha(0f).setDuration(REVEAL_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }).start();
        }
    }
}
