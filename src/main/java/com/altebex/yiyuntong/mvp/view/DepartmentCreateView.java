package com.altebex.yiyuntong.mvp.view;

/**
 * Adding a department (DepartmentPresenter).
 */
public interface DepartmentCreateView {

    void onSaveSuccess();
}
