package com.altebex.yiyuntong.mvp.view;

/**
 * The add-department screen; DepartmentPresenter takes it as its DepartmentCreateView.
 */
public interface AddNewDepartmentView extends DepartmentCreateView {
}
