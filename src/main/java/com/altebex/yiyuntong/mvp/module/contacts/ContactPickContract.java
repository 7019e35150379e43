/*
 * Contact picking roles: a presenter load with no arguments, a model contact load that answers
 * through Callback2, and a view that shows picked ContactData.
 */
package com.altebex.yiyuntong.mvp.module.contacts;

import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface ContactPickContract {

    interface Model {
        void loadContacts(Callback2 callback);
    }

    interface View2 {
        void showPickedContacts(List<ContactData> contacts);
    }

    abstract class Presenter {
        public abstract void loadPickContacts();
    }
}
