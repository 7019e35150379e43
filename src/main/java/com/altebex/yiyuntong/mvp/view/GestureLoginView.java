package com.altebex.yiyuntong.mvp.view;

/**
 * Login with the gesture password.
 */
public interface GestureLoginView {

    void onVerifySuccess();
}
