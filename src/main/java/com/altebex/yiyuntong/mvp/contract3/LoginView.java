/*
 * Declares setters for a login form's account, password and verification code, and a clear call.
 */
package com.altebex.yiyuntong.mvp.contract3;

/**
 * 登录界面
 */
public interface LoginView {
    void setAccount(String account);

    void setPassword(String password);

    void setVerifyCode(String verifyCode);

    void clearLogin();

}
