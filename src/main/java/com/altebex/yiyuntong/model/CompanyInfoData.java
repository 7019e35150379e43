/*
 * Holds a company's code, name, mobile, startup date, license numbers and end date, two usernames
 * and three int values, with plain accessors and no logic linking them.
 */
package com.altebex.yiyuntong.model;

public class CompanyInfoData {
    private String companycode;
    private String companyname;
    private String mobile;
    private String startupdate;
    /**
     * odbctype, total and examine are primitives, so values absent from input read as 0, the same
     * as a real 0.
     */
    private int odbctype;
    /**
     * licNums is a string, not a number, so any numeric use needs parsing first.
     */
    private String licNums;

    private String checkUserName;

    public String getLicDateTo() {
        return licDateTo;
    }

    public void setLicDateTo(String licDateTo) {
        this.licDateTo = licDateTo;
    }

    /**
     * startupdate and licDateTo are strings, so comparing them by time needs parsing; string order
     * matches date order only when every value has one fixed format.
     */
    private String licDateTo;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    private String username;
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getExamine() {
        return examine;
    }

    public void setExamine(int examine) {
        this.examine = examine;
    }

    private int examine;

    public String getLicNums() {
        return licNums;
    }

    public void setLicNums(String licNums) {
        this.licNums = licNums;
    }

    public int getOdbctype() {
        return odbctype;
    }

    public void setOdbctype(int odbctype) {
        this.odbctype = odbctype;
    }

    public String getStartupdate() {
        return startupdate;
    }

    public void setStartupdate(String startupdate) {
        this.startupdate = startupdate;
    }

    public String getCompanycode() {
        return companycode;
    }

    public void setCompanycode(String companycode) {
        this.companycode = companycode;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCheckUserName() {
        return checkUserName;
    }

    public void setCheckUserName(String checkUserName) {
        this.checkUserName = checkUserName;
    }
}
