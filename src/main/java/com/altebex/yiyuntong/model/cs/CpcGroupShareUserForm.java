/*
 * Request body for fetching a group share's members and their roles.
 */
package com.altebex.yiyuntong.model.cs;

import com.altebex.yiyuntong.session.UserSession;

//群共享-获取成员及权限
public class CpcGroupShareUserForm {
    private int cgsId;
    private String userId;

    public CpcGroupShareUserForm(int cgsId){
        this.cgsId = cgsId;
        // The user id is read from the current session while the form is built, so the session
        // must already hold user data.
        this.userId = UserSession.getInstance().getUserData().getUserid();
    }

    public int getCgsId() {
        return cgsId;
    }

    public void setCgsId(int cgsId) {
        this.cgsId = cgsId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
