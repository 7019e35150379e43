/*
 * Keeps per-login settings as a LitePal row, linking a login phone number and account id to a
 * stored gesture answer and a flag for whether the gesture lock is on. No checks or defaults are
 * applied beyond the Java ones.
 */
package com.altebex.yiyuntong.model;

import org.litepal.crud.DataSupport;

/**
 * 登录用户信息
 */
public class LoginUserDBModel extends DataSupport {
    //登录手机号
    private String loginMobile;
    //手势密码
    private String gestureAnswer;
    //手势密码状态
    private boolean gestureStatus;
    //账号标识
    private String dbcid;

    public String getLoginMobile() {
        return loginMobile;
    }

    public void setLoginMobile(String loginMobile) {
        this.loginMobile = loginMobile;
    }

    public String getGestureAnswer() {
        return gestureAnswer;
    }

    public void setGestureAnswer(String gestureAnswer) {
        this.gestureAnswer = gestureAnswer;
    }

    /**
     * Returns false for a new row, since the Java default for boolean is false until
     * setGestureStatus sets it.
     */
    public boolean isGestureStatus() {
        return gestureStatus;
    }

    public void setGestureStatus(boolean gestureStatus) {
        this.gestureStatus = gestureStatus;
    }

    public String getDbcid() {
        return dbcid;
    }

    public void setDbcid(String dbcid) {
        this.dbcid = dbcid;
    }
}
