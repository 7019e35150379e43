/*
 * Sets the status bar colour of one activity, but only after tinting has been switched on.
 */
package com.velnetor.neteaselib.base.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Colours the status bar of an activity.
 */
public class StatusBarTint {

    private final Activity activity;
    /**
     * Starts false, so setStatusBarTintColor does nothing until setStatusBarTintEnabled(true) is
     * called.
     */
    private boolean enabled;

    public StatusBarTint(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStatusBarTintColor(int color) {
        if (!enabled) {
            return;
        }
        // The translucent flag is cleared and system-bar backgrounds are turned on, because
        // setStatusBarColor has no effect otherwise.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
