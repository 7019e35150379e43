/*
 * One product line of an order: product id, name and version, delivery package, user count,
 * several Float money amounts, an expiry given as a String and as a Long time, an account opening
 * time and a remark. Every numeric field is a wrapper type, so any of them may be null.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class OrderDetail implements Serializable {
    /**
     * Unboxing a null amount throws NullPointerException: for example, float a = getActualMoney()
     * fails when actualMoney was never set.
     */
    private Float actualMoney;
    private String deliveryPackage;
    private Float discountMoney;
    /**
     * expire (String) and expireTime (Long) are independent fields, and setting one does not
     * update the other.
     */
    private String expire;
    private Long expireTime;
    private Float implMoney;
    /**
     * itemId has a getter but no setter, so only deserialization or reflection fills it.
     */
    private String itemId;
    private Long openAccountTime;
    private String productId;
    private String productName;
    private String productVersion;
    private String remark;
    private Float standardContractMoney;
    /**
     * userCount is an Integer, so a line with no count set returns null from getUserCount rather
     * than 0.
     */
    private Integer userCount;
    private Float userCountMoney;

    public Float getActualMoney() {
        return actualMoney;
    }

    public String getDeliveryPackage() {
        return deliveryPackage;
    }

    public Float getDiscountMoney() {
        return discountMoney;
    }

    public String getExpire() {
        return expire;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public Float getImplMoney() {
        return implMoney;
    }

    public String getItemId() {
        return itemId;
    }

    public Long getOpenAccountTime() {
        return openAccountTime;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getRemark() {
        return remark;
    }

    public Float getStandardContractMoney() {
        return standardContractMoney;
    }

    public Integer getUserCount() {
        return userCount;
    }

    public Float getUserCountMoney() {
        return userCountMoney;
    }

    public void setActualMoney(Float actualMoney) {
        this.actualMoney = actualMoney;
    }

    public void setDeliveryPackage(String deliveryPackage) {
        this.deliveryPackage = deliveryPackage;
    }

    public void setDiscountMoney(Float discountMoney) {
        this.discountMoney = discountMoney;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setImplMoney(Float implMoney) {
        this.implMoney = implMoney;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStandardContractMoney(Float standardContractMoney) {
        this.standardContractMoney = standardContractMoney;
    }

    public void setUserCount(Integer userCount) {
        this.userCount = userCount;
    }

    public void setUserCountMoney(Float userCountMoney) {
        this.userCountMoney = userCountMoney;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public void setOpenAccountTime(Long openAccountTime) {
        this.openAccountTime = openAccountTime;
    }
}
