/*
 * Declares a two-level tree: DepartmentData nodes by position, each with ContactData children read
 * by node and child index, plus keyword and filter setting, expanding a node, and clearing.
 */
package com.altebex.yiyuntong.mvp.contract3;

import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;

/**
 * 企业组织框架
 */
public interface OrgTreeView {

    void setTreeKeyword(String Keyword);

    void setTreeFilter(String filter);

    int getTreeSize();

    DepartmentData getDepartment(int position);

    int countChildren(int position);

    ContactData getMember(int position,int child);

    void expandNode(int position);

    void clearTree();

}
