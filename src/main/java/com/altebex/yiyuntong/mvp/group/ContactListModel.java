/*
 * Merges the locally collected contacts of group "1" and then group "2", and reports the list
 * synchronously with no network call.
 */
package com.altebex.yiyuntong.mvp.group;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contacts.ContactPickContract;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.session.ContactRepository;

import java.util.List;

public class ContactListModel implements ContactPickContract.Model{
    @Override
    public void loadContacts(Callback2 callback) {
        List<ContactData> contactDataList = ContactRepository.getCollectedContacts("1");
        List<ContactData> appContactDatas = ContactRepository.getCollectedContacts("2");
        // Appends into the first returned list, which is the one passed on.
        contactDataList.addAll(appContactDatas);
        callback.onSuccess(contactDataList);
    }
}
