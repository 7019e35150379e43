package com.altebex.yiyuntong.mvp.contract3;

/**
 * The error and empty placeholders each have their own show and hide calls.
 */
public interface AutoLoginActions {
    void openLoginPage();
    void cancelAutoLogin();
    void scheduleAutoLogin();
    void enterHomePage();
    void autoLogin();
}
