/*
 * Declares position-based reading and counting of OrganizationData, setters for an organization's
 * name, code, parent name and leader, an expanded flag, and selecting by position.
 */
package com.altebex.yiyuntong.mvp.contract3;

import com.altebex.yiyuntong.model.OrganizationData;

/**
 * 组织机构信息view
 */
public interface OrganizationView {
    OrganizationData getOrganization(int position);
    int getOrganizationCount();
    void setOrganizationName(String name);
    void setOrganizationCode(String code);
    void setParentName(String pname);
    void setLeader(String name);
    void setExpanded(boolean expanded);
    void selectOrganization(int position);
}
