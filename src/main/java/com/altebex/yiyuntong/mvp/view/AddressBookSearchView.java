package com.altebex.yiyuntong.mvp.view;

/**
 * The address book search screen; ContactListPresenter takes it as its ContactBookView.
 */
public interface AddressBookSearchView extends ContactBookView {
}
