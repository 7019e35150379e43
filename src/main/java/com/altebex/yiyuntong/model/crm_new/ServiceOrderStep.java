/*
 * Adapts a service order step to the SalesOrderStep shape. It keeps its own osp fields and
 * overrides the four op getters to return them, so code written against SalesOrderStep reads
 * service data. Status is not overridden and stays in the inherited field. Values must be set
 * through the osp setters, because the inherited op setters write fields that these getters no
 * longer read.
 */
package com.altebex.yiyuntong.model.crm_new;

public class ServiceOrderStep extends SalesOrderStep {
    private int ospId;
    private String ospKey;
    private String ospName;
    private int ospStep;

    public int getOspId() {
        return ospId;
    }

    public void setOspId(int ospId) {
        this.ospId = ospId;
    }

    public String getOspKey() {
        return ospKey;
    }

    public void setOspKey(String ospKey) {
        this.ospKey = ospKey;
    }

    public String getOspName() {
        return ospName;
    }

    public void setOspName(String ospName) {
        this.ospName = ospName;
    }

    public int getOspStep() {
        return ospStep;
    }

    public void setOspStep(int ospStep) {
        this.ospStep = ospStep;
    }

    @Override
    public int getOpId() {
        return ospId;
    }

    @Override
    public String getOpKey() {
        return ospKey;
    }

    @Override
    public String getOpName() {
        return ospName;
    }

    @Override
    public int getOpStep() {
        return ospStep;
    }
}
