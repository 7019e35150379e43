// Part of the chat library (NIM UIKit) replacement: a session whose messages a search matched (the
// latest match in its record).
package com.netease.nim.uikit.contact.core.item;

import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

public class MsgItem extends AbsContactItem {

    public static final int TYPE = 0x4;

    private final IContact contact;
    private final MsgIndexRecord record;

    public MsgItem(IContact contact, MsgIndexRecord record) {
        this.contact = contact;
        this.record = record;
    }

    public IContact getContact() {
        return contact;
    }

    public MsgIndexRecord getRecord() {
        return record;
    }

    @Override
    public int getItemType() {
        return TYPE;
    }
}
