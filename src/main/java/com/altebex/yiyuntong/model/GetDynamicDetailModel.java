/*
 * Holds one visit record's detail as plain values with a getter and setter for each. The fields
 * are an int id, a deletion flag, a set of string fields for content, creator, status, change id,
 * customer id, remark and time, and a creation time held as a long. The class does no validation
 * and no conversion between fields.
 */
package com.altebex.yiyuntong.model;

public class GetDynamicDetailModel {
    /**
     * An int that defaults to 0 when the source gives no id.
     */
    private int visitId;
    /**
     * Defaults to false, so a record counts as not deleted unless something sets this flag.
     */
    private boolean delFlag;

    private String visitcontent;
    private String visiticreateUser;
    private String visitStatus;
    private String visitChangeid;
    private String visitCustid;
    private String visitRemark;
    /**
     * The visit time is a free-form string, while the creation time below is numeric. Sorting or
     * comparing by visit time therefore needs parsing elsewhere.
     */
    private String visitTime;

    /**
     * A long creation timestamp that defaults to 0 when absent. Its unit is not fixed by this
     * class.
     */
    private long visiticreateTime;

    public boolean isDelFlag() {
        return delFlag;
    }

    public void setDelFlag(boolean delFlag) {
        this.delFlag = delFlag;
    }

    public int getVisitId() {
        return visitId;
    }

    public void setVisitId(int visitId) {
        this.visitId = visitId;
    }

    public String getVisitStatus() {
        return visitStatus;
    }

    public void setVisitStatus(String visitStatus) {
        this.visitStatus = visitStatus;
    }

    public String getVisitcontent() {
        return visitcontent;
    }

    public void setVisitcontent(String visitcontent) {
        this.visitcontent = visitcontent;
    }

    public long getVisiticreateTime() {
        return visiticreateTime;
    }

    public void setVisiticreateTime(long visiticreateTime) {
        this.visiticreateTime = visiticreateTime;
    }

    public String getVisiticreateUser() {
        return visiticreateUser;
    }

    public void setVisiticreateUser(String visiticreateUser) {
        this.visiticreateUser = visiticreateUser;
    }

    public String getVisitChangeid() {
        return visitChangeid;
    }

    public void setVisitChangeid(String visitChangeid) {
        this.visitChangeid = visitChangeid;
    }

    public String getVisitCustid() {
        return visitCustid;
    }

    public void setVisitCustid(String visitCustid) {
        this.visitCustid = visitCustid;
    }

    public String getVisitRemark() {
        return visitRemark;
    }

    public void setVisitRemark(String visitRemark) {
        this.visitRemark = visitRemark;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }
}
