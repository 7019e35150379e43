/*
 * Carries one customer in both directions: company fields, owner and audit fields, and four nested
 * records (a contact plus records of types CrmBUserCustBean, CrmFUserCustBean and
 * CrmPUserCustBean). Many fields have only setters, so they can be filled here but not read back
 * through this class. These are id, companyid, companyphone, area, label, the open-time pair,
 * position, status, the update pair, userid, username, the nested records, level and linkmanid.
 * dicText has only a getter, so it can be filled only by deserialization or reflection. Every
 * value, times included, is kept as given, with no parsing or checks.
 */
package com.altebex.yiyuntong.model.crm_new;

import java.io.Serializable;

/**
 * A CRM customer as the add/edit form sends it (posted as the "info" JSON) and as the detail loads it.
 */
public class CRMAddCustomerData implements Serializable {
    /**
     * Boxed Long, so an unset id stays null rather than 0; the same holds for companyid.
     */
    private Long id;
    private Long companyid;
    private String companyname;
    private String companyaddress;
    private String companyurl;
    private String companyphone;
    private String area;
    private String areaname;
    private String industry;
    private String income;
    private String introduction;
    private String marketing;
    private String note;
    private String product;
    /**
     * The times here (registertime, opentime, updatetime) are plain Strings, and this class
     * enforces no format on them.
     */
    private String registertime;
    private String remark;
    /**
     * The getter and setter keep the spelling routeiine, so a rename has to change the field and
     * both methods together.
     */
    private String routeiine;
    private String source;
    private String staff;
    /**
     * dicText has no setter and no constructor sets it, so a bean built in code returns null from
     * getDicText.
     */
    private String dicText;
    private String createuser;
    private String label;
    private String opentime;
    private String opentimestatus;
    /**
     * Primitive int, so an unset position reads 0, while CRMCustData keeps a field of the same
     * name as a String.
     */
    private int position;
    private String status;
    private String updatetime;
    private String updateuser;
    private String userid;
    private String username;
    /**
     * The setters store the given nested objects by reference without copying them, so later
     * changes to those objects show here.
     */
    private CrmLinkmanBean crmLinkman;
    private CrmBUserCustBean crmBUserCust;
    private CrmFUserCustBean crmFUserCust;
    private CrmPUserCustBean crmPUserCust;
    private String level;
    /**
     * This linkmanid is separate from the linkmanid inside crmLinkman, and nothing here keeps the
     * two equal.
     */
    private String linkmanid;

    /**
     * setId and setCompanyid take Long, so passing null clears them.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setCompanyid(Long companyid) {
        this.companyid = companyid;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getCompanyaddress() {
        return companyaddress;
    }

    public void setCompanyaddress(String companyaddress) {
        this.companyaddress = companyaddress;
    }

    public String getCompanyurl() {
        return companyurl;
    }

    public void setCompanyurl(String companyurl) {
        this.companyurl = companyurl;
    }

    public void setCompanyphone(String companyphone) {
        this.companyphone = companyphone;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getMarketing() {
        return marketing;
    }

    public void setMarketing(String marketing) {
        this.marketing = marketing;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getRegistertime() {
        return registertime;
    }

    public void setRegistertime(String registertime) {
        this.registertime = registertime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRouteiine() {
        return routeiine;
    }

    public void setRouteiine(String routeiine) {
        this.routeiine = routeiine;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStaff() {
        return staff;
    }

    public void setStaff(String staff) {
        this.staff = staff;
    }

    public String getDicText() {
        return dicText;
    }

    public String getCreateuser() {
        return createuser;
    }

    public void setCreateuser(String createuser) {
        this.createuser = createuser;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public void setOpentimestatus(String opentimestatus) {
        this.opentimestatus = opentimestatus;
    }

    /**
     * setPosition takes an int, so a String position from CRMCustData must be parsed before it is
     * copied here.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setUpdateuser(String updateuser) {
        this.updateuser = updateuser;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setCrmLinkman(CrmLinkmanBean crmLinkman) {
        this.crmLinkman = crmLinkman;
    }

    public void setCrmBUserCust(CrmBUserCustBean crmBUserCust) {
        this.crmBUserCust = crmBUserCust;
    }

    public void setCrmFUserCust(CrmFUserCustBean crmFUserCust) {
        this.crmFUserCust = crmFUserCust;
    }

    public void setCrmPUserCust(CrmPUserCustBean crmPUserCust) {
        this.crmPUserCust = crmPUserCust;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLinkmanid(String linkmanid) {
        this.linkmanid = linkmanid;
    }
}
