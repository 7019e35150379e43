/*
 * One auditor of an order: step key, opinion, user id and name. Only the opinion can be changed.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class OrderAuditor implements Serializable {
    private String opKey;
    private String opinion;
    private String userId;
    private String username;

    public String getOpKey() {
        return opKey;
    }

    public String getOpinion() {
        return opinion;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    /**
     * The sole setter, so an auditor's opinion can be edited in place while the other fields stay
     * as loaded.
     */
    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }
}
