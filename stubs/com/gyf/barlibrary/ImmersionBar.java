/*
 * Stand-in for com.gyf.barlibrary.ImmersionBar (ImmersionBar 2.x), which is not served.
 * Collects the status bar settings and applies them to the activity's window on init(): the
 * content is laid out under a coloured (or transparent) status bar, dark icons when asked, and
 * the title bar view is padded down by the status bar height.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

public class ImmersionBar {

    private final Activity activity;
    private final Window window;

    private int statusBarColor = Color.TRANSPARENT;
    private int statusBarColorTransform = Color.BLACK;
    private float statusBarAlpha = 0f;
    private boolean darkFont = false;
    private int titleBarViewId = 0;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
        this.window = activity.getWindow();
    }

    public static ImmersionBar with(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity不能为null");
        }
        return new ImmersionBar(activity);
    }

    /**
     * Dark status bar icons. Where the system cannot draw dark icons, the bar colour is darkened
     * by statusAlpha instead.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        darkFont = isDarkFont;
        if (isDarkFont && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            statusBarAlpha = statusAlpha;
        } else {
            statusBarAlpha = 0f;
        }
        return this;
    }

    public ImmersionBar statusBarColor(int statusBarColorRes) {
        statusBarColor = ContextCompat.getColor(activity, statusBarColorRes);
        return this;
    }

    public ImmersionBar titleBar(int viewId) {
        titleBarViewId = viewId;
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        statusBarColor = Color.TRANSPARENT;
        return this;
    }

    public void init() {
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(blend(statusBarColor, statusBarColorTransform, statusBarAlpha));

        View decorView = window.getDecorView();
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(uiFlags);

        if (titleBarViewId != 0) {
            View titleBar = activity.findViewById(titleBarViewId);
            if (titleBar != null && titleBar.getTag(titleBarViewId) == null) {
                int statusBarHeight = getStatusBarHeight();
                ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
                if (lp != null && lp.height > 0) {
                    lp.height += statusBarHeight;
                    titleBar.setLayoutParams(lp);
                }
                titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
                        titleBar.getPaddingRight(), titleBar.getPaddingBottom());
                // Marks the view so a second init does not pad it twice.
                titleBar.setTag(titleBarViewId, Boolean.TRUE);
            }
        }
    }

    public void destroy() {
        // Nothing is kept beyond this object; the window keeps the applied settings.
    }

    private int getStatusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    private static int blend(int color1, int color2, float ratio) {
        float inverse = 1f - ratio;
        int a = (int) (Color.alpha(color1) * inverse + Color.alpha(color2) * ratio);
        int r = (int) (Color.red(color1) * inverse + Color.red(color2) * ratio);
        int g = (int) (Color.green(color1) * inverse + Color.green(color2) * ratio);
        int b = (int) (Color.blue(color1) * inverse + Color.blue(color2) * ratio);
        return Color.argb(a, r, g, b);
    }
}
