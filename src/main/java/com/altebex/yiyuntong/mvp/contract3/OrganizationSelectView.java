/*
 * Declares a list of OrganizationData read by position, with a title, filter and keyword, a
 * selectable switch, selecting by position, and getSelectCount.
 */
package com.altebex.yiyuntong.mvp.contract3;

import com.altebex.yiyuntong.model.OrganizationData;

/**
 * 选择组织机构view
 */
public interface OrganizationSelectView {
    void setOrgTitle(String title);

    void setOrgFilter(String filter);

    void setOrgKeyword(String keyword);

    OrganizationData getOrganizationAt(int position);

    int getSelectCount();

    void setSelectable(boolean selectable);

    void selectOrganization(int position);
}
