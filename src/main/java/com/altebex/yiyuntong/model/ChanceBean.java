/*
 * Stores one record keyed by changeId and tied to a customer through custId: its name, product and
 * source, the user who made it and when, the amount and time on success, status text, a remark, a
 * file name, and a contact name and two phone numbers. Times are longs and the amount is a double.
 * The class only stores and returns these values and can be written with Java serialization.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class ChanceBean implements Serializable {
    /**
     * Primitive long, so an id missing from input reads as 0 rather than null, which looks the
     * same as a real zero id.
     */
    private long changeId;
    private String changeName;
    private String changeProduct;
    private String changeSource;
    /**
     * changeTime and successTime are longs with no unit fixed here, and both stay 0 until set.
     */
    private long changeTime;
    private String changeUserid;
    private String changeUsername;
    private long custId;
    /**
     * isDelFlag() returns false until the flag is set, because a boolean field defaults to false.
     */
    private boolean delFlag;

    private String status;

    /**
     * A double, so money values carry binary rounding error; for example, 0.1 + 0.2 gives
     * 0.30000000000000004, so sums and comparisons need rounding.
     */
    private double successMoney;
    private long successTime;
    private String changeStatic;
    private String newFileName;

    /**
     * phone and telphone are separate fields with separate accessors, so setting one leaves the
     * other unchanged.
     */
    private String phone;
    private String telphone;

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    private String name;

    public String getNewFileName() {
        return newFileName;
    }

    public void setNewFileName(String newFileName) {
        this.newFileName = newFileName;
    }

    /**
     * The accessor names follow the field's own spelling, so property-based tools see this
     * property as reamrk.
     */
    public String getReamrk() {
        return reamrk;
    }

    public void setReamrk(String reamrk) {
        this.reamrk = reamrk;
    }

    private String reamrk;

    public String getChangeStatic() {
        return changeStatic;
    }

    public void setChangeStatic(String changeStatic) {
        this.changeStatic = changeStatic;
    }

    public long getChangeId() {
        return changeId;
    }

    public void setChangeId(long changeId) {
        this.changeId = changeId;
    }

    public String getChangeName() {
        return changeName;
    }

    public void setChangeName(String changeName) {
        this.changeName = changeName;
    }

    public String getChangeProduct() {
        return changeProduct;
    }

    public void setChangeProduct(String changeProduct) {
        this.changeProduct = changeProduct;
    }

    public String getChangeSource() {
        return changeSource;
    }

    public void setChangeSource(String changeSource) {
        this.changeSource = changeSource;
    }

    public long getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(long changeTime) {
        this.changeTime = changeTime;
    }

    public String getChangeUserid() {
        return changeUserid;
    }

    public void setChangeUserid(String changeUserid) {
        this.changeUserid = changeUserid;
    }

    public String getChangeUsername() {
        return changeUsername;
    }

    public void setChangeUsername(String changeUsername) {
        this.changeUsername = changeUsername;
    }

    public long getCustId() {
        return custId;
    }

    public void setCustId(long custId) {
        this.custId = custId;
    }

    public boolean isDelFlag() {
        return delFlag;
    }

    public void setDelFlag(boolean delFlag) {
        this.delFlag = delFlag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getSuccessMoney() {
        return successMoney;
    }

    public void setSuccessMoney(double successMoney) {
        this.successMoney = successMoney;
    }

    public long getSuccessTime() {
        return successTime;
    }

    public void setSuccessTime(long successTime) {
        this.successTime = successTime;
    }
}
