/*
 * Drives the status bar through the ImmersionBar library. init binds a bar to the activity,
 * applies font, alpha, color and title bar settings from the config, then commits them with
 * init(). destroy releases that bar.
 */
package com.altebex.sdk.statusbar;

import android.app.Activity;

import com.gyf.barlibrary.ImmersionBar;

/**
 * 扩展状态栏 使用{@link ImmersionBar}实现
 */
public class ImmersionBarStatusBar implements StatusBarController {
  private ImmersionBar immersionBar;

  @Override
  public void init(Activity activity, StatusBarConfig config) {
    immersionBar = ImmersionBar.with(activity);
    // 设置状态栏提示深色
    immersionBar.statusBarDarkFont(config.isDarkFont(), config.getAlpha());
    // 设置状态栏背景颜色
    if (config.getColor() != 0) {
      immersionBar.statusBarColor(config.getColor());
    }
    // 设置状态栏布局调整id
    if (config.getTitleBarId() != 0) {
      immersionBar.titleBar(config.getTitleBarId());
    }
    immersionBar.init();
  }

  @Override
  public void destroy() {
    if (immersionBar != null) {
      immersionBar.destroy();
    }
  }
}
