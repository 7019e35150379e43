/*
 * Describes one app entry with its URLs, mark, name and an int type, parsed from JSON through the
 * annotated keys and storable as a LitePal record through DataSupport. Each instance is tagged
 * with the current session user's id when it is created.
 */
package com.altebex.yiyuntong.model;

import com.altebex.yiyuntong.session.UserSession;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class AppModel extends DataSupport implements Serializable {
    /**
     * Field initializers run before the constructor body, so building an AppModel needs
     * UserSession to already hold user data; a null from getUserData() throws NullPointerException
     * here.
     */
    private String userid = UserSession.getInstance().getUserData().getUserid();

    @SerializedName("appurl")
    private String appUrl;

    @SerializedName("logourl")
    private String logoUrl;

    @SerializedName("appmark")
    private String appMark;

    @SerializedName("appname")
    private String appName;

    @SerializedName("apppretype")
    private int appPreType;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    private String appid;


    /**
     * Sets only mark and name; the URLs and appid stay null and appPreType stays 0 until set.
     */
    public AppModel(String appMark, String appName) {
        this.appMark = appMark;
        this.appName = appName;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getAppMark() {
        return appMark;
    }

    public void setAppMark(String appMark) {
        this.appMark = appMark;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getAppPreType() {
        return appPreType;
    }

    public void setAppPreType(int appPreType) {
        this.appPreType = appPreType;
    }
}
