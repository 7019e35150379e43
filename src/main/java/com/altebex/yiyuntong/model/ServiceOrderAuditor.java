/*
 * Holds one user tied to a service order step: an id of its own, the user's id and name, the
 * process key and step, and the opinion given. ServiceOrder keeps a list of these, read from
 * orderServiceProcessUserModels.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class ServiceOrderAuditor implements Serializable {
    private Integer ospuId;
    private String userId;
    private String username;
    private String ospKey;
    /**
     * An Integer here but a String in ServiceOrder, so matching an auditor to an order step needs
     * a conversion on one side. It may also be null.
     */
    private Integer ospStep;
    private String opinion;

    public Integer getOspuId() {
        return ospuId;
    }

    public void setOspuId(Integer ospuId) {
        this.ospuId = ospuId;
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

    public String getOspKey() {
        return ospKey;
    }

    public void setOspKey(String ospKey) {
        this.ospKey = ospKey;
    }

    public Integer getOspStep() {
        return ospStep;
    }

    public void setOspStep(Integer ospStep) {
        this.ospStep = ospStep;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }
}
