/*
 * Holds one sales opportunity: its id, name, product, source, expected and actual close dates,
 * amount, status fields, a user id and name, and the customer it belongs to. Dates and the sale
 * amount are kept as strings and ids as longs, so no parsing or validation happens here. It
 * implements Serializable so a whole record can be handed on.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

/**
 * 销售机会数据类
 */
public class SaleChanceData implements Serializable{

    /**
     * key: changeProduct		 产品名称
     * changeTime		 预计成交时间
     * changeName		机会名称
     * delFlag			      扩展字段
     * changeSource		 来源
     * phone				 手机
     * successTime			   成交日期
     * telphone			 电话
     * custId				客户ID
     * name				 客户名称
     * remark				备注
     * status				客户状态
     * successMoney 			销售额
     */
    private String changeName,changeStatic;
    /**
     * changeId and custId are primitive longs, so a missing value reads as 0.
     */
    private long changeId;
    /**
     * Primitive, so an absent flag reads as false.
     */
    private boolean delFlag;
    private String changeSource;
    /**
     * changeUserid and changeUsername are a user id and a user name for this record, both kept as
     * text.
     */
    private String changeTime,changeUserid,changeUsername;
    private String phone;
    private String successTime;
    private String telphone;
    private long custId;
    private String name;
    private String reamrk;
    private String status;
    /**
     * successMoney is text, so any arithmetic on the sale amount needs a conversion first.
     * changeProduct shares the declaration.
     */
    private String successMoney,changeProduct;

    public String getChangeUsername() {
        return changeUsername;
    }

    public void setChangeUsername(String changeUsername) {
        this.changeUsername = changeUsername;
    }

    public String getChangeUserid() {
        return changeUserid;
    }

    public void setChangeUserid(String changeUserid) {
        this.changeUserid = changeUserid;
    }

    public String getChangeStatic() {
        return changeStatic;
    }

    public void setChangeStatic(String changeStatic) {
        this.changeStatic = changeStatic;
    }

    public String getNewFileName() {
        return newFileName;
    }

    public void setNewFileName(String newFileName) {
        this.newFileName = newFileName;
    }

    /**
     * Declared after its accessors; it is an ordinary field and is not listed in the key table.
     */
    private String newFileName;
    public long getChangeId() {
        return changeId;
    }

    public void setChangeId(long changeId) {
        this.changeId = changeId;
    }

    public boolean isDelFlag() {
        return delFlag;
    }

    public void setDelFlag(boolean delFlag) {
        this.delFlag = delFlag;
    }
    public String getChangeProduct() {
        return changeProduct;
    }

    public void setChangeProduct(String changeProduct) {
        this.changeProduct = changeProduct;
    }

    public String getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    public String getChangeName() {
        return changeName;
    }

    public void setChangeName(String changeName) {
        this.changeName = changeName;
    }

    public String getChangeSource() {
        return changeSource;
    }

    public void setChangeSource(String changeSource) {
        this.changeSource = changeSource;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSuccessTime() {
        return successTime;
    }

    public void setSuccessTime(String successTime) {
        this.successTime = successTime;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public long getCustId() {
        return custId;
    }

    public void setCustId(long custId) {
        this.custId = custId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReamrk() {
        return reamrk;
    }

    public void setReamrk(String reamrk) {
        this.reamrk = reamrk;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSuccessMoney() {
        return successMoney;
    }

    public void setSuccessMoney(String successMoney) {
        this.successMoney = successMoney;
    }
}
