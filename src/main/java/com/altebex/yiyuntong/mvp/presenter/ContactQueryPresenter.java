/*
 * Runs a contact search on the calling thread: searchContactsByName reads ContactRepository by
 * name and link type and passes the list unchanged to the view.
 */
package com.altebex.yiyuntong.mvp.presenter;

import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.mvp.module.contacts.ContactSearchContract;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.session.ContactRepository;

import java.util.List;

public class ContactQueryPresenter<V extends BaseView & ContactSearchContract.View2> extends ContactSearchContract.Presenter {

    private V view;
    public ContactQueryPresenter(V view) {
        this.view=view;
    }

    @Override
    public void searchContactsByName(String name, String linkType) {
        List<ContactData> result=ContactRepository.getContactsByType(name,linkType);
        view.showSearchResults(result);
    }
}
