package com.altebex.yiyuntong.model.dms;

import java.io.Serializable;

/**
 * Registry ("eye") details of a company, as the distributor backend returns them.
 */
public class DmsCompanyDetailData implements Serializable {
    private String name;
    private String alias;
    private String base;
    private String industry;
    private String legalPersonName;
    private String regCapital;
    private String actualCapital;
    private String regStatus;
    private String regNumber;
    private String creditCode;
    private String taxNumber;
    private String companyOrgType;
    private String regInstitute;
    private String regLocation;
    private String businessScope;
    private String staffNumRange;
    private String socialStaffNum;
    private String historyNames;
    private String bondType;
    private String property3;
    private String tags;
    private String revokeReason;
    private int isMicroEnt;
    private long estiblishTime;
    private long approvedTime;
    private long fromTime;
    private long toTime;
    private long revokeDate;
    private long updatetime;

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getBase() {
        return base;
    }

    public String getIndustry() {
        return industry;
    }

    public String getLegalPersonName() {
        return legalPersonName;
    }

    public String getRegCapital() {
        return regCapital;
    }

    public String getActualCapital() {
        return actualCapital;
    }

    public String getRegStatus() {
        return regStatus;
    }

    public String getRegNumber() {
        return regNumber;
    }

    public String getCreditCode() {
        return creditCode;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public String getCompanyOrgType() {
        return companyOrgType;
    }

    public String getRegInstitute() {
        return regInstitute;
    }

    public String getRegLocation() {
        return regLocation;
    }

    public String getBusinessScope() {
        return businessScope;
    }

    public String getStaffNumRange() {
        return staffNumRange;
    }

    public String getSocialStaffNum() {
        return socialStaffNum;
    }

    public String getHistoryNames() {
        return historyNames;
    }

    public String getBondType() {
        return bondType;
    }

    public String getProperty3() {
        return property3;
    }

    public String getTags() {
        return tags;
    }

    public String getRevokeReason() {
        return revokeReason;
    }

    public int getIsMicroEnt() {
        return isMicroEnt;
    }

    public long getEstiblishTime() {
        return estiblishTime;
    }

    public long getApprovedTime() {
        return approvedTime;
    }

    public long getFromTime() {
        return fromTime;
    }

    public long getToTime() {
        return toTime;
    }

    public long getRevokeDate() {
        return revokeDate;
    }

    public long getUpdatetime() {
        return updatetime;
    }
}
