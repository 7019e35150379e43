/*
 * Read-only detail of one contact. It adds a remark to the fields DisLinkman has but lacks the
 * customer name and first letter.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class DisLinkmanMore implements Serializable {
    private String custid;
    private String email;
    private String linkid;
    private String linkman;
    private String phone;
    private String postname;
    private String remark;
    private String telphone;
    /**
     * Primitive int, so an absent type reads as 0; custid is a String here, as in DisLinkman.
     */
    private int type;

    public String getCustid() {
        return custid;
    }

    public String getEmail() {
        return email;
    }

    public String getLinkid() {
        return linkid;
    }

    public String getLinkman() {
        return linkman;
    }

    public String getPhone() {
        return phone;
    }

    public String getPostname() {
        return postname;
    }

    public String getRemark() {
        return remark;
    }

    public String getTelphone() {
        return telphone;
    }

    public int getType() {
        return type;
    }
}
