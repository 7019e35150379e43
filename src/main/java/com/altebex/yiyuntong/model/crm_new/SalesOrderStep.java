/*
 * Represents one step in a sales order flow: id, key, display name, position and status, plus
 * shared constants for status codes. FilterCondition.getSalesOrderStatus turns each step into a
 * filter option using opName and opKey.
 */
package com.altebex.yiyuntong.model.crm_new;

import java.io.Serializable;

/**
 * Serializable base of ServiceOrderStep, whose overrides change what the op getters return.
 */
public class SalesOrderStep implements Serializable {

    public static final int STATUS_GOING = 1;//进行中
    public static final int STATUS_COMPLETE = 2;//完成
    public static final int STATUS_REJECT = 3;//驳回
    public static final int STEP_FINISH = 9999;//完成偏移
    private int opId;
    private String opKey;
    private String opName;
    private int opStep;
    private int status;

    public int getOpId() {
        return opId;
    }

    public void setOpId(int opId) {
        this.opId = opId;
    }

    public String getOpKey() {
        return opKey;
    }

    public void setOpKey(String opKey) {
        this.opKey = opKey;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
