/*
 * Contact being created, built only through setters and without getters, so its fields are read
 * back only by reflective serialization.
 */
package com.altebex.yiyuntong.model;

/**
 * A new distributor contact, posted as JSON to /PlinkmanController/addLinkman.
 */
public class DisLinkmanAdd {
    /**
     * Primitive long: if setCustid never runs, the object holds customer id 0, not null.
     * DisLinkman keeps custid as a String.
     */
    private long custid;
    private String custname;
    private String linkman;
    private String postname;
    private String phone;
    private String telphone;
    private String email;
    private String remark;

    public void setCustid(long custid) {
        this.custid = custid;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public void setPostname(String postname) {
        this.postname = postname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
