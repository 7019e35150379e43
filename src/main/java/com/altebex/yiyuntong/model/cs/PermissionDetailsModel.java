/*
 * Carries a permission detail as two independent lists, one of role-to-user links and one of
 * role-to-organization links, with plain accessors. Neither list is created here, so both stay
 * null until set, and readers should check for null before iterating.
 */
package com.altebex.yiyuntong.model.cs;

import java.util.List;

/**
 * describe:权限详情
 */
public class PermissionDetailsModel {
    /**
     * 角色用户关系集合
     */
    private List<CpcPRoleUserModel> cpcPRoleUserModels;
    /**
     * 角色组织关系集合
     */
    private List<CpcPRoleOrgModel> cpcPRoleOrgModels;

    public List<CpcPRoleUserModel> getCpcPRoleUserModels() {
        return cpcPRoleUserModels;
    }

    public void setCpcPRoleUserModels(List<CpcPRoleUserModel> cpcPRoleUserModels) {
        this.cpcPRoleUserModels = cpcPRoleUserModels;
    }

    public List<CpcPRoleOrgModel> getCpcPRoleOrgModels() {
        return cpcPRoleOrgModels;
    }

    public void setCpcPRoleOrgModels(List<CpcPRoleOrgModel> cpcPRoleOrgModels) {
        this.cpcPRoleOrgModels = cpcPRoleOrgModels;
    }
}
