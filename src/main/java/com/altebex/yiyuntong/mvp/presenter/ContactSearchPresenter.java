/*
 * Filters the locally stored contacts: filterContacts asks ContactRepository for the given
 * sub-type on the calling thread and hands the result straight to the view.
 */
package com.altebex.yiyuntong.mvp.presenter;

import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.mvp.module.contacts.ContactListContract;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.session.ContactRepository;

import java.util.List;

public class ContactSearchPresenter<V extends BaseView & ContactListContract.View2> extends ContactListContract.Presenter {

    private V view;
    public ContactSearchPresenter(V view){
        this.view=view;
    }

    @Override
    public void filterContacts(String subType) {
        List<ContactData> contactData= ContactRepository.searchContacts(subType);
        view.showContactList(contactData);
    }
}
