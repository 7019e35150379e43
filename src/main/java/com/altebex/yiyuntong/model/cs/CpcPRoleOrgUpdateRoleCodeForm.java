/*
 * Takes folder and department ids from an existing entry but the role code from the argument, so
 * the entry's current role is not sent.
 */
package com.altebex.yiyuntong.model.cs;

/**
 * cs 区域权限 修改角色
 */
public class CpcPRoleOrgUpdateRoleCodeForm {

    private int fdrId;
    private int orgId;
    private String roleCode;

    public CpcPRoleOrgUpdateRoleCodeForm(CpcPRoleUserAndOrgModel model, String roleCode) {
        this.fdrId = model.getFdrId();
        this.orgId = model.getOrgId();
        this.roleCode = roleCode;
    }
}
