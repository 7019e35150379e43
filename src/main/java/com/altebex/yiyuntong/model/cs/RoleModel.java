/*
 * Serializable description of one role as three plain strings, with no checks or defaults; nothing
 * here ties a code to a name.
 */
package com.altebex.yiyuntong.model.cs;

import java.io.Serializable;

/**
 * cs 角色
 */
public class RoleModel implements Serializable {

    private String roleCode;
    private String roleName;
    private String explain;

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

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
