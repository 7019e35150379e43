package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class PushMent extends ToDoFormData implements Serializable {
    private int pushmentid; //报文主键
    private String pushname; //名称
    private String pushstyle; //报文类型
    private int messageid; //消息ID
    private int guidetype;
    private String andpath;
    private String iospath;
    private String weburl;
    private String remark;
    /**
     * Kept as text, unlike the int dbcid below, so the two ids cannot be compared without a
     * conversion.
     */
    private String gsdbcid; //集团ID
    private int counts; //条数
    private int pushstatus; //推送状态
    private long pushdatetime; //推送时间
    private String receiver;
    private String pushcontent;
    private String pushjson; //条目内容
    private String relativeurl; //跳转相对路径
    private String appurl; //外链地址
    private String imageurl;
    private String preinstalled,supertitle;//preinstalled 预安装
    private int dbcid;
    private String pushuser;
    private String icon;

    public int getPushmentid() {
        return pushmentid;
    }

    public void setPushmentid(int pushmentid) {
        this.pushmentid = pushmentid;
    }

    public String getPushname() {
        return pushname;
    }

    public void setPushname(String pushname) {
        this.pushname = pushname;
    }

    public String getPushstyle() {
        return pushstyle;
    }

    public void setPushstyle(String pushstyle) {
        this.pushstyle = pushstyle;
    }

    public int getGuidetype() {
        return guidetype;
    }

    public void setGuidetype(int guidetype) {
        this.guidetype = guidetype;
    }

    public String getAndpath() {
        return andpath;
    }

    public void setAndpath(String andpath) {
        this.andpath = andpath;
    }

    public String getIospath() {
        return iospath;
    }

    public void setIospath(String iospath) {
        this.iospath = iospath;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGsdbcid() {
        return gsdbcid;
    }

    public void setGsdbcid(String gsdbcid) {
        this.gsdbcid = gsdbcid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getMessageid() {
        return messageid;
    }

    public void setMessageid(int messageid) {
        this.messageid = messageid;
    }

    public String getPushcontent() {
        return pushcontent;
    }

    public void setPushcontent(String pushcontent) {
        this.pushcontent = pushcontent;
    }

    public long getPushdatetime() {
        return pushdatetime;
    }

    public void setPushdatetime(long pushdatetime) {
        this.pushdatetime = pushdatetime;
    }

    public String getPushjson() {
        return pushjson;
    }

    public void setPushjson(String pushjson) {
        this.pushjson = pushjson;
    }

    public int getDbcid() {
        return dbcid;
    }

    public void setDbcid(int dbcid) {
        this.dbcid = dbcid;
    }

    public String getPushuser() {
        return pushuser;
    }

    public void setPushuser(String pushuser) {
        this.pushuser = pushuser;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    @Override
    public int getAmount() {
        return counts;
    }

    public int getPushstatus() {
        return pushstatus;
    }

    public void setPushstatus(int pushstatus) {
        this.pushstatus = pushstatus;
    }

    /**
     * Declared among the methods rather than with the other fields; placement has no effect, and
     * it behaves like any other field.
     */
    private String pushtitle;

    public String getPushtitle() {
        return pushtitle;
    }

    public void setPushtitle(String pushtitle) {
        this.pushtitle = pushtitle;
    }

    /**
     * The accessors are named RelativeUrl while the field is relativeurl. Mapping by field name
     * therefore sees relativeurl, and mapping by bean property sees relativeUrl.
     */
    public String getRelativeUrl() {
        return relativeurl;
    }

    public void setRelativeUrl(String relativeurl) {
        this.relativeurl = relativeurl;
    }

    public String getAppurl() {
        return appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getPreinstalled() {
        return preinstalled;
    }

    public void setPreinstalled(String preinstalled) {
        this.preinstalled = preinstalled;
    }

    public String getSupertitle() {
        return supertitle;
    }

    public void setSupertitle(String supertitle) {
        this.supertitle = supertitle;
    }
}
