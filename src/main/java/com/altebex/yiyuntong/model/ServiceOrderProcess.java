/*
 * Extends OrderProcess with the fields of one service order audit step. It overrides the key and
 * step accessors so that OrderProcess-level code reads ospKey and ospStep.
 */
package com.altebex.yiyuntong.model;

public class ServiceOrderProcess extends OrderProcess{
    private Integer osapType;
    private String ospName;
    /**
     * Boxed, so a missing step is null. getOpStep turns that null into 0, so a step of 0 and an
     * unset step look the same there.
     */
    private Integer ospStep;
    private String ospKey;
    private Integer osapId;

    /**
     * Returns the same field as getOspKey.
     */
    @Override
    public String getOpKey() {
        return ospKey;
    }

    public String getOspKey() {
        return ospKey;
    }

    public void setOspKey(String ospKey) {
        this.ospKey = ospKey;
    }

    public Integer getOsapType() {
        return osapType;
    }

    public void setOsapType(Integer osapType) {
        this.osapType = osapType;
    }

    public String getOspName() {
        return ospName;
    }

    public void setOspName(String ospName) {
        this.ospName = ospName;
    }

    public Integer getOspStep() {
        return ospStep;
    }

    public void setOspStep(Integer ospStep) {
        this.ospStep = ospStep;
    }

    public Integer getOsapId() {
        return osapId;
    }

    public void setOsapId(Integer osapId) {
        this.osapId = osapId;
    }
    /**
     * Returns ospStep, or 0 when ospStep was never set.
     */
    @Override
    public int getOpStep() {
        return ospStep == null ? 0 : ospStep;
    }
}
