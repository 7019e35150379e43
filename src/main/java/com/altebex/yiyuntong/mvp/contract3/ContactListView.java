/*
 * Declares read access to ContactData by position, as a count or a whole List, plus calls to
 * replace, append, clear or refresh them and to show an empty state.
 */
package com.altebex.yiyuntong.mvp.contract3;

import com.altebex.yiyuntong.model.ContactData;

import java.util.List;

public interface ContactListView {

    ContactData getContact(int position);

    int getContactCount();

    List<ContactData> getContacts();

    void clearContacts();

    void setContacts(List<ContactData> contacts);

    void addContact(ContactData contact);

    void refreshContacts();

    void showEmptyContacts();

}
