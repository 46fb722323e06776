/*
 * Lets a tap through only if at least two seconds have passed since the previous call, using one
 * app-wide timestamp.
 */
package com.dramevik.circle.utils;

/**
 * 距上次调用不少于2000毫秒时返回true，并记录本次调用时间
 */
public class ClickThrottle {
    private static final int DOUBLE_CLICK_INTERVAL = 2000;
    private static long lastClickTime;

    public static boolean shouldAllowClick() {
        long currentTime = System.currentTimeMillis();
        boolean shouldAllow = currentTime - lastClickTime >= DOUBLE_CLICK_INTERVAL;
        // Updated even when the call is refused, so calls at 10000, 11500 and 13000 ms allow only
        // the first.
        lastClickTime = currentTime;
        return shouldAllow;
    }
}
