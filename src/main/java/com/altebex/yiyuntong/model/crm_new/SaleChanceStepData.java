/*
 * Plain holder pairing an int cbsId with a free-text remark; they read 0 and null until set.
 */
package com.altebex.yiyuntong.model.crm_new;

public class SaleChanceStepData {
    private int cbsId;
    private String remark;

    public int getCbsId() {
        return cbsId;
    }

    public void setCbsId(int cbsId) {
        this.cbsId = cbsId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
