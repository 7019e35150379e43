package com.altebex.yiyuntong.mvp.view;

/**
 * A list of departments.
 */
public interface DepartmentListView {

    void refreshView();
}
