/*
 * Declares position-based reading and counting of DepartmentData entries in a tree, and clearing
 * it.
 */
package com.altebex.yiyuntong.mvp.contract3;

import com.altebex.yiyuntong.model.DepartmentData;

public interface DepartmentTreeView {

    void clearDepartmentTree();

    DepartmentData getTreeDepartment(int position);

    int getDepartmentCount();

}
