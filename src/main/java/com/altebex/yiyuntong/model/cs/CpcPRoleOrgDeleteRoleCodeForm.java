/*
 * Copies folder id, department id and role code from a combined entry into a removal form; the
 * entry's user id is not sent.
 */
package com.altebex.yiyuntong.model.cs;

/**
 * cs 区域权限 移除
 */
public class CpcPRoleOrgDeleteRoleCodeForm {

    private int fdrId;
    private int orgId;
    private String roleCode;

    public CpcPRoleOrgDeleteRoleCodeForm(CpcPRoleUserAndOrgModel model) {
        this.fdrId = model.getFdrId();
        this.orgId = model.getOrgId();
        this.roleCode = model.getRoleCode();
    }
}
