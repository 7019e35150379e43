/*
 * Contact record that is Serializable and implements SortLetterModel. Most fields have a getter
 * and a setter. companyname, visible, firstLetter, linkmanType and linkmanContent have getters
 * only, so a contact built in code has null or 0 there. The sort key comes straight from
 * firstLetter, which nothing in this class sets or derives from name.
 */
package com.altebex.yiyuntong.model.crm_new;

import com.altebex.yiyuntong.model.SortLetterModel;

import java.io.Serializable;

/**
 * A CRM contact (linkman) of a customer.
 */
public class CrmLinkmanBean implements Serializable, SortLetterModel {
    private String linkmanid;
    /**
     * companyid is a boxed Long that reads null when absent, the same type CRMAddCustomerData uses
     * for its own companyid.
     */
    private Long companyid;
    private String companyname;
    private String name;
    private String contacts;
    private String phone;
    private String telphone;
    private String job;
    private String email;
    private String qq;
    private String remark;
    private String status;
    /**
     * visible is an int with no setter, so a contact built in code reads 0.
     */
    private int visible;
    /**
     * firstLetter is not derived from name or contacts, so changing the name leaves the sort
     * letter as it was.
     */
    private String firstLetter;
    private String linkmanType;
    private String linkmanContent;
    /**
     * The create and update fields are Strings stored as given, with no time format enforced.
     */
    private String createtime;
    private String createuser;
    private String updatetime;
    private String updateuser;

    public String getLinkmanid() {
        return linkmanid;
    }

    public void setLinkmanid(String linkmanid) {
        this.linkmanid = linkmanid;
    }

    public Long getCompanyid() {
        return companyid;
    }

    public void setCompanyid(Long companyid) {
        this.companyid = companyid;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getVisible() {
        return visible;
    }

    public String getFirstLetter() {
        // getFirstLetter and getSortLetters return the same field, so the shown letter and the
        // sort order cannot differ.
        return firstLetter;
    }

    /** LinkmanPresenter sorts the contacts A–Z by this letter. */
    @Override
    public String getSortLetters() {
        // A null firstLetter is returned as is, so the sorting code receives null for such a
        // contact.
        return firstLetter;
    }

    public String getLinkmanType() {
        return linkmanType;
    }

    public String getLinkmanContent() {
        return linkmanContent;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCreateuser() {
        return createuser;
    }

    public void setCreateuser(String createuser) {
        this.createuser = createuser;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getUpdateuser() {
        return updateuser;
    }

    public void setUpdateuser(String updateuser) {
        this.updateuser = updateuser;
    }
}
