/*
 * Copies folder id, user id and role code from a combined entry into a removal form; for a
 * department entry the user id is null.
 */
package com.altebex.yiyuntong.model.cs;

/**
 * cs 区域权限 移除
 */
public class CpcPRoleUserDeleteRoleCodeForm {

    private int fdrId;
    private String userId;
    private String roleCode;

    public CpcPRoleUserDeleteRoleCodeForm(CpcPRoleUserAndOrgModel model) {
        this.fdrId = model.getFdrId();
        this.userId = model.getUserId();
        this.roleCode = model.getRoleCode();
    }
}
