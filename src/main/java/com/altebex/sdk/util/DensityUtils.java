package com.altebex.sdk.util;

import android.content.Context;

/**
 * Conversions between dp, sp and pixels, rounded to the nearest pixel.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        return px2dp(context, px);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * A text size in pixels (e.g. from getDimension) as the sp value TextView.setTextSize takes.
     */
    public static float scaleTextSize(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
