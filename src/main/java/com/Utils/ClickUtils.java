package com.Utils;

/**
 * Tells a repeated tap on the same control within half a second from a new one.
 */
public class ClickUtils {
    private static final long INTERVAL = 500;
    private static long lastClickTime = 0;
    private static int lastId = -1;

    public static synchronized boolean isFastDoubleClick(int id) {
        long now = System.currentTimeMillis();
        boolean fast = id == lastId && now - lastClickTime >= 0 && now - lastClickTime < INTERVAL;
        lastId = id;
        lastClickTime = now;
        return fast;
    }
}
