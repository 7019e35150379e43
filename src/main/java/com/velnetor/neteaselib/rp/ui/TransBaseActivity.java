/*
 * Gives each subclass a translucent status bar tinted with the jrmf_rp_trans_status_bar colour by
 * overriding BaseActivity's initStatusBar. On versions older than KitKat, initStatusBar does
 * nothing.
 */
package com.velnetor.neteaselib.rp.ui;

import android.os.Build;
import android.view.WindowManager;

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.utils.StatusBarTint;

/**
 * 类名：TransBaseActivity
 * 功能：带沉浸式头的Activity
 */
public abstract class TransBaseActivity extends BaseActivity {
    @Override
    protected void initStatusBar() {
        //判断版本是否支持沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusBarTint tintManager = new StatusBarTint(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.jrmf_rp_trans_status_bar));
        }
    }
}
