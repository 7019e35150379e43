package com.altebex.yiyuntong.mvp.view;

/**
 * The all-contacts page of the address book.
 */
public interface AddressBookView {

    void refreshData();
}
