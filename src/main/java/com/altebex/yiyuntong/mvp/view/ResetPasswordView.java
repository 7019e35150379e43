package com.altebex.yiyuntong.mvp.view;

/**
 * Resetting a forgotten password.
 */
public interface ResetPasswordView {

    void onPasswordReset();
}
