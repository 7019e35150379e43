package com.altebex.yiyuntong.model.custom_form_model;

import java.io.Serializable;
import java.util.Map;

/**
 * Serializable record of one submitted custom form: creator, creation date, status code and name,
 * several ids, and a free-form property map, with plain accessors and no logic.
 */
public class FormData implements Serializable {
    /**
     * Kept as text and never parsed here.
     */
    private String createDate;
    private String createUser;
    private String createUserName;
    private int docid;
    private String formName;
    private int itemid;
    private String mentid;
    /**
     * Stored as the int given; nothing here limits its range.
     */
    private int onlyFixed;
    private String orgName;
    /**
     * Values are plain Objects, so readers must check or cast each one; getProps returns this same
     * map, not a copy.
     */
    private Map<String, Object> props;
    /**
     * status and statusName are set separately; nothing keeps the name in step with the code.
     */
    private String status;
    private String statusName;
    /**
     * id and docid are separate fields; setId changes only id.
     */
    private int id;
    private String linkLineNum;
    /**
     * orgid is an int while orgName is text; neither is derived from the other.
     */
    private int orgid;
    /**
     * propList and props are independent; setting one does not touch the other.
     */
    private PropList propList;

    public String getCreateDate() {
        return createDate;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public int getDocid() {
        return docid;
    }

    public String getFormName() {
        return formName;
    }

    public int getItemid() {
        return itemid;
    }

    public String getMentid() {
        return mentid;
    }

    public int getOnlyFixed() {
        return onlyFixed;
    }

    public String getOrgName() {
        return orgName;
    }

    public Map<String, Object> getProps() {
        return props;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setDocid(int docid) {
        this.docid = docid;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public void setLinkLineNum(String linkLineNum) {
        this.linkLineNum = linkLineNum;
    }

    public void setMentid(String mentid) {
        this.mentid = mentid;
    }

    public void setOnlyFixed(int onlyFixed) {
        this.onlyFixed = onlyFixed;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setOrgid(int orgid) {
        this.orgid = orgid;
    }

    public void setPropList(PropList propList) {
        this.propList = propList;
    }

    public void setProps(Map<String, Object> props) {
        this.props = props;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
}
