/*
 * Immutable status bar settings filled from a Builder. ImmersionBarStatusBar reads them, and it
 * skips a zero color or zero title bar id.
 */
package com.altebex.sdk.statusbar;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;

/**
 * 状态栏配置信息设置
 */
public class StatusBarConfig {
  /**
   * 是否是白底黑字
   * true -> 状态栏字体颜色为黑色，false->状态栏字体显示为白色
   */
  private final boolean darkFont;
  /**
   * 状态栏透明度，0到1.0
   */
  private final float alpha;
  /**
   * 状态栏颜色
   */
  private final int color;
  /**
   * 状态栏布局调整的视图id
   */
  private final int titleBarId;

  /**
   * Copies the builder's fields as they are, so a Builder with no setters called yields darkFont
   * false, alpha 0, color 0 and titleBarId 0.
   */
  public StatusBarConfig(Builder builder) {
    this.darkFont = builder.darkFont;
    this.alpha = builder.alpha;
    this.color = builder.color;
    this.titleBarId = builder.titleBarId;
  }

  /**
   * 获取白底黑字状态
   *
   * @return true表示白底黑字
   */
  public boolean isDarkFont() {
    return this.darkFont;
  }

  /**
   * 获取当前状态栏透明度
   *
   * @return 返回透明度0~1之间的值
   */
  public float getAlpha() {
    return this.alpha;
  }

  /**
   * 获取当前状态栏的颜色
   *
   * @return 状态栏颜色
   */
  public int getColor() {
    return this.color;
  }

  /**
   * 获取布局调整的视图id
   *
   * @return 视图id
   */
  public int getTitleBarId() {
    return this.titleBarId;
  }

  /**
   * Mutable staging area; each setter returns the same Builder so calls can be chained, and
   * build() can be called more than once to make independent configs.
   */
  public static class Builder {
    /**
     * 是否是白底黑字
     * true -> 状态栏字体颜色为黑色，false->状态栏字体显示为白色
     */
    private boolean darkFont;
    /**
     * 状态栏透明度，0到1.0
     */
    private float alpha;
    /**
     * 状态栏颜色
     */
    private int color;
    /**
     * 状态栏布局调整的视图id
     */
    private int titleBarId;

    public Builder setDarkFont(boolean darkFont) {
      this.darkFont = darkFont;
      return this;
    }

    public Builder setAlpha(float alpha) {
      this.alpha = alpha;
      return this;
    }

    /**
     * The value is stored without conversion and later handed to ImmersionBar's statusBarColor
     * unchanged; 0 means no color is applied.
     */
    public Builder setColor(@ColorRes int color) {
      this.color = color;
      return this;
    }

    /**
     * 设置布局调整的视图id
     *
     * @param titleBarId 状态栏调整时依据的视图id
     * @return this
     */
    public Builder setTitleBarId(@IdRes int titleBarId) {
      this.titleBarId = titleBarId;
      return this;
    }

    /**
     * Copies the current field values, so later setter calls do not change a config that is
     * already built.
     */
    public StatusBarConfig build() {
      return new StatusBarConfig(this);
    }

  }
}
