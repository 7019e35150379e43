/*
 * Declares setters for a name, a phone number and an email shown as single rows.
 */
package com.altebex.yiyuntong.mvp.contract3;

/**
 * 基本信息单行
 */
public interface ProfileFieldView {
    void setName(String name);
    void setPhone(String phone);
    void setEmail2(String email);
}
