/*
 * Holds one order with its customer, contact, payment, files, detail lines, dynamic records and
 * status entries. Fields marked @Expose form the subset that a Gson built with
 * excludeFieldsWithoutExposeAnnotation reads and writes; such a Gson ignores the unmarked ones,
 * such as the file lists, state and username. Files appear in two forms: as List<DMSFile> fields
 * that have only getters, and as the contractfile, contractpicture and orderfile strings, which
 * have only setters and are exposed.
 */
package com.altebex.yiyuntong.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class DMSOrder implements Serializable {
    private Billing billing;
    private List<DMSFile> contractfileList;
    @Expose
    private String contractno;
    private List<DMSFile> contractpictureList;
    private String createuser;
    @Expose
    private Long custid;
    @Expose
    private String custname;
    private List<DisDynamic> disDynamics;
    private List<DMSOrderStatus> disOpinions;
    /**
     * Primitive int, so it reads 0 when the source never sets it, unlike the boxed fields, which
     * stay null.
     */
    private int jurisdiction;
    @Expose
    private String linkname;
    /**
     * Float, so amounts keep about seven significant digits; 12345678.9 is stored as 12345679.
     */
    private Float money;
    private List<DMSOrderDetail> orderDetails;
    @Expose
    private Long orderdate;
    private List<DMSFile> orderfileList;
    @Expose
    private Integer orderid;
    @Expose
    private DMSPaymentInfo paymentInfo;
    @Expose
    private String phone;
    private String rejectState;
    @Expose
    private String remark;
    private String state;
    @Expose
    private String type;
    private String username;
    /**
     * The getters keep the lower-case p, as getpUserid and getpUsername, which maps to the
     * property names pUserid and pUsername.
     */
    private String pUserid;
    private String pUsername;
    @Expose
    private String contractfile;
    @Expose
    private String contractpicture;
    @Expose
    private String orderfile;

    public Billing getBilling() {
        return billing;
    }

    public List<DMSFile> getContractfileList() {
        return contractfileList;
    }

    public String getContractno() {
        return contractno;
    }

    public List<DMSFile> getContractpictureList() {
        return contractpictureList;
    }

    public String getCreateuser() {
        return createuser;
    }

    public Long getCustid() {
        return custid;
    }

    public String getCustname() {
        return custname;
    }

    public List<DisDynamic> getDisDynamics() {
        return disDynamics;
    }

    public List<DMSOrderStatus> getDisOpinions() {
        return disOpinions;
    }

    public int getJurisdiction() {
        return jurisdiction;
    }

    public String getLinkname() {
        return linkname;
    }

    public Float getMoney() {
        return money;
    }

    public List<DMSOrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public Long getOrderdate() {
        return orderdate;
    }

    public List<DMSFile> getOrderfileList() {
        return orderfileList;
    }

    public Integer getOrderid() {
        return orderid;
    }

    public DMSPaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public String getPhone() {
        return phone;
    }

    public String getRejectState() {
        return rejectState;
    }

    public String getRemark() {
        return remark;
    }

    public String getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public String getpUserid() {
        return pUserid;
    }

    public String getpUsername() {
        return pUsername;
    }

    public void setBilling(Billing billing) {
        this.billing = billing;
    }

    public void setContractfile(String contractfile) {
        this.contractfile = contractfile;
    }

    public void setContractno(String contractno) {
        this.contractno = contractno;
    }

    public void setContractpicture(String contractpicture) {
        this.contractpicture = contractpicture;
    }

    public void setCreateuser(String createuser) {
        this.createuser = createuser;
    }

    public void setLinkname(String linkname) {
        this.linkname = linkname;
    }

    public void setOrderDetails(List<DMSOrderDetail> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public void setOrderfile(String orderfile) {
        this.orderfile = orderfile;
    }

    public void setOrderid(Integer orderid) {
        this.orderid = orderid;
    }

    public void setPaymentInfo(DMSPaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRejectState(String rejectState) {
        this.rejectState = rejectState;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * For an id that is already numeric. A bare null literal passed to setCustid does not compile,
     * because both overloads accept it; cast it to Long or String.
     */
    public void setCustid(Long custid) {
        this.custid = custid;
    }

    /**
     * Parses the id: null or "" gives null, "42" gives 42L, and anything Long.valueOf rejects,
     * such as " 42" or "4.2", throws NumberFormatException.
     */
    public void setCustid(String value) {
        this.custid = value == null || value.isEmpty() ? null : Long.valueOf(value);
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public void setOrderdate(Long orderdate) {
        this.orderdate = orderdate;
    }
}
