/*
 * Holds the signed-in user's identity and the storage areas open to that user: private, public,
 * group share and company. Each area is described by some mix of workspace id, id path, type path,
 * name, root folder id and used and maximum space. The class has only fields and accessors: it
 * computes nothing, checks no ranges and ties no field to another.
 */
package com.altebex.yiyuntong.model.cs;

//获取用户空间
public class CpcUserInfo {

    /**
     * userId, userName and openId identify the user.
     */
    private String userId;
    private String userName;
    private String openId;
    /**
     * The private and public areas are the only ones with a numeric workspace id.
     */
    private int privateWsId;
    /**
     * Each area's idPath and typePath are kept as separate strings, and nothing here checks that
     * the two belong to the same folder.
     */
    private String privateIdPath;
    private String privateTypePath;
    private String privateWsName;
    private int publicWsId;
    private String publicIdPath;
    private String publicTypePath;
    private String publicWsName;
    /**
     * The area folder ids are Strings, while the request forms in this package take int folder
     * ids. A caller moving one into such a form must parse it and handle a null or non-numeric
     * value itself.
     */
    private String privateFdrId;
    private String publicFdrId;
    /**
     * Space counts are longs, so values past the int range fit. Nothing keeps used at or below
     * max, so a caller computing a usage ratio must guard a max of 0 before dividing.
     */
    private long privateUsedSpace;
    private long privateMaxSpace;
    private long publicUsedSpace;
    private long publicMaxSpace;
    /**
     * The group-share area has an id path, type path, name and folder id, but no workspace id and
     * no space counts.
     */
    private String groupShareIdPath;
    private String groupShareTypePath;
    private String groupShareWsName;
    private String groupShareFdrId;
    /**
     * The company area has space counts, paths and a folder id, but no workspace id and no name.
     */
    private long companyUsedSpace;
    private long companyMaxSpace;
    private String companyIdPath;
    private String companyTypePath;
    private String companyFdrId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getPrivateWsId() {
        return privateWsId;
    }

    public void setPrivateWsId(int privateWsId) {
        this.privateWsId = privateWsId;
    }

    public String getPrivateIdPath() {
        return privateIdPath;
    }

    public void setPrivateIdPath(String privateIdPath) {
        this.privateIdPath = privateIdPath;
    }

    public String getPrivateTypePath() {
        return privateTypePath;
    }

    public void setPrivateTypePath(String privateTypePath) {
        this.privateTypePath = privateTypePath;
    }

    public String getPrivateWsName() {
        return privateWsName;
    }

    public void setPrivateWsName(String privateWsName) {
        this.privateWsName = privateWsName;
    }

    public int getPublicWsId() {
        return publicWsId;
    }

    public void setPublicWsId(int publicWsId) {
        this.publicWsId = publicWsId;
    }

    public String getPublicIdPath() {
        return publicIdPath;
    }

    public void setPublicIdPath(String publicIdPath) {
        this.publicIdPath = publicIdPath;
    }

    public String getPublicTypePath() {
        return publicTypePath;
    }

    public void setPublicTypePath(String publicTypePath) {
        this.publicTypePath = publicTypePath;
    }

    public String getPublicWsName() {
        return publicWsName;
    }

    public void setPublicWsName(String publicWsName) {
        this.publicWsName = publicWsName;
    }

    public String getPrivateFdrId() {
        return privateFdrId;
    }

    public void setPrivateFdrId(String privateFdrId) {
        this.privateFdrId = privateFdrId;
    }

    public String getPublicFdrId() {
        return publicFdrId;
    }

    public void setPublicFdrId(String publicFdrId) {
        this.publicFdrId = publicFdrId;
    }

    public long getPrivateUsedSpace() {
        return privateUsedSpace;
    }

    public void setPrivateUsedSpace(long privateUsedSpace) {
        this.privateUsedSpace = privateUsedSpace;
    }

    public long getPrivateMaxSpace() {
        return privateMaxSpace;
    }

    public void setPrivateMaxSpace(long privateMaxSpace) {
        this.privateMaxSpace = privateMaxSpace;
    }

    public long getPublicUsedSpace() {
        return publicUsedSpace;
    }

    public void setPublicUsedSpace(long publicUsedSpace) {
        this.publicUsedSpace = publicUsedSpace;
    }

    public long getPublicMaxSpace() {
        return publicMaxSpace;
    }

    public void setPublicMaxSpace(long publicMaxSpace) {
        this.publicMaxSpace = publicMaxSpace;
    }

    public String getGroupShareIdPath() {
        return groupShareIdPath;
    }

    public void setGroupShareIdPath(String groupShareIdPath) {
        this.groupShareIdPath = groupShareIdPath;
    }

    public String getGroupShareTypePath() {
        return groupShareTypePath;
    }

    public void setGroupShareTypePath(String groupShareTypePath) {
        this.groupShareTypePath = groupShareTypePath;
    }

    public String getGroupShareWsName() {
        return groupShareWsName;
    }

    public void setGroupShareWsName(String groupShareWsName) {
        this.groupShareWsName = groupShareWsName;
    }

    public String getGroupShareFdrId() {
        return groupShareFdrId;
    }

    public void setGroupShareFdrId(String groupShareFdrId) {
        this.groupShareFdrId = groupShareFdrId;
    }

    public long getCompanyUsedSpace() {
        return companyUsedSpace;
    }

    public void setCompanyUsedSpace(long companyUsedSpace) {
        this.companyUsedSpace = companyUsedSpace;
    }

    public long getCompanyMaxSpace() {
        return companyMaxSpace;
    }

    public void setCompanyMaxSpace(long companyMaxSpace) {
        this.companyMaxSpace = companyMaxSpace;
    }

    public String getCompanyIdPath() {
        return companyIdPath;
    }

    public void setCompanyIdPath(String companyIdPath) {
        this.companyIdPath = companyIdPath;
    }

    public String getCompanyTypePath() {
        return companyTypePath;
    }

    public void setCompanyTypePath(String companyTypePath) {
        this.companyTypePath = companyTypePath;
    }

    /**
     * Like the other area folder ids, the company one is returned as a String and is null until
     * set.
     */
    public String getCompanyFdrId() {
        return companyFdrId;
    }

    public void setCompanyFdrId(String companyFdrId) {
        this.companyFdrId = companyFdrId;
    }
}
