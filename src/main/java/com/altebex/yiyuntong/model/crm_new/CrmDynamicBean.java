/*
 * Read-only visit entry with getters only, so every value comes from deserialization or
 * reflection. Visit and plan times are primitive longs that read 0 when absent. visitId, visitType
 * and createTime are boxed and read null.
 */
package com.altebex.yiyuntong.model.crm_new;

import java.io.Serializable;

/**
 * A visit record or plan (dynamic) of a customer, with its place when checked in by location.
 */
public class CrmDynamicBean implements Serializable {
    private String dynamicId;
    /**
     * visitId and visitType are Integer, so unboxing them into an int throws NullPointerException
     * when they are absent.
     */
    private Integer visitId;
    private String custId;
    /**
     * position is an int here but a String in CRMCustData.
     */
    private int position;
    private String companyname;
    private String visitWay;
    private String visitContent;
    private Integer visitType;
    private long visitTime;
    private long planTime;
    private Long createTime;
    private String userName;
    private String userPhoto;
    private String address;
    private String toponym;
    /**
     * The coordinates stay Strings and nothing here parses them, so a blank or malformed value
     * reaches the reader unchanged.
     */
    private String positionX;
    private String positionY;
    /**
     * cosKey is passed through as text; this class does not resolve it to a file.
     */
    private String cosKey;

    public String getDynamicId() {
        return dynamicId;
    }

    public Integer getVisitId() {
        return visitId;
    }

    public String getCustId() {
        return custId;
    }

    public int getPosition() {
        return position;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getVisitWay() {
        return visitWay;
    }

    public String getVisitContent() {
        return visitContent;
    }

    public Integer getVisitType() {
        return visitType;
    }

    public long getVisitTime() {
        return visitTime;
    }

    public long getPlanTime() {
        return planTime;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getAddress() {
        return address;
    }

    public String getToponym() {
        return toponym;
    }

    public String getPositionX() {
        return positionX;
    }

    public String getPositionY() {
        return positionY;
    }

    public String getCosKey() {
        return cosKey;
    }
}
