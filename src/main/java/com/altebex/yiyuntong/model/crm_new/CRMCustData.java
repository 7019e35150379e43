/*
 * Setter-only serializable bean for one customer row with its contact and sale-chance records;
 * there are no getters, so the class itself never reads its fields back.
 */
package com.altebex.yiyuntong.model.crm_new;

import java.io.Serializable;

/**
 * One customer in the JSON array that the list actions post (move to private, public, recycle...).
 */
public class CRMCustData implements Serializable {
    private Long id;
    /**
     * companyid and position are Strings here, while CRMAddCustomerData holds them as a Long and
     * an int, so values moved between the two need converting.
     */
    private String companyid;
    private String companyname;
    private String custId;
    private String bucId;
    private String position;
    private CrmLinkmanBean crmLinkman;
    private CrmBUserCustBean crmBUserCust;

    public void setId(Long id) {
        this.id = id;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setBucId(String bucId) {
        this.bucId = bucId;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setCrmLinkman(CrmLinkmanBean crmLinkman) {
        this.crmLinkman = crmLinkman;
    }

    public void setCrmBUserCust(CrmBUserCustBean crmBUserCust) {
        this.crmBUserCust = crmBUserCust;
    }
}
