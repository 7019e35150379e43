/*
 * Holds one visit or follow-up entry: who recorded it, when, for which institution, its plan and
 * completion flags and a free remark. Every member is a plain getter or setter with no checks or
 * conversions. Flags such as isfinish and isbusiness are stored as Strings, not booleans, so no
 * false default applies; if never set, they read as null.
 */
package com.altebex.yiyuntong.model;

/**
 * 动态
 */
public class DisDynamicMore {
    /**
     * Primitive id, so it reads 0 when never set rather than null.
     */
    private long id;
    //首次拜访和非首次拜访
    private String visittype;
    //现场和非现场
    private String visitmode;
    /**
     * The visit time is a long, while the create, update and plan times are Strings, so callers
     * must handle the two forms separately; a visittime that was never set reads as 0.
     */
    private long visittime;
    /**
     * Free text with no length or content checks here; null until set.
     */
    private String remark;
    //用户id
    private String userid;
    //用户名
    private String username;
    //时间
    private String createtime;
    //修改时间
    private String updatetime;
    //ascriptionid  拜访需求id
    private String ascriptionid;
    //计划时间
    private String plantime;
    //是否完成
    private String isfinish;
    //机构名称
    private String custname;
    //状态
    private String state;
    //类型
    private String type;
    //当前登陆人
    private String isbusiness;

    private String icon;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getVisittime() {
        return visittime;
    }

    public void setVisittime(long visittime) {
        this.visittime = visittime;
    }

    public String getVisitmode() {
        return visitmode;
    }

    public void setVisitmode(String visitmode) {
        this.visitmode = visitmode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getVisittype() {
        return visittype;
    }

    public void setVisittype(String visittype) {
        this.visittype = visittype;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlantime() {
        return plantime;
    }

    public void setPlantime(String plantime) {
        this.plantime = plantime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getAscriptionid() {
        return ascriptionid;
    }

    public void setAscriptionid(String ascriptionid) {
        this.ascriptionid = ascriptionid;
    }

    public String getIsfinish() {
        return isfinish;
    }

    public void setIsfinish(String isfinish) {
        this.isfinish = isfinish;
    }

    public String getCustname() {
        return custname;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getIsbusiness() {
        return isbusiness;
    }

    public void setIsbusiness(String isbusiness) {
        this.isbusiness = isbusiness;
    }
}
