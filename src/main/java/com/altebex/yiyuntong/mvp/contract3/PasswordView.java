/*
 * Declares setting a password and its confirmation, toggling their visibility, and clearing them.
 */
package com.altebex.yiyuntong.mvp.contract3;

/**
 * 修改密码
 */
public interface PasswordView {
    void setPassword(String pwd);
    void setConfirmPassword(String pwd);
    void toggleVisibility();
    void clearPassword();
}
