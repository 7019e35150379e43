/*
 * Carries the workflow state that goes with a form: the wfPid, wfTid and wfEid ids, the current
 * node and shape, an opinion text, and the receive type and user fields. Flags such as isDynamic
 * and isReject are held as strings rather than booleans, so callers compare text and null means
 * unset. canBreak, by contrast, is a real boolean that defaults to false. CustomizeFormData holds
 * one of these as its wfData.
 */
package com.altebex.yiyuntong.model.custom_form_model;

import java.io.Serializable;

public class WFData implements Serializable{
    private String wfPid;
    private String wfTid;
    private String wfEid;
    /**
     * Stored as a string, not a boolean, so whatever text the caller sets is kept as is, and null
     * means never set.
     */
    private String isDynamic;
    private String shape;
    private String nodeid;
    private String opinion;
    private String isReject;
    private String receiveType;
    /**
     * A single string, not a list. If it holds several user ids, the format is decided by whoever
     * builds it.
     */
    private String noApprovalUserids;
    private String nextUserName;
    private String createUser;
    /**
     * The only boolean flag here; it stays false unless setCanBreak(true) is called.
     */
    private boolean canBreak;

    public boolean isCanBreak() {
        return canBreak;
    }

    public void setCanBreak(boolean canBreak) {
        this.canBreak = canBreak;
    }

    public String getNextUserName() {
        return nextUserName;
    }

    public void setNextUserName(String nextUserName) {
        this.nextUserName = nextUserName;
    }

    public String getNodeid() {
        return nodeid;
    }

    public void setNodeid(String nodeid) {
        this.nodeid = nodeid;
    }

    public String getWfPid() {
        return wfPid;
    }

    public void setWfPid(String wfPid) {
        this.wfPid = wfPid;
    }

    public String getWfTid() {
        return wfTid;
    }

    public void setWfTid(String wfTid) {
        this.wfTid = wfTid;
    }

    public String getWfEid() {
        return wfEid;
    }

    public void setWfEid(String wfEid) {
        this.wfEid = wfEid;
    }

    public String getIsDynamic() {
        return isDynamic;
    }

    public void setIsDynamic(String isDynamic) {
        this.isDynamic = isDynamic;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public String getIsReject() {
        return isReject;
    }

    public void setIsReject(String isReject) {
        this.isReject = isReject;
    }

    public String getReceiveType() {
        return receiveType;
    }

    public void setReceiveType(String receiveType) {
        this.receiveType = receiveType;
    }

    public String getNoApprovalUserids() {
        return noApprovalUserids;
    }

    public void setNoApprovalUserids(String noApprovalUserids) {
        this.noApprovalUserids = noApprovalUserids;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }
}
