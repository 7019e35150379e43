/*
 * Takes folder and user ids from an existing entry and the new role code from the argument; the
 * entry's current role code is ignored.
 */
package com.altebex.yiyuntong.model.cs;

/**
 * cs 区域权限 修改角色
 */
public class CpcPRoleUserUpdateRoleCodeForm {

    private int fdrId;
    private String userId;
    private String roleCode;

    public CpcPRoleUserUpdateRoleCodeForm(CpcPRoleUserAndOrgModel model, String roleCode) {
        this.fdrId = model.getFdrId();
        this.userId = model.getUserId();
        this.roleCode = roleCode;
    }
}
