/*
 * Identifies one subordinate by user id and user name, both readable and settable.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class SubordinateModel implements Serializable {
    private String userName;
    private String userid;

    public String getUserName() {
        return userName;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
