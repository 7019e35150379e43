/*
 * Aggregates, for one customer, the customer record with its logs grouped by month, the linkman,
 * user-customer and duty-user records, the dynamics and the orders. It has getters and setters
 * only, and every field stays null until set, so callers must null-check the lists before
 * iterating.
 */
package com.altebex.yiyuntong.model.crm_new;

import com.altebex.yiyuntong.model.Order;

import java.util.List;

public class CRMCustDetailData {

    /**
     * The main record; it implements Serializable, while this holder does not.
     */
    private CRMCustomerData customer;

    /**
     * Each element is a CrmCustLogsBeanByMonth entry, not a single log.
     */
    private List<CrmCustLogsBeanByMonth> crmCustLogs;
    private CrmLinkmanBean crmLinkman;
    private CrmBUserCustBean crmBUserCust;
    private CrmDutyUserBean crmDutyUser;
    private List<CrmDynamicBean> crmDynamicList;
    /**
     * Uses the shared Order model from the parent model package rather than a crm_new type.
     */
    private List<Order> crmOrderList;
    /**
     * All product IDs are held in one String; any splitting into separate IDs happens outside this
     * class.
     */
    private String productIds;

    public List<CrmCustLogsBeanByMonth> getCrmCustLogs() {
        return crmCustLogs;
    }

    public void setCrmCustLogs(List<CrmCustLogsBeanByMonth> crmCustLogs) {
        this.crmCustLogs = crmCustLogs;
    }

    public CrmLinkmanBean getCrmLinkman() {
        return crmLinkman;
    }

    public void setCrmLinkman(CrmLinkmanBean crmLinkman) {
        this.crmLinkman = crmLinkman;
    }

    public CrmBUserCustBean getCrmBUserCust() {
        return crmBUserCust;
    }

    public void setCrmBUserCust(CrmBUserCustBean crmBUserCust) {
        this.crmBUserCust = crmBUserCust;
    }

    public CrmDutyUserBean getCrmDutyUser() {
        return crmDutyUser;
    }

    public void setCrmDutyUser(CrmDutyUserBean crmDutyUser) {
        this.crmDutyUser = crmDutyUser;
    }

    public CRMCustomerData getCustomer() {
        return customer;
    }

    public void setCustomer(CRMCustomerData customer) {
        this.customer = customer;
    }

    public List<CrmDynamicBean> getCrmDynamicList() {
        return crmDynamicList;
    }

    public void setCrmDynamicList(List<CrmDynamicBean> crmDynamicList) {
        this.crmDynamicList = crmDynamicList;
    }

    public List<Order> getCrmOrderList() {
        return crmOrderList;
    }

    public void setCrmOrderList(List<Order> crmOrderList) {
        this.crmOrderList = crmOrderList;
    }

    public String getProductIds() {
        return productIds;
    }

    public void setProductIds(String productIds) {
        this.productIds = productIds;
    }
}
