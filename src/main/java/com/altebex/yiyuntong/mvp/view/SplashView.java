package com.altebex.yiyuntong.mvp.view;

/**
 * The splash screen, which logs in again with the saved account.
 */
public interface SplashView {

    void showSplashPages();

    void setViewPagerVisible(boolean visible);

    void finishActivity();

    void showError(Throwable e);
}
