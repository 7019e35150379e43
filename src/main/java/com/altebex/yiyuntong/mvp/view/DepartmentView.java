package com.altebex.yiyuntong.mvp.view;

import com.altebex.yiyuntong.model.DepartmentData;

/**
 * One level of the department tree.
 */
public interface DepartmentView {

    void showDepartment(DepartmentData department);
}
