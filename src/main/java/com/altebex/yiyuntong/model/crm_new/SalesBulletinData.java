/*
 * Holds a sales bulletin summary: int counts for new customers, contacts, dynamics, visits and
 * orders, float money amounts, and per-type lists for the funnel and status breakdowns. Every
 * member is a plain get/set pair with no logic, so an unset count reads 0 and an unset list reads
 * null. Two nested bean types carry the per-type counts for sales and service processes.
 */
package com.altebex.yiyuntong.model.crm_new;

import java.util.List;

public class SalesBulletinData {

    /**
     * 新增客户数
     */
    private int newCustomerList;
    /**
     * Int tallies like newCustomerList; the names end in List, but none of these fields holds
     * elements.
     */
    private int newCrmLinkmanList;
    private int newDynamicList;
    private int newVisitListByPhoneList;
    private int newVisitListByOnList;
    private int newOrderList;

    /**
     * 新增商机
     */
    private float businessMoney ;
    /**
     * 签单金额
     */
    private float orderAmount ;
    /**
     * Stored as int, unlike businessMoney and orderAmount, which are float amounts.
     */
    private int crmPUserDynamicAmount ;
    private int newCustListWithDynamicUpdate;

    /**
     * 销售机会分析
     */
    private List<FunnelViewLegendModel> newBusinessAnalyse;

    /**
     * 销售机会状态统计
     */
    private List<NewBProcessCountBean> newBProcessCount;
    /**
     * Service-order counterpart of newBProcessCount, using its own bean whose count field is
     * serviceProcessCount.
     */
    private List<NewBServiceProcessCountBean> newBServiceProcessCount;//服务订单

    public int getNewCustomerList() {
        return newCustomerList;
    }

    public void setNewCustomerList(int newCustomerList) {
        this.newCustomerList = newCustomerList;
    }

    public int getNewCrmLinkmanList() {
        return newCrmLinkmanList;
    }

    public void setNewCrmLinkmanList(int newCrmLinkmanList) {
        this.newCrmLinkmanList = newCrmLinkmanList;
    }

    public int getNewDynamicList() {
        return newDynamicList;
    }

    public void setNewDynamicList(int newDynamicList) {
        this.newDynamicList = newDynamicList;
    }

    public int getNewVisitListByPhoneList() {
        return newVisitListByPhoneList;
    }

    public void setNewVisitListByPhoneList(int newVisitListByPhoneList) {
        this.newVisitListByPhoneList = newVisitListByPhoneList;
    }

    public int getNewVisitListByOnList() {
        return newVisitListByOnList;
    }

    public void setNewVisitListByOnList(int newVisitListByOnList) {
        this.newVisitListByOnList = newVisitListByOnList;
    }

    public int getNewOrderList() {
        return newOrderList;
    }

    public void setNewOrderList(int newOrderList) {
        this.newOrderList = newOrderList;
    }

    public List<FunnelViewLegendModel>  getNewBusinessAnalyse() {
        return newBusinessAnalyse;
    }

    public void setNewBusinessAnalyse(List<FunnelViewLegendModel> newBusinessAnalyse) {
        this.newBusinessAnalyse = newBusinessAnalyse;
    }

    /**
     * Returns the stored list itself, not a copy; null until setNewBProcessCount is called.
     */
    public List<NewBProcessCountBean> getNewBProcessCount() {
        return newBProcessCount;
    }

    public void setNewBProcessCount(List<NewBProcessCountBean> newBProcessCount) {
        this.newBProcessCount = newBProcessCount;
    }

    public List<NewBServiceProcessCountBean> getNewBServiceProcessCount() {
        return newBServiceProcessCount;
    }

    public void setNewBServiceProcessCount(List<NewBServiceProcessCountBean> newBServiceProcessCount) {
        this.newBServiceProcessCount = newBServiceProcessCount;
    }

    public float getBusinessMoney() {
        return businessMoney;
    }

    public void setBusinessMoney(float businessMoney) {
        this.businessMoney = businessMoney;
    }

    public float getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(float orderAmount) {
        this.orderAmount = orderAmount;
    }

    public int getCrmPUserDynamicAmount() {
        return crmPUserDynamicAmount;
    }

    public void setCrmPUserDynamicAmount(int crmPUserDynamicAmount) {
        this.crmPUserDynamicAmount = crmPUserDynamicAmount;
    }

    public int getNewCustListWithDynamicUpdate() {
        return newCustListWithDynamicUpdate;
    }

    public void setNewCustListWithDynamicUpdate(int newCustListWithDynamicUpdate) {
        this.newCustListWithDynamicUpdate = newCustListWithDynamicUpdate;
    }

    /**
     * Count for one sales-process type: type is a code, typeName its label, and processCount a
     * float count.
     */
    public static class NewBProcessCountBean {
        private String type;
        private String typeName;
        private float processCount;

        public float getProcessCount() {
            return processCount;
        }

        public void setProcessCount(float processCount) {
            this.processCount = processCount;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Same shape as NewBProcessCountBean, but the count is named serviceProcessCount, so the two
     * beans cannot be read through one getter.
     */
    public static class NewBServiceProcessCountBean {
        private String type;
        private String typeName;
        private float serviceProcessCount;

        public float getServiceProcessCount() {
            return serviceProcessCount;
        }

        public void setServiceProcessCount(float serviceProcessCount) {
            this.serviceProcessCount = serviceProcessCount;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
