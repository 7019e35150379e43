/*
 * Holds the picked contacts and groups as one LiveData list. The list is created on first request
 * and seeded with an empty list, so the first getValue returns an empty list rather than null.
 */
package com.altebex.yiyuntong.activity.addressbook.selection;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectionViewModel extends ViewModel {

    private MutableLiveData<List<MultiItemEntity>> contacts;

    public MutableLiveData<List<MultiItemEntity>> getContacts() {
        if (contacts == null) {
            contacts = new MutableLiveData<>();
            contacts.setValue(new ArrayList<>());
        }
        return contacts;
    }
}
