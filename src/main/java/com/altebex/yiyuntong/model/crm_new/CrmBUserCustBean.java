/*
 * Serializable sale-chance record. bucId, productId and productName have getters only. custId,
 * product, productIds, budgetAmount, budgetaryTime and remark can also be set, so code can fill
 * the editable parts but not the identifiers.
 */
package com.altebex.yiyuntong.model.crm_new;

import java.io.Serializable;

/**
 * A customer's sale chance (business) record: products, budget and its time.
 */
public class CrmBUserCustBean implements Serializable {
    /**
     * No setter, so a bean built in code keeps a null bucId unless one arrives through
     * deserialization.
     */
    private String bucId;
    private String custId;
    private String product;
    private String productId;
    private String productName;
    /**
     * productIds is settable while the single productId is not, and nothing here keeps product,
     * productId and productIds in step.
     */
    private String productIds;
    /**
     * The budget amount and time are Strings, with no parsing or validation here.
     */
    private String budgetAmount;
    private String budgetaryTime;
    private String remark;

    public String getBucId() {
        return bucId;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductIds() {
        return productIds;
    }

    public void setProductIds(String productIds) {
        this.productIds = productIds;
    }

    public String getBudgetAmount() {
        return budgetAmount;
    }

    public void setBudgetAmount(String budgetAmount) {
        this.budgetAmount = budgetAmount;
    }

    public String getBudgetaryTime() {
        return budgetaryTime;
    }

    public void setBudgetaryTime(String budgetaryTime) {
        this.budgetaryTime = budgetaryTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
