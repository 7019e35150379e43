/*
 * Declares reading OrganizationRoleData by position, as a count or a whole List, and clearing the
 * roles.
 */
package com.altebex.yiyuntong.mvp.contract3;

import com.altebex.yiyuntong.model.OrganizationRoleData;

import java.util.List;

/**
 * 操作组织机构角色信息
 */
public interface OrganizationRoleView {
    int getRoleCount();
    OrganizationRoleData getRole(int position);
    List<OrganizationRoleData> getRoles();
    void clearRoles();
}
