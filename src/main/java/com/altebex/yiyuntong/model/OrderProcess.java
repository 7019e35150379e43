/*
 * One row of an order's approval history: who acted, which kind of approval, the step the order
 * reached, when, and with what opinion. The type and step are plain int codes whose meanings are
 * listed beside the fields; nothing here checks that a value is one of them.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

/**
 * 订单审批流程表
 */

public class OrderProcess implements Serializable {
    /**
     * Numeric id of this record, separate from orderId; 0 until set.
     */
    private int oapId;
    //订单id
    private int orderId;
    //审批人Key
    private String opKey;
    //审批人Id
    private String userId;
    //审批人名字
    private String username;
    /*审批类型。
     * 4为采购方审批(延期付款等需采购方审核；3为采购方审批授权；
       2为销售方授权；1为销售方审批；0为草稿
     */
    private int oapType;
    //创建时间
    private Long createTime;
    //操作名称
    private String opName;
    /*操作状态。
    0为新建，1为待销售方审批，2为待采购方审批，3为协同审批，4销售方审批通过5、销售方审批不通过。6、采购方已收货7、采购方审批不通过，9为采购方取消订单 */
    private int opStep;
    /**
     * Free text stored as given and possibly null.
     */
    private String opinion;

    public int getOapId() {
        return oapId;
    }

    public void setOapId(int oapId) {
        this.oapId = oapId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getOpKey() {
        return opKey;
    }

    public void setOpKey(String opKey) {
        this.opKey = opKey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getOapType() {
        return oapType;
    }

    public void setOapType(int oapType) {
        this.oapType = oapType;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getOpName() {
        return opName;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public int getOpStep() {
        return opStep;
    }

    public void setOpStep(int opStep) {
        this.opStep = opStep;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }
}
