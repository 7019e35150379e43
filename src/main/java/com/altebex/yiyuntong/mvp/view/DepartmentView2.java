package com.altebex.yiyuntong.mvp.view;

/**
 * The add-department screen; DepartmentPresenter takes it as its DepartmentCreateView.
 */
public interface DepartmentView2 extends DepartmentCreateView {
}
