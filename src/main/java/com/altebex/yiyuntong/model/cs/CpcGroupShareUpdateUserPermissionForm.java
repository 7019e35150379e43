/*
 * Request form for changing a member's role in a group share; all three values are fixed by the
 * constructor and have no accessors.
 */
package com.altebex.yiyuntong.model.cs;

/**
 * cs 协同 修改成员权限
 */
public class CpcGroupShareUpdateUserPermissionForm {

    private int cgsId;
    private String roleCode;
    private String cpcId;

    public CpcGroupShareUpdateUserPermissionForm(int cgsId, String roleCode, String cpcId) {
        this.cgsId = cgsId;
        this.roleCode = roleCode;
        this.cpcId = cpcId;
    }
}
