/*
 * Serializable bean for one person's role on a folder. CpcPRoleUserAndOrgModel's person
 * constructor copies all five fields, and the user delete and update forms then read the folder id
 * and user id from that copy.
 */
package com.altebex.yiyuntong.model.cs;

import java.io.Serializable;

/**
 * cs 区域权限 人员
 */
public class CpcPRoleUserModel implements Serializable {

    private int fdrId;
    private int dbcid;
    private String userId;
    private String roleCode;
    private String roleName;

    public int getFdrId() {
        return fdrId;
    }

    public void setFdrId(int fdrId) {
        this.fdrId = fdrId;
    }

    public int getDbcid() {
        return dbcid;
    }

    public void setDbcid(int dbcid) {
        this.dbcid = dbcid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
