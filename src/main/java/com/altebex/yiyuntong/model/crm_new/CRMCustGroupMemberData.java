/*
 * Holds the transfer and partner lists for a customer's group together with two int flags; the
 * flags default to 0 and the lists to null when never set.
 */
package com.altebex.yiyuntong.model.crm_new;

import java.util.List;

public class CRMCustGroupMemberData {

    /**
     * Both flags are int rather than boolean, so compare them against numbers; an unset flag reads
     * as 0.
     */
    private int isRoot;
    private int isManager;
    private List<CrmCustTransfListBean> crmCustTransfList;
    private List<CrmCustPartnerListBean> crmCustPartnerList;

    public List<CrmCustTransfListBean> getCrmCustTransfList() {
        return crmCustTransfList;
    }

    public void setCrmCustTransfList(List<CrmCustTransfListBean> crmCustTransfList) {
        this.crmCustTransfList = crmCustTransfList;
    }

    public List<CrmCustPartnerListBean> getCrmCustPartnerList() {
        return crmCustPartnerList;
    }

    public void setCrmCustPartnerList(List<CrmCustPartnerListBean> crmCustPartnerList) {
        this.crmCustPartnerList = crmCustPartnerList;
    }

    public int getIsRoot() {
        return isRoot;
    }

    public void setIsRoot(int isRoot) {
        this.isRoot = isRoot;
    }

    public int getIsManager() {
        return isManager;
    }

    public void setIsManager(int isManager) {
        this.isManager = isManager;
    }

}
