/*
 * Callbacks through which LoginPagePresenter closes the login screen, asks for a verify code or
 * another login type, and hides the options.
 */
package com.altebex.yiyuntong.mvp.view;

/**
 * The login screen.
 */
public interface LoginView {

    void closeLogin();

    void requestVerifyCode();

    void requestResetPassword();

    void requestLoginByType(int loginType);

    void setOauthVisible(boolean visible);
}
