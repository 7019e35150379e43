/*
 * Holds a company's name, short name and code, a SynergyApply read from the JSON key sysLink, a
 * ContactData object and a sysLinkCount. It implements Serializable so the record can be passed on
 * whole.
 */
package com.altebex.yiyuntong.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SynergyBean  implements Serializable{

    /**
     * company : 一二三
     * companyabb : 123
     * companycode : 231
     * sysLink:
     * contactData:
     * "sysLinkCount": 0
     */

    private String company;
    private String companyabb;
    private String companycode;
    /**
     * Read from the key sysLink rather than a key matching the field name; null when the data has
     * none.
     */
    @SerializedName("sysLink")
    private SynergyApply synergyApply;
    private ContactData contactData;
    /**
     * Has a getter but no setter, so only field-level mapping or this class can set it. It reads 0
     * when absent.
     */
    private int sysLinkCount;

    public int getSysLinkCount() {
        return sysLinkCount;
    }
    public SynergyApply getSynergyApply() {
        return synergyApply;
    }
    public ContactData getContactData() {
        return contactData;
    }
    public void setSynergyApply(SynergyApply synergyApply) {
        this.synergyApply = synergyApply;
    }
    public void setContactData(ContactData contactData) {
        this.contactData = contactData;
    }
    public String getCompanycode() {
        return companycode;
    }

    public void setCompanycode(String companycode) {
        this.companycode = companycode;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompanyabb() {
        return companyabb;
    }

    public void setCompanyabb(String companyabb) {
        this.companyabb = companyabb;
    }

}
