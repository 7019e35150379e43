package com.altebex.sdk.statusbar;

import android.app.Activity;

/**
 * 状态栏管理接口
 */
public interface StatusBarController {
  /**
   * 按配置初始化页面状态栏
   *
   * @param activity activity
   * @param config 状态栏配置
   */
  void init(Activity activity, StatusBarConfig config);

  /**
   * 状态栏销毁
   */
  void destroy();
}
