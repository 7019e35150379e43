package com.velnetor.neteaselib.base.utils;

/**
 * Guards against repeated taps: a tap within the interval of the last accepted one is a fast click.
 */
public class ClickUtil {

    private static final long INTERVAL = 800;
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    public static boolean isDoubleClick() {
        return isFastClick();
    }
}
