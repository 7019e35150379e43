/*
 * Sales order carrying customer, contract and contact data, the current step (opKey, opName,
 * opStep), dates as Long values, money as Float, plus lists of details, auditors, process entries
 * and several attachment lists. Most numeric fields are wrapper types that stay null when unset,
 * so callers must null-check them before unboxing.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {
    private List<OrderAuditor> auditors;
    private Integer completed;
    private String contacts;
    private String contract;
    private List<Attachment> contractFileList;
    private List<Attachment> contractPhotographFileList;
    private String cuUserId;
    /**
     * custId and customerId are separate fields: custId has a setter, while customerId has only a
     * getter.
     */
    private Long custId;
    private Long customerId;
    private String customerName;
    private String mobile;
    private String opKey;
    private String opName;
    /**
     * opStep is the only primitive among the numbers, so it reads 0 rather than null when unset.
     */
    private int opStep;
    private Long openTime;
    private List<OrderDetail> orderDetails;
    private List<Attachment> orderFileList;
    private Integer orderId;
    private String orderNo;
    private Float orderPrice;
    /**
     * Because of the ? extends wildcard, callers can read OrderProcess items from this list but
     * cannot add to it through this type.
     */
    private List<? extends OrderProcess> orderProcesses;
    private String orderRemark;
    private Integer orderRole;
    private Long orderTime;
    private Integer orderType;
    private String userId;
    private String userName;
    private String createUser;
    private Long createTime;
    /**
     * linkmanid has a setter only, with no getter in this class.
     */
    private String linkmanid;

    /**
     * Returns the stored list itself, so changes made through it change this order.
     */
    public List<OrderAuditor> getAuditors() {
        return auditors;
    }

    public Integer getCompleted() {
        return completed;
    }

    public String getContacts() {
        return contacts;
    }

    public String getContract() {
        return contract;
    }

    public List<Attachment> getContractFileList() {
        return contractFileList;
    }

    public List<Attachment> getContractPhotographFileList() {
        return contractPhotographFileList;
    }

    public String getCuUserId() {
        return cuUserId;
    }

    public Long getCustId() {
        return custId;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOpKey() {
        return opKey;
    }

    public String getOpName() {
        return opName;
    }

    public int getOpStep() {
        return opStep;
    }

    public Long getOpenTime() {
        return openTime;
    }

    public List<OrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public List<Attachment> getOrderFileList() {
        return orderFileList;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public Float getOrderPrice() {
        return orderPrice;
    }

    public List<? extends OrderProcess> getOrderProcesses() {
        return orderProcesses;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public Integer getOrderRole() {
        return orderRole;
    }

    public Long getOrderTime() {
        return orderTime;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getCreateUser() {
        return createUser;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    /**
     * Takes a primitive long that is boxed into the Long field, so this setter cannot clear custId
     * back to null.
     */
    public void setCustId(long custId) {
        this.custId = custId;
    }

    public void setLinkmanid(String linkmanid) {
        this.linkmanid = linkmanid;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOpKey(String opKey) {
        this.opKey = opKey;
    }

    /**
     * Takes a primitive long, so openTime can be set but not reset to null through here.
     */
    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Takes a primitive float that is boxed into the Float field, so the price cannot be cleared
     * to null through this setter.
     */
    public void setOrderPrice(float orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    /**
     * Parses with Integer.valueOf: null clears the type, "3" stores 3, and "" or "abc" throws
     * NumberFormatException.
     */
    public void setOrderType(String orderType) {
        this.orderType = orderType == null ? null : Integer.valueOf(orderType);
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public void setOrderTime(Long orderTime) {
        this.orderTime = orderTime;
    }
}
