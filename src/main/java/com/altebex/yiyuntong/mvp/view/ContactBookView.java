package com.altebex.yiyuntong.mvp.view;

/**
 * A contact list that ContactListPresenter fills.
 */
public interface ContactBookView {

    void notifyDataChanged();

    void notifyDataInvalidated();

    void loadSelectedMembers();
}
