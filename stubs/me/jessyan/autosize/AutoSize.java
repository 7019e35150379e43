/*
 * Stand-in for me.jessyan.autosize.AutoSize (AndroidAutoSize), which is not served.
 * autoConvertDensity rescales the display metrics so that the screen's width (or height) spans
 * the given number of dp, as the library does.
 */
package me.jessyan.autosize;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSize {

    private AutoSize() {
    }

    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        if (activity == null || sizeInDp <= 0) {
            return;
        }
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        int screenSize = isBaseOnWidth
                ? Math.min(system.widthPixels, system.heightPixels)
                : Math.max(system.widthPixels, system.heightPixels);
        float fontRatio = system.density == 0 ? 1f : system.scaledDensity / system.density;
        float targetDensity = screenSize / sizeInDp;
        float targetScaledDensity = targetDensity * fontRatio;
        int targetDensityDpi = (int) (targetDensity * 160);

        // Only density, scaledDensity and densityDpi are changed here; the library also sets the
        // configuration's screen width and height in dp and, for its sub-units, xdpi, which this
        // stub leaves as they are.
        apply(activity.getResources().getDisplayMetrics(), targetDensity, targetScaledDensity, targetDensityDpi);
        apply(activity.getApplication() != null
                        ? activity.getApplication().getResources().getDisplayMetrics()
                        : null,
                targetDensity, targetScaledDensity, targetDensityDpi);
    }

    private static void apply(DisplayMetrics metrics, float density, float scaledDensity, int densityDpi) {
        if (metrics == null) {
            return;
        }
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = densityDpi;
    }
}
