/*
 * One row of a customer list, with DMSCustomerTag tags and a selection flag. Most fields are
 * read-only; only custname, id and selected have setters.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;
import java.util.List;

public class DisCustListItem implements Serializable {
    private String address;
    private String businessisfollow;
    private String createtime;
    /**
     * A String here, while id is a Long; the two are separate fields.
     */
    private String custid;
    private String custname;
    private String dbcid;
    private Long id;
    private String industry;
    private String owner;
    private String position;
    private String region;
    private String state;
    /**
     * Null when absent, so code that iterates the tags must check for null first.
     */
    private List<DMSCustomerTag> tagModels;
    /**
     * False on a new instance; because it is not transient, it is kept when the item goes through
     * Java serialization.
     */
    private boolean selected;

    public String getAddress() {
        return address;
    }

    public String getBusinessisfollow() {
        return businessisfollow;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getCustid() {
        return custid;
    }

    public String getCustname() {
        return custname;
    }

    public String getDbcid() {
        return dbcid;
    }

    public Long getId() {
        return id;
    }

    public String getIndustry() {
        return industry;
    }

    public String getOwner() {
        return owner;
    }

    public String getPosition() {
        return position;
    }

    public String getRegion() {
        return region;
    }

    public String getState() {
        return state;
    }

    public List<DMSCustomerTag> getTagModels() {
        return tagModels;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
