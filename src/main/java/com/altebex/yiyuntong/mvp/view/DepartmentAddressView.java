package com.altebex.yiyuntong.mvp.view;

/**
 * The department tree page of the address book.
 */
public interface DepartmentAddressView {

    void refreshView();
}
