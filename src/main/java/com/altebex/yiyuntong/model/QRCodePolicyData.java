/*
 * Holds five values: a menu id, a user id, and three "from" values (fromdbcid, fromuserid,
 * fromshareid) that record where a share came from. All members are plain getters and setters.
 */
package com.altebex.yiyuntong.model;

public class QRCodePolicyData {
    private String smenuid;
    private String userid;
    /**
     * fromdbcid and fromshareid are ints, so an absent value reads as 0 rather than null, unlike
     * the String ids.
     */
    private int fromdbcid;
    private String fromuserid;
    private int fromshareid;

    public String getSmenuid() {
        return smenuid;
    }

    public void setSmenuid(String smenuid) {
        this.smenuid = smenuid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getFromdbcid() {
        return fromdbcid;
    }

    public void setFromdbcid(int fromdbcid) {
        this.fromdbcid = fromdbcid;
    }

    public String getFromuserid() {
        return fromuserid;
    }

    public void setFromuserid(String fromuserid) {
        this.fromuserid = fromuserid;
    }

    public int getFromshareid() {
        return fromshareid;
    }

    public void setFromshareid(int fromshareid) {
        this.fromshareid = fromshareid;
    }

}
