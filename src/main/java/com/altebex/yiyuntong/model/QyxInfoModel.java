/*
 * Plain holder for five strings (dbcid, hyid, secretkey, url and zcm), with a getter and setter
 * for each and no checks or conversion.
 */
package com.altebex.yiyuntong.model;

public class QyxInfoModel {

    /**
     * dbcid is text here, though PushMent stores its dbcid as an int.
     */
    private String dbcid;
    private String hyid;
    private String secretkey;
    private String url;
    private String zcm;
    public String getDbcid() {
        return dbcid;
    }

    public void setDbcid(String dbcid) {
        this.dbcid = dbcid;
    }

    public String getHyid() {
        return hyid;
    }

    public void setHyid(String hyid) {
        this.hyid = hyid;
    }

    public String getSecretkey() {
        return secretkey;
    }

    public void setSecretkey(String secretkey) {
        this.secretkey = secretkey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getZcm() {
        return zcm;
    }

    public void setZcm(String zcm) {
        this.zcm = zcm;
    }
}
