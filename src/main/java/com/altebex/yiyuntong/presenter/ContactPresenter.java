package com.altebex.yiyuntong.presenter;

import com.altebex.yiyuntong.model.ContactData;

/**
 * Holds the company's contacts for a picker list, sorted by their initial letter.
 */
public interface ContactPresenter {

    void loadContacts();

    /** force: fetch them again from the server instead of the local copy */
    void loadContacts(boolean force);

    int getCount();

    ContactData getContact(int position);

    void release();
}
