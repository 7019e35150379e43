/*
 * Wraps a ContactData so it can be shown as one row of a multi-type list.
 */
package com.altebex.yiyuntong.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ExpandItemContact implements MultiItemEntity {

    private ContactData contactData;

    public ExpandItemContact(ContactData contactData) {
        this.contactData = contactData;
    }

    public ContactData getContactData() {
        return contactData;
    }

    @Override
    public int getItemType() {
        // Returns the fixed view type 1 for every contact row.
        return 1;
    }
}
