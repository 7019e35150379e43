/*
 * Registration screen contract that supplies the entered phone and receives the verify code,
 * countdown ticks and navigation.
 */
package com.altebex.yiyuntong.mvp.view;

/**
 * Registering a new account.
 */
public interface RegisterView {

    String getPhone();

    void onVerifyCodeSent(String verifyCode, long timestamp);

    void onCountdown(int seconds);

    void navigateToCreateOrganization(String user);

    void showGetCodeMenu();
}
