package com.altebex.yiyuntong.mvp.view;

/**
 * Changing the bound mobile number.
 */
public interface ChangeMobileView {

    void showCountdown(int num);

    void showVerifyCode(String code);

    void onChangeSucceeded();
}
