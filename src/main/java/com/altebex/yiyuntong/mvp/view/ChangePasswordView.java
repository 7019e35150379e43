package com.altebex.yiyuntong.mvp.view;

/**
 * Changing the login password.
 */
public interface ChangePasswordView {

    void onPasswordChanged();
}
