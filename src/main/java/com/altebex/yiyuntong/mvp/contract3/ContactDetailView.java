/*
 * Declares calls to add, update or remove one ContactData, reload the contacts, and set a title, a
 * hint, both together, or a message.
 */
package com.altebex.yiyuntong.mvp.contract3;

import com.altebex.yiyuntong.model.ContactData;

public interface ContactDetailView {

    void addContactDetail(ContactData detail);

    void updateContact(ContactData detail);

    void removeContact(ContactData detail);

    void reloadContacts();

    void setDetailTitle(String title);

    void setDetailHint(String hint);

    void setDetailTitleAndHint(String title,String hint);

    void setDetailMessage(String msg);

}
