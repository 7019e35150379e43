/*
 * Loads pickable contacts through ContactListModel, sorts them by LetterComparator, and shows them
 * in the picking fragment.
 */
package com.altebex.yiyuntong.mvp.presenter;

import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contacts.ContactPickContract;
import com.altebex.yiyuntong.mvp.group.ContactListModel;
import com.altebex.yiyuntong.utils.comparator.LetterComparator;

import java.util.Collections;
import java.util.List;

public class SortedContactsPresenter<V extends BaseFragment & ContactPickContract.View2> extends ContactPickContract.Presenter {

    private V view;
    private ContactPickContract.Model model;

    public SortedContactsPresenter(V view) {
        this.view=view;
        model=new ContactListModel();
    }

    @Override
    public void loadPickContacts() {
        // The whole flow runs inside the success callback. A failed load leaves the view as it
        // was.
        model.loadContacts(new Callback2() {
            @Override
            public void onSuccess(Object result) {
                List<ContactData> contactData= (List<ContactData>) result;
                // Sorting is done in place on the list the model returned, before it is handed to
                // the view.
                Collections.sort(contactData,new LetterComparator());
                view.showPickedContacts(contactData);
            }

            @Override
            public void onFailure(Exception ex, String errMsg) {

            }
        });
    }
}
