/*
 * Full customer record: identity, profile fields, dictionary text, state and tags. Every field can
 * be read, but only custid and custname can be written; the rest are filled reflectively.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;
import java.util.List;

public class DisCustMore implements Serializable {
    private String address;
    /**
     * Primitive long, unlike the boxed Long custid in DisCust, so it is 0 rather than null when
     * absent.
     */
    private long custid;
    private String custname;
    private String dbcid;
    private String dicText;
    private Long id;
    private String income;
    private String industry;
    private String management;
    private String region;
    /**
     * Primitive long, so a missing register date reads as 0, whereas DisCust holds it as a String.
     */
    private long registerdate;
    private String scale;
    private String source;
    private String state;
    /**
     * The same DMSCustomerTag type that DisCustListItem uses; null when absent.
     */
    private List<DMSCustomerTag> tagModels;
    private String website;

    public String getAddress() {
        return address;
    }

    public long getCustid() {
        return custid;
    }

    public String getCustname() {
        return custname;
    }

    public String getDbcid() {
        return dbcid;
    }

    public String getDicText() {
        return dicText;
    }

    public Long getId() {
        return id;
    }

    public String getIncome() {
        return income;
    }

    public String getIndustry() {
        return industry;
    }

    public String getManagement() {
        return management;
    }

    public String getRegion() {
        return region;
    }

    public long getRegisterdate() {
        return registerdate;
    }

    public String getScale() {
        return scale;
    }

    public String getSource() {
        return source;
    }

    public String getState() {
        return state;
    }

    public List<DMSCustomerTag> getTagModels() {
        return tagModels;
    }

    public String getWebsite() {
        return website;
    }

    public void setCustid(long custid) {
        this.custid = custid;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }
}
