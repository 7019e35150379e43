/*
 * Holds one authorized-device record: phone model, institution name, phone key, authorization
 * code, login count, user, version and status. All members are plain getters and setters with no
 * checks.
 */
package com.altebex.yiyuntong.model;

/**
 * 已授权数据
 */
public class EpdidManagerData {
    /**
     * date is a primitive long that reads 0 when unset, while deldate is a String, so the two
     * times come in different forms.
     */
    private long date;
    private String deldate;
    //手机型号
    private String phonemodel;
    //机构名称
    private String eqname;
    //手机授权码
    private String phonekey;
    //授权码
    private String epdid;
    //登陆次数
    private int lognum;
    private String userid;
    private String version;
    /**
     * Free-text status; no values are checked here, and it is null until set.
     */
    private String status;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getDeldate() {
        return deldate;
    }

    public void setDeldate(String deldate) {
        this.deldate = deldate;
    }

    public String getPhonemodel() {
        return phonemodel;
    }

    public void setPhonemodel(String phonemodel) {
        this.phonemodel = phonemodel;
    }

    public String getEqname() {
        return eqname;
    }

    public void setEqname(String eqname) {
        this.eqname = eqname;
    }

    public String getPhonekey() {
        return phonekey;
    }

    public void setPhonekey(String phonekey) {
        this.phonekey = phonekey;
    }

    public String getEpdid() {
        return epdid;
    }

    public void setEpdid(String epdid) {
        this.epdid = epdid;
    }

    /**
     * Login count as an int; it reads 0 if never set.
     */
    public int getLognum() {
        return lognum;
    }

    public void setLognum(int lognum) {
        this.lognum = lognum;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
