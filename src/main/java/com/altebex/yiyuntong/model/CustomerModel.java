/*
 * Plain serializable record for one customer company, holding its name, contact details, address,
 * industry, area, product and free text, together with creator, updater and status fields. It has
 * no logic of its own: each getter returns its field as stored and each setter replaces it, so any
 * checking or formatting must happen in the code that fills or reads it.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class CustomerModel implements Serializable {


    /**
     * Kept as text, while createTime and updateTime are longs, so callers must format or parse
     * each kind on its own terms.
     */
    private String opentime;
    private String mycell2;
    private String mycell3;
    private String mycell4;
    private String companyName;//客户名称
    private String mycell1;
    private String mycell5;
    private String mycell51;
    private String industry;
    private String remark;
    private String companyUrl;
    /**
     * A boolean that reads false until set, so a record that never received this value looks the
     * same as one that was explicitly set to false.
     */
    private boolean delFlag;
    private String mycell6;
    private String mycell61;
    private String mycell11;
    private String userid;
    private String mycell31;
    private String companyPhone;
    /**
     * Numeric fields such as linkmanid, area, label, companyId, position, opentimestatus and
     * status default to 0, so an unset value cannot be told apart from a real zero.
     */
    private int linkmanid;
    private String introduction;
    private int area;

    private String product;
    private String areaname;
    private String mycell41;
    private String updateUser;
    private long updateTime;
    private long createTime;
    private int label;
    private String userName;
    private long companyId;
    private String companyAddress;
    /**
     * Spelled routeIine, with a capital I, in the field, getter and setter alike; keep the same
     * spelling when referring to it.
     */
    private String routeIine;


    private String createUser;
    private int position;
    private int opentimestatus;
    private String mycell21;
    private int status;

    public String getOpentime() {
        return opentime;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public String getMycell2() {
        return mycell2;
    }

    public void setMycell2(String mycell2) {
        this.mycell2 = mycell2;
    }

    public String getMycell3() {
        return mycell3;
    }

    public void setMycell3(String mycell3) {
        this.mycell3 = mycell3;
    }

    public String getMycell4() {
        return mycell4;
    }

    public void setMycell4(String mycell4) {
        this.mycell4 = mycell4;
    }

    public String getMycell5() {
        return mycell5;
    }

    public void setMycell5(String mycell5) {
        this.mycell5 = mycell5;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getMycell1() {
        return mycell1;
    }

    public void setMycell1(String mycell1) {
        this.mycell1 = mycell1;
    }

    public String getMycell51() {
        return mycell51;
    }

    public void setMycell51(String mycell51) {
        this.mycell51 = mycell51;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCompanyUrl() {
        return companyUrl;
    }

    public void setCompanyUrl(String companyUrl) {
        this.companyUrl = companyUrl;
    }

    public boolean isDelFlag() {
        return delFlag;
    }

    public void setDelFlag(boolean delFlag) {
        this.delFlag = delFlag;
    }

    public String getMycell6() {
        return mycell6;
    }

    public void setMycell6(String mycell6) {
        this.mycell6 = mycell6;
    }

    public String getMycell11() {
        return mycell11;
    }

    public void setMycell11(String mycell11) {
        this.mycell11 = mycell11;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getMycell31() {
        return mycell31;
    }

    public void setMycell31(String mycell31) {
        this.mycell31 = mycell31;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public int getLinkmanid() {
        return linkmanid;
    }

    public void setLinkmanid(int linkmanid) {
        this.linkmanid = linkmanid;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getMycell41() {
        return mycell41;
    }

    public void setMycell41(String mycell41) {
        this.mycell41 = mycell41;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public String getMycell61() {
        return mycell61;
    }

    public void setMycell61(String mycell61) {
        this.mycell61 = mycell61;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMycell21() {
        return mycell21;
    }

    public void setMycell21(String mycell21) {
        this.mycell21 = mycell21;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    /**
     * Returns the routeIine field unchanged; the accessor names follow the same capital-I
     * spelling.
     */
    public String getRouteIine() {
        return routeIine;
    }

    public void setRouteIine(String routeIine) {
        this.routeIine = routeIine;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getOpentimestatus() {
        return opentimestatus;
    }

    public void setOpentimestatus(int opentimestatus) {
        this.opentimestatus = opentimestatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
