package com.altebex.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Screen size and the dimming of a window behind a popup.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Dims the activity's window (bright false), e.g. while a popup is open, or brings it back.
     */
    public static void setScreenState(Activity activity, boolean bright) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = bright ? 1.0f : 0.5f;
        activity.getWindow().setAttributes(params);
    }
}
