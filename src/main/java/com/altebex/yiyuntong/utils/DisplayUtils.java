/*
 * Reads the display metrics of a context once, and gives the screen width and dp-to-pixel
 * conversion.
 */
package com.altebex.yiyuntong.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion of one context.
 */
public class DisplayUtils {

    private final DisplayMetrics metrics;

    private DisplayUtils(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static DisplayUtils getInstance(Context context) {
        return new DisplayUtils(context);
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    public int dip2px(int dp) {
        // Adding 0.5 rounds the result: 3dp at density 1.5 is 4.5, which becomes 5.
        return (int) (dp * metrics.density + 0.5f);
    }
}
