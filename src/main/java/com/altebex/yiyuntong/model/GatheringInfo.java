/*
 * Collection record tied to an order, with amount, fund, payee, payment and creation times, remark
 * and status. orderId can only be set and has no getter, while createTime, createUser, orderNo,
 * status and username can only be read.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class GatheringInfo implements Serializable {
    private Integer orderId;
    private Integer coiId;
    private Long createTime;
    private String createUser;
    private String fund;
    /**
     * Double, unlike the Float money in DMSGatheringInfo, so about fifteen significant digits
     * survive.
     */
    private Double money;
    private String orderNo;
    private String payeeUserId;
    /**
     * Boxed Long, so it is null until setPaymentTime runs or a deserializer fills it.
     */
    private Long paymentTime;
    private String remark;
    /**
     * Primitive int, so an absent status reads as 0.
     */
    private int status;
    private String username;

    public Integer getCoiId() {
        return coiId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getFund() {
        return fund;
    }

    public Double getMoney() {
        return money;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayeeUserId() {
        return payeeUserId;
    }

    public Long getPaymentTime() {
        return paymentTime;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public String getUsername() {
        return username;
    }

    public void setFund(String fund) {
        this.fund = fund;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public void setPayeeUserId(String payeeUserId) {
        this.payeeUserId = payeeUserId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCoiId(Integer coiId) {
        this.coiId = coiId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public void setPaymentTime(Long paymentTime) {
        this.paymentTime = paymentTime;
    }
}
