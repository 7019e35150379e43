/*
 * Carries the data of one EDI notice: the notice kind as an int, the ids, numbers and links of
 * related sale, purchase and delivery orders, and before and after values for contacts, shipping
 * party and delivery time, plus statement bill numbers and links. It implements Serializable, so a
 * whole notice can be passed as serialized data. Every field is a String, a Long, a long or an
 * int, and all of these serialize. Members are plain accessors with no validation.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class EDINotice implements Serializable {
    /**
     * Notice kind as a primitive int, so it reads 0 if never set. No constants for its values are
     * declared in this class.
     */
    private int noticeType;
    /**
     * The three order ids are boxed Long, so an id that was never set reads as null instead of 0.
     * Unboxing one into a long without a null check throws NullPointerException.
     */
    private Long saleOrderId;
    private Long purchaseOrderId;
    private Long deliveryOrderId;
    /**
     * Kept as original and modified pairs for the purchase side and the sale side. The class does
     * not check that the two values of a pair differ.
     */
    private String originalPurchaseContact;
    private String modifiedPurchaseContact;
    private String originalSaleContact;
    private String modifiedSaleContact;
    /**
     * Order numbers are Strings held apart from the Long ids above, so a notice can carry a number
     * without an id, or the reverse.
     */
    private String saleOrderNo;
    private String purchaseOrderNo;
    private String deliveryOrderNo;
    private String goodsIndex;
    private String goodsNo;
    /**
     * 【原发货方】字段
     */
    private String originalWarehouse;
    /**
     * 【现发货方】字段
     */
    private String modifiedWarehouse;
    /**
     * 【原交货时间】
     */
    private long originalTime;
    /**
     * 【现交货时间】
     */
    private long modifiedTime;
    /**
     * 【采购人】
     */
    private String operaterName;
    /**
     * 【订单】
     */
    private String receiveOrderNo;
    /**
     * receiveOrderNo and this field have getters but no setters in this class, so no accessor here
     * can assign them. They keep whatever value the object was filled with, or null.
     */
    private String receiveOrderUrl;
    /**
     * 销售方类型
     */
    private String role;

    /**
     * 操作描述
     */
    private String operateDetail;

    /**
     * 销售对账单
     */
    private String saleStatementBillUrl;

    /**
     * Number of the sale statement bill, stored apart from its link above, so either one may be
     * null on its own.
     */
    private String saleStatementBillNo;

    /**
     * 采购对账单
     */
    private String purchaseStatementBillUrl;

    private String purchaseStatementBillNo;

    /**
     * 【销售方客服】
     */
    private String contactName;

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public Long getSaleOrderId() {
        return saleOrderId;
    }

    public void setSaleOrderId(Long saleOrderId) {
        this.saleOrderId = saleOrderId;
    }

    public Long getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public void setPurchaseOrderId(Long purchaseOrderId) {
        this.purchaseOrderId = purchaseOrderId;
    }

    public Long getDeliveryOrderId() {
        return deliveryOrderId;
    }

    public void setDeliveryOrderId(Long deliveryOrderId) {
        this.deliveryOrderId = deliveryOrderId;
    }

    public String getSaleOrderNo() {
        return saleOrderNo;
    }

    public void setSaleOrderNo(String saleOrderNo) {
        this.saleOrderNo = saleOrderNo;
    }

    public String getPurchaseOrderNo() {
        return purchaseOrderNo;
    }

    public void setPurchaseOrderNo(String purchaseOrderNo) {
        this.purchaseOrderNo = purchaseOrderNo;
    }

    public String getDeliveryOrderNo() {
        return deliveryOrderNo;
    }

    public void setDeliveryOrderNo(String deliveryOrderNo) {
        this.deliveryOrderNo = deliveryOrderNo;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    /**
     * Delivery times are primitive longs, so an unset time reads as 0 rather than null. A caller
     * cannot tell an unset time from a stored 0.
     */
    public long getOriginalTime() {
        return originalTime;
    }

    public void setOriginalTime(long originalTime) {
        this.originalTime = originalTime;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getOriginalWarehouse() {
        return originalWarehouse;
    }

    public void setOriginalWarehouse(String originalWarehouse) {
        this.originalWarehouse = originalWarehouse;
    }

    public String getModifiedWarehouse() {
        return modifiedWarehouse;
    }

    public void setModifiedWarehouse(String modifiedWarehouse) {
        this.modifiedWarehouse = modifiedWarehouse;
    }

    /**
     * Links for the sale, purchase and delivery orders. They are declared after the accessors
     * above but are stored like any other field and are null until set.
     */
    private String saleOrderUrl;
    private String purchaseOrderUrl;
    private String deliveryOrderUrl;

    public String getSaleOrderUrl() {
        return saleOrderUrl;
    }

    public void setSaleOrderUrl(String saleOrderUrl) {
        this.saleOrderUrl = saleOrderUrl;
    }

    public String getPurchaseOrderUrl() {
        return purchaseOrderUrl;
    }

    public void setPurchaseOrderUrl(String purchaseOrderUrl) {
        this.purchaseOrderUrl = purchaseOrderUrl;
    }

    public String getDeliveryOrderUrl() {
        return deliveryOrderUrl;
    }

    public void setDeliveryOrderUrl(String deliveryOrderUrl) {
        this.deliveryOrderUrl = deliveryOrderUrl;
    }

    public String getReceiveOrderNo() {
        return receiveOrderNo;
    }

    public String getReceiveOrderUrl() {
        return receiveOrderUrl;
    }

    public String getGoodsIndex() {
        return goodsIndex;
    }

    public void setGoodsIndex(String goodsIndex) {
        this.goodsIndex = goodsIndex;
    }

    public String getGoodsNo() {
        return goodsNo;
    }

    public void setGoodsNo(String goodsNo) {
        this.goodsNo = goodsNo;
    }

    public String getOriginalPurchaseContact() {
        return originalPurchaseContact;
    }

    public void setOriginalPurchaseContact(String originalPurchaseContact) {
        this.originalPurchaseContact = originalPurchaseContact;
    }

    public String getModifiedPurchaseContact() {
        return modifiedPurchaseContact;
    }

    public void setModifiedPurchaseContact(String modifiedPurchaseContact) {
        this.modifiedPurchaseContact = modifiedPurchaseContact;
    }

    public String getOriginalSaleContact() {
        return originalSaleContact;
    }

    public void setOriginalSaleContact(String originalSaleContact) {
        this.originalSaleContact = originalSaleContact;
    }

    public String getModifiedSaleContact() {
        return modifiedSaleContact;
    }

    public void setModifiedSaleContact(String modifiedSaleContact) {
        this.modifiedSaleContact = modifiedSaleContact;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getOperaterName() {
        return operaterName;
    }

    public void setOperaterName(String operaterName) {
        this.operaterName = operaterName;
    }

    public String getOperateDetail() {
        return operateDetail;
    }

    public void setOperateDetail(String operateDetail) {
        this.operateDetail = operateDetail;
    }

    public String getSaleStatementBillUrl() {
        return saleStatementBillUrl;
    }

    public void setSaleStatementBillUrl(String saleStatementBillUrl) {
        this.saleStatementBillUrl = saleStatementBillUrl;
    }

    public String getSaleStatementBillNo() {
        return saleStatementBillNo;
    }

    public void setSaleStatementBillNo(String saleStatementBillNo) {
        this.saleStatementBillNo = saleStatementBillNo;
    }

    public String getPurchaseStatementBillUrl() {
        return purchaseStatementBillUrl;
    }

    public void setPurchaseStatementBillUrl(String purchaseStatementBillUrl) {
        this.purchaseStatementBillUrl = purchaseStatementBillUrl;
    }

    public String getPurchaseStatementBillNo() {
        return purchaseStatementBillNo;
    }

    public void setPurchaseStatementBillNo(String purchaseStatementBillNo) {
        this.purchaseStatementBillNo = purchaseStatementBillNo;
    }
}
