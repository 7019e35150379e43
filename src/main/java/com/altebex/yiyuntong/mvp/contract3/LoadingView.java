/*
 * Both calls take no argument, so whether the indicator is showing is kept by the implementer.
 */
package com.altebex.yiyuntong.mvp.contract3;

/**
 * 显示或者隐藏加载中动画
 */
public interface LoadingView {
    void showLoading();
    void hideLoading();
}
