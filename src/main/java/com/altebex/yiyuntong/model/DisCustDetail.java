/*
 * Groups what is shown for one customer into a single holder: the customer record, its business
 * record, the managing salesperson, a contact, and lists of consultations, maintenance logs and
 * orders. Each field has a plain getter and setter with no checks, so any field, the lists
 * included, stays null until its setter is called.
 */
package com.altebex.yiyuntong.model;

import java.util.List;

public class DisCustDetail {
    private DisCustMore cust;
    private DisBusinessCust businessCust;
    /**
     * 管理员
     */
    private String saleName;
    private DisLinkmanMore linkman;

    /**
     * 咨询内容
     */
    private List<DisDynamic> disDynamics;
    /**
     * 维护记录
     */
    private List<DisLog> disLogs;
    /**
     * 订单信息
     */
    private List<DMSOrder> disOrders;
    /**
     * 已绑定
     */
    private String invited;

    public DisCustMore getCust() {
        return cust;
    }

    public void setCust(DisCustMore cust) {
        this.cust = cust;
    }

    public DisBusinessCust getBusinessCust() {
        return businessCust;
    }

    public void setBusinessCust(DisBusinessCust businessCust) {
        this.businessCust = businessCust;
    }

    public String getSaleName() {
        return saleName;
    }

    public void setSaleName(String saleName) {
        this.saleName = saleName;
    }

    public DisLinkmanMore getLinkman() {
        return linkman;
    }

    public void setLinkman(DisLinkmanMore linkman) {
        this.linkman = linkman;
    }

    /**
     * Returns the stored list reference, not a copy, so changes the caller makes to the list also
     * show up in this object.
     */
    public List<DisDynamic> getDisDynamics() {
        return disDynamics;
    }

    public void setDisDynamics(List<DisDynamic> disDynamics) {
        this.disDynamics = disDynamics;
    }

    public List<DisLog> getDisLogs() {
        return disLogs;
    }

    public void setDisLogs(List<DisLog> disLogs) {
        this.disLogs = disLogs;
    }

    public List<DMSOrder> getDisOrders() {
        return disOrders;
    }

    public void setDisOrders(List<DMSOrder> disOrders) {
        this.disOrders = disOrders;
    }

    public String getInvited() {
        return invited;
    }

    public void setInvited(String invited) {
        this.invited = invited;
    }
}
