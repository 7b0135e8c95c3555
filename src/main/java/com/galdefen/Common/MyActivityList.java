/*
 * Keeps every BaseActivity in one static stack. PopFromStack removes the topmost entry that
 * reports itself destroyed, or the top entry when none does. LogActivity prints the stack from
 * bottom to top.
 */
package com.galdefen.Common;

import android.app.Activity;
import android.util.Log;

import java.util.Stack;

/**
 * The stack of open BaseActivity screens: each adds itself when created and pops one entry when
 * destroyed.
 */
public class MyActivityList {
    private static final String TAG = "MyActivityList";
    private static final Stack<Activity> activities = new Stack<>();

    public static void AddToStack(Activity activity) {
        activities.push(activity);
    }

    public static void PopFromStack() {
        if (!activities.isEmpty()) {
            // Scanning from the top means that closing a screen below the top removes that screen,
            // not the one above it.
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (activities.get(i).isDestroyed()) {
                    activities.remove(i);
                    return;
                }
            }
            // Reached only when no entry reports destroyed yet.
            activities.pop();
        }
    }

    public static void LogActivity() {
        StringBuilder sb = new StringBuilder();
        for (Activity activity : activities) {
            sb.append(activity.getClass().getSimpleName()).append(' ');
        }
        Log.d(TAG, "stack(" + activities.size() + "): " + sb);
    }
}
