// Part of the chat library (NIM UIKit) replacement: a contact row.
package com.netease.nim.uikit.contact.core.item;

import com.netease.nim.uikit.contact.core.model.IContact;

public class ContactItem extends AbsContactItem {

    private final IContact contact;
    private final int dataItemType;

    public ContactItem(IContact contact, int dataItemType) {
        this.contact = contact;
        this.dataItemType = dataItemType;
    }

    public IContact getContact() {
        return contact;
    }

    @Override
    public int getItemType() {
        return dataItemType;
    }
}
