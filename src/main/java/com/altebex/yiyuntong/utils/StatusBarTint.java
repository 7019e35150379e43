/*
 * Colors the status bar area on API 19 and later by letting the window draw under the status bar
 * and placing a view of status bar height in the chosen color there. The height is read once in
 * the constructor. attachView supplies a view from the caller's layout; otherwise applyTint
 * creates one on the decor view.
 */
package com.altebex.yiyuntong.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.lang.reflect.Method;

/**
 * On API 19 and above, makes the status bar translucent (transparent from API 21) and paints a
 * view of status bar height in the color instead.
 */
public class StatusBarTint {
    @SuppressWarnings("unused")
    public static final int translucentFlag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    @SuppressWarnings("unused")
    public static final int colorFlag = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
    private static final int KITKAT_API_LEVEL = 19;
    private static final int LOLLIPOP_API_LEVEL = 21;
    private Activity activity;
    private View statusBarView;
    private int statusBarHeight;
    /**
     * Package-private and read on each applyTint, so a changed value takes effect after refresh.
     */
    int color;

    public StatusBarTint(Activity activity, int color) {
        this.activity = activity;
        this.color = color;
        this.statusBarHeight = computeStatusBarHeight(activity);
    }

    /**
     * Use this if the layout has its own status bar view; once a view is held, addStatusBarView
     * resizes and recolors it instead of adding a new one.
     */
    public void attachView(View statusBarView_) {
        statusBarView = statusBarView_;
        applyTint();
    }

    public void refresh() {
        applyTint();
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    private void applyTint() {
        if (Build.VERSION.SDK_INT < KITKAT_API_LEVEL)
            return;
        // A zero height, as when the dimension resolves to 0, leaves the window flags untouched.
        if (statusBarHeight <= 0) {
            return;
        }
        setTranslucentWindow();
        addStatusBarView();
    }

    @TargetApi(19)
    private void addStatusBarView() {
        // The first call without an attached view creates one and adds it to the decor view; later
        // calls reuse it, so refresh never adds a second view.
        if (statusBarView == null) {
            statusBarView = new View(activity);
            LinearLayout.LayoutParams statusLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, computeStatusBarHeight(activity));
            statusBarView.setLayoutParams(statusLayout);
            statusBarView.setBackgroundColor(color);
            ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
            FrameLayout decorChild = (FrameLayout) decorViewGroup.findViewById(android.R.id.content);
            decorViewGroup.addView(statusBarView);
        } else {
            ViewGroup.LayoutParams statusLayout = statusBarView.getLayoutParams();
            statusLayout.height = computeStatusBarHeight(activity);
            statusBarView.setLayoutParams(statusLayout);

            statusBarView.setBackgroundColor(color);
        }
    }

    private void setTranslucentWindow() {
        Window win = activity.getWindow();
        if (Build.VERSION.SDK_INT >= LOLLIPOP_API_LEVEL) {
            // From API 21 the translucent flag is swapped for full-screen stable layout plus
            // system bar backgrounds, and the bar color is set to transparent so the added view
            // shows through. Below 21 the translucent flag alone does this.
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = win.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            try {
                // Looked up by reflection; any failure is printed and the window keeps its
                // previous status bar color.
                Method setStatusBarColorMethod = Window.class.getMethod("setStatusBarColor", Integer.TYPE);
                setStatusBarColorMethod.invoke(win, Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    private static int computeStatusBarHeight(Context context) {
        if (Build.VERSION.SDK_INT < KITKAT_API_LEVEL)
            return 0;
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    public void setStatusBarVisibility(int i) {
        if (statusBarView != null) {
            statusBarView.setVisibility(i);
        }
    }

    /**
     * Recolors only the view: the color field is unchanged, so a later refresh restores the stored
     * color.
     */
    public void setStatusBarColor(int i) {
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(i);
        }
    }
}
