/*
 * Represents one step of an approval flow: who handled it, when it was received and submitted, the
 * submit type, the written, voice or image opinion, and whether it is the current step. Every
 * value is a plain string except the ApproveWF id object and the boolean flag, and the class only
 * stores and returns them.
 */
package com.altebex.yiyuntong.model;

public class ApproveNodeData {
    /**
     * The id is a composite object rather than one value, holding two flow id strings and a
     * processing user.
     */
    private ApproveWF id;
    /**
     * Stored as given; nothing here links these to procid or checks them against other nodes.
     */
    private String fromPid;
    private String fromProc;
    private String procid;
    private String procName;
    private String procUserName;
    /**
     * Dates are strings, so parsing or ordering by time is left to the caller.
     */
    private String receiveDate;
    private String submitDate;
    private String submitType;
    private String submitTypeName;
    private String times;
    private String opinion;
    private String opinionVoice;
    private String opinionImgs;
    /**
     * voiceTime is a string, not a number, so arithmetic on it needs parsing first.
     */
    private String voiceTime;
    /**
     * Gson maps this by its field name, so the JSON key must be "isCurrentProc", while the
     * accessors are isCurrentProc() and setCurrentProc().
     */
    private boolean isCurrentProc;

    public ApproveWF getId() {
        return id;
    }

    public void setId(ApproveWF id) {
        this.id = id;
    }

    public String getFromPid() {
        return fromPid;
    }

    public void setFromPid(String fromPid) {
        this.fromPid = fromPid;
    }

    public String getFromProc() {
        return fromProc;
    }

    public void setFromProc(String fromProc) {
        this.fromProc = fromProc;
    }

    public String getProcid() {
        return procid;
    }

    public void setProcid(String procid) {
        this.procid = procid;
    }

    public String getProcName() {
        return procName;
    }

    public void setProcName(String procName) {
        this.procName = procName;
    }

    public String getReceiveDate() {
        return receiveDate;
    }

    public void setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
    }

    public String getSubmitDate() {
        return submitDate;
    }

    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }

    public String getSubmitType() {
        return submitType;
    }

    public void setSubmitType(String submitType) {
        this.submitType = submitType;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public String getOpinionVoice() {
        return opinionVoice;
    }

    public void setOpinionVoice(String opinionVoice) {
        this.opinionVoice = opinionVoice;
    }

    public String getOpinionImgs() {
        return opinionImgs;
    }

    public void setOpinionImgs(String opinionImgs) {
        this.opinionImgs = opinionImgs;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(String voiceTime) {
        this.voiceTime = voiceTime;
    }

    public boolean isCurrentProc() {
        return isCurrentProc;
    }

    public void setCurrentProc(boolean currentProc) {
        isCurrentProc = currentProc;
    }

    public String getProcUserName() {
        return procUserName;
    }

    public void setProcUserName(String procUserName) {
        this.procUserName = procUserName;
    }

    public String getSubmitTypeName() {
        return submitTypeName;
    }

    public void setSubmitTypeName(String submitTypeName) {
        this.submitTypeName = submitTypeName;
    }
}
