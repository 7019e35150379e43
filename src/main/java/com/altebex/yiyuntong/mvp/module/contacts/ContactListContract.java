/*
 * Roles for filtering a contact list. The model declares no operations, so only the view and
 * presenter carry methods.
 */
package com.altebex.yiyuntong.mvp.module.contacts;

import com.altebex.yiyuntong.model.ContactData;

import java.util.List;

public interface ContactListContract {

    interface Model {

    }

    interface View2 {
        void showContactList(List<ContactData> contacts);
    }

    abstract class Presenter {
        public abstract void filterContacts(String filterValue);
    }
}
