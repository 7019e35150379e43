/*
 * Customer profile built through setters only: grade, ids, name, address, income, industry,
 * management, region, register date, scale, source and website. It has no getters, so its values
 * leave the object only through reflective readers such as a serializer.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class DisCust implements Serializable {
    private String grade;
    /**
     * Both custid and id are boxed Long, so each stays null unless its setter runs.
     */
    private Long custid;
    private String address;
    private String custname;
    private Long id;
    private String income;
    private String industry;
    private String management;
    private String region;
    /**
     * Held as a String here, while DisCustMore keeps the register date as a long.
     */
    private String registerdate;
    private String scale;
    private String source;
    private String website;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setManagement(String management) {
        this.management = management;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRegisterdate(String registerdate) {
        this.registerdate = registerdate;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setCustid(Long custid) {
        this.custid = custid;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }
}
