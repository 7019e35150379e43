/*
 * Holds one entry of a server-provided list whose JSON keys are mostly lower-case and are mapped
 * to camelCase fields through Gson's SerializedName. Nearly every value, including ids, order and
 * visibility flags, is kept as a String, so callers compare or parse them as text. twoStair nests
 * further OdooData objects of the same shape, so a response can form a tree of entries. The class
 * does no work beyond getters and setters.
 */
package com.altebex.yiyuntong.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OdooData  {

    /**
     * Each annotation names the exact JSON key and the Java field may differ, as with shtname
     * becoming shtName.
     */
    @SerializedName(value = "shtname")
    private String shtName;
    @SerializedName(value = "shttable")
    private String shtTable;
    @SerializedName(value = "visible")
    private String visible;
    @SerializedName(value = "wfurl")
    private String wfUrl;

    public String getWfId() {
        return wfId;
    }

    public void setWfId(String wfId) {
        this.wfId = wfId;
    }

    @SerializedName(value = "wfid")
    private String wfId;

    public String getMentName() {
        return mentName;
    }

    public void setMentName(String mentName) {
        this.mentName = mentName;
    }

    @SerializedName(value = "mentname")
    private String mentName;

    public String getShtTable() {
        return shtTable;
    }

    public void setShtTable(String shtTable) {
        this.shtTable = shtTable;
    }

    public String getDeskVisible() {
        return deskVisible;
    }

    public void setDeskVisible(String deskVisible) {
        this.deskVisible = deskVisible;
    }

    @SerializedName(value = "deskvisible")
    private String deskVisible;

    public String getWfUrl() {
        return wfUrl;
    }

    public void setWfUrl(String wfUrl) {
        this.wfUrl = wfUrl;
    }

    public String getShtName() {
        return shtName;
    }

    public void setShtName(String shtName) {
        this.shtName = shtName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @SerializedName(value = "remark")
    private String remark;

    public String getOpUrl() {
        return opUrl;
    }

    public void setOpUrl(String opUrl) {
        this.opUrl = opUrl;
    }

    @SerializedName(value = "opurl")
    private String opUrl;

    public String getMentId() {
        return mentId;
    }

    public void setMentId(String mentId) {
        this.mentId = mentId;
    }

    @SerializedName(value = "mentid")
    private String mentId;

    public String getVisOrder() {
        return visOrder;
    }

    public void setVisOrder(String visOrder) {
        this.visOrder = visOrder;
    }

    /**
     * Arrives as text, so sorting it as a string puts "10" before "9"; it has to be parsed before
     * comparing numerically.
     */
    @SerializedName(value = "visorder")
    private String visOrder;

    public String getTabType() {
        return tabType;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    @SerializedName(value = "tabtype")
    private String tabType;

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    @SerializedName(value = "menuid")
    private String menuId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVisible() {
        return visible;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    /**
     * The key is capital-T Type, unlike the lower-case keys elsewhere; Gson key matching is
     * case-sensitive, so "type" would not fill this field.
     */
    @SerializedName(value = "Type")
    private String type;

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    /**
     * Without an annotation the JSON key is the field name permission itself; the same holds for
     * url and appid below.
     */
    private String permission;
    @SerializedName(value = "deskicon")
    private String deskIcon;

    public String getDeskIcon() {
        return deskIcon;
    }

    public void setDeskIcon(String deskIcon) {
        this.deskIcon = deskIcon;
    }

    @SerializedName(value = "rptds")
    private String rptDs;

    public String getRptDs() {
        return rptDs;
    }

    public void setRptDs(String rptDs) {
        this.rptDs = rptDs;
    }

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Unlike the other ids this one is parsed as an int, so an absent key leaves 0.
     */
    private int appid;


    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    /**
     * Child entries of the same type; Gson recurses into each, and a missing key leaves this null
     * rather than an empty list.
     */
    private List<OdooData> twoStair;

    public List<OdooData> getTwoStair() {
        return twoStair;
    }

    public void setTwoStair(List<OdooData> twoStair) {
        this.twoStair = twoStair;
    }

}
