/*
 * Plain holder for one funnel legend entry: a stage label and its count, kept as a float.
 */
package com.altebex.yiyuntong.model.crm_new;

public class FunnelViewLegendModel {
    private String bUserStage;
    private float bUserCount;

    public String getbUserStage() {
        return bUserStage;
    }

    public void setbUserStage(String bUserStage) {
        this.bUserStage = bUserStage;
    }

    public float getbUserCount() {
        return bUserCount;
    }

    public void setbUserCount(float bUserCount) {
        this.bUserCount = bUserCount;
    }
}
