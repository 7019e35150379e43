/*
 * One contact with customer id and name, email, first letter, link id, name, phone, post name,
 * telephone and type. Every field can be read; the customer id, link id and contact details have
 * setters, while custname, firstLetter and type are filled only reflectively.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class DisLinkman implements Serializable {
    /**
     * custid is a String here but a long in DisLinkmanAdd, so values passed between the two need
     * converting.
     */
    private String custid;
    private String custname;
    private String email;
    private String firstLetter;
    private String linkid;
    private String linkman;
    private String phone;
    private String postname;
    private String telphone;
    /**
     * Primitive int, so an absent type reads as 0.
     */
    private int type;

    public String getCustid() {
        return custid;
    }

    public String getCustname() {
        return custname;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstLetter() {
        return firstLetter;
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

    public String getTelphone() {
        return telphone;
    }

    public int getType() {
        return type;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPostname(String postname) {
        this.postname = postname;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public void setLinkid(String linkid) {
        this.linkid = linkid;
    }
}
