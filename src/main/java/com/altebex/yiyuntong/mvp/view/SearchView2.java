package com.altebex.yiyuntong.mvp.view;

/**
 * The address book search screen; ContactListPresenter takes it as its ContactBookView.
 */
public interface SearchView2 extends ContactBookView {
}
