package com.altebex.yiyuntong.mvp.contract3;

import com.altebex.yiyuntong.model.OrganizationData;

import java.util.List;

/***
 * 组织机构列表view
 */
public interface OrganizationManageActions {

    /**
     * The organization list, read by position, and the company requests: switch, transfer, grant
     * or take back the permission, dissolve, quit, and log in again.
     */
    void switchCompany(String companyId);
    void transferCreator(String userId);
    void updateSysPeople(String userId);
    void dissolveCompany();
    void relogin();
    void quitCompany();
    OrganizationData getOrganization(int position);
    List<OrganizationData> getOrganizations();
    int getCount();
    void loadOrganizations();
}
