/*
 * Response holder pairing one customer record with one linkman record; Gson fills each field from
 * the capitalised JSON key named in its annotation, and a field stays null if its key is absent.
 */
package com.altebex.yiyuntong.model.crm_new;

import com.google.gson.annotations.SerializedName;

/**
 * CRM根据客户ID查询联系人与客户数据
 */
public class CRMAllInfoData {

    @SerializedName("CrmCustomer")
    private CRMAddCustomerData crmCustomer;

    @SerializedName("CrmLinkman")
    private CrmLinkmanBean crmLinkman;

    public CRMAddCustomerData getCrmCustomer() {
        return crmCustomer;
    }

    public void setCrmCustomer(CRMAddCustomerData crmCustomer) {
        this.crmCustomer = crmCustomer;
    }

    public CrmLinkmanBean getCrmLinkman() {
        return crmLinkman;
    }

    public void setCrmLinkman(CrmLinkmanBean crmLinkman) {
        this.crmLinkman = crmLinkman;
    }

}
