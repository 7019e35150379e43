/*
 * Merges person and department role entries into one type without setters, and the delete and
 * update forms all take this type. Each constructor copies only its own source's fields.
 */
package com.altebex.yiyuntong.model.cs;

import java.io.Serializable;

/**
 * cs 区域权限 人员/部门
 */
public class CpcPRoleUserAndOrgModel implements Serializable {

    private int fdrId;
    private int dbcid;
    /** Set for a person, empty for a department. */
    private String userId;
    private int orgId;
    private String roleCode;
    private String roleName;

    /**
     * orgId stays 0 for a person entry.
     */
    public CpcPRoleUserAndOrgModel(CpcPRoleUserModel user) {
        this.fdrId = user.getFdrId();
        this.dbcid = user.getDbcid();
        this.userId = user.getUserId();
        this.roleCode = user.getRoleCode();
        this.roleName = user.getRoleName();
    }

    /**
     * userId stays null for a department entry, since nothing assigns it here.
     */
    public CpcPRoleUserAndOrgModel(CpcPRoleOrgModel org) {
        this.fdrId = org.getFdrId();
        this.dbcid = org.getDbcid();
        this.orgId = org.getOrgId();
        this.roleCode = org.getRoleCode();
        this.roleName = org.getRoleName();
    }

    public int getFdrId() {
        return fdrId;
    }

    public int getDbcid() {
        return dbcid;
    }

    public String getUserId() {
        return userId;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public String getRoleName() {
        return roleName;
    }
}
