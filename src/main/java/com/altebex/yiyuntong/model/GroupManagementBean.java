/*
 * Describes one company group for management screens: its abbreviation, name, code and account id,
 * a root Company, a list of child department Company entries and a count of pending invitations.
 * Gson names come from the fields, so the JSON key for the department list is sonComGroupModels
 * even though its accessors say comGroupModels.
 */
package com.altebex.yiyuntong.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GroupManagementBean implements Serializable {
    private String companyabb;
    /**
     * Gson fills this from the JSON key "remark", so getCompanyName returns whatever the server
     * sends under that key.
     */
    @SerializedName("remark")
    private String companyName;
    private String companycode;
    private String dbcId;
    /**
     * Reached through getComGroupModels and setComGroupModels, whose names differ from this
     * field's.
     */
    private List<Company> sonComGroupModels;//部门列表数据
    private Company parentComGroupModels;//公司根目录数据
    /**
     * An int that defaults to 0 when the response omits it.
     */
    private int inviteMeCount;

    public String getCompanyabb() {
        return companyabb;
    }

    public void setCompanyabb(String companyabb) {
        this.companyabb = companyabb;
    }

    public String getCompanycode() {
        return companycode;
    }

    public void setCompanycode(String companycode) {
        this.companycode = companycode;
    }

    public String getDbcId() {
        return dbcId;
    }

    public void setDbcId(String dbcId) {
        this.dbcId = dbcId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * Returns the stored list itself, so changes by the caller show up in this bean.
     */
    public List<Company> getComGroupModels() {
        return sonComGroupModels;
    }

    public void setComGroupModels(List<Company> comGroupModels) {
        this.sonComGroupModels = comGroupModels;
    }

    public Company getParentComGroupModels() {
        return parentComGroupModels;
    }

    public void setParentComGroupModels(Company parentComGroupModels) {
        this.parentComGroupModels = parentComGroupModels;
    }

    public int getInviteMeCount() {
        return inviteMeCount;
    }

    public void setInviteMeCount(int inviteMeCount) {
        this.inviteMeCount = inviteMeCount;
    }
}
