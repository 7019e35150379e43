package com.altebex.yiyuntong.mvp.contract3;

/**
 * The calls SplashActivity makes on LoginPresenter to schedule, run or cancel the auto-login, and
 * to leave for the home or the login page.
 */
public interface AutoLoginActions {
    void openLoginPage();
    void cancelAutoLogin();
    void scheduleAutoLogin();
    void enterHomePage();
    void autoLogin();
}
