package com.altebex.yiyuntong.model;

import com.chad.library.adapter.base.b.c_2;

public class ExpandItemContact implements c_2 {

    private ContactData contactData;

    public ExpandItemContact(ContactData contactData) {
        this.contactData = contactData;
    }

    public ContactData getContactData() {
        return contactData;
    }

    @Override
    public int getItemType() {
        // Fixed at 1 for every instance, the same number as EDIOrderDetailFirst.TYPE_ITEM.
        return 1;
    }
}
