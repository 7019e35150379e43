package com.altebex.yiyuntong.mvp.view;

/**
 * Binding this device to the phone number by SMS code.
 */
public interface PhoneBindView {

    void updateCountdown(int second);

    void setVerifyCode(String code);

    void onBindSuccess();
}
