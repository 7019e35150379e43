/*
 * Serializable bean for a department's role on a folder. The department constructor of
 * CpcPRoleUserAndOrgModel copies all five of its fields, so a field added here must also be copied
 * there before the forms can read it.
 */
package com.altebex.yiyuntong.model.cs;

import java.io.Serializable;

/**
 * cs 区域权限 部门
 */
public class CpcPRoleOrgModel implements Serializable {

    private int fdrId;
    private int dbcid;
    private int orgId;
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

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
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
