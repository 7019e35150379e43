/*
 * Name search over contacts. The model declares nothing, and the presenter takes a query string
 * alongside the name.
 */
package com.altebex.yiyuntong.mvp.module.contacts;

import com.altebex.yiyuntong.model.ContactData;

import java.util.List;

public interface ContactSearchContract {

    interface Model {

    }

    interface View2 {
        void showSearchResults(List<ContactData> results);
    }

    abstract class Presenter {
        public abstract void searchContactsByName(String queryJson, String name);
    }
}
