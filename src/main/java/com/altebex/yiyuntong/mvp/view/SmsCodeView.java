package com.altebex.yiyuntong.mvp.view;

/**
 * Login with an SMS code (SmsCodePresenter).
 */
public interface SmsCodeView {

    void updateCountdown(int second);

    void setExpectedCode(String verifyCode);

    void onLoginSuccess();
}
