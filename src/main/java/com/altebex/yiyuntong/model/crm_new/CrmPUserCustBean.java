/*
 * Serializable holder for a customer ID and a visit's way, content and time, exposed through plain
 * getters and setters.
 */
package com.altebex.yiyuntong.model.crm_new;

import java.io.Serializable;

public class CrmPUserCustBean implements Serializable {

    private String custId;
    private String visitWay;
    private String visitContent;
    /**
     * The time is kept as a String in whatever format the producer supplies; nothing here parses
     * or checks it.
     */
    private String visitTime;

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getVisitWay() {
        return visitWay;
    }

    public void setVisitWay(String visitWay) {
        this.visitWay = visitWay;
    }

    public String getVisitContent() {
        return visitContent;
    }

    public void setVisitContent(String visitContent) {
        this.visitContent = visitContent;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }

}
