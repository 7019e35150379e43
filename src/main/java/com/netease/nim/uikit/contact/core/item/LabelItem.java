// Part of the chat library (NIM UIKit) replacement: the title row of a group of a contact list.
package com.netease.nim.uikit.contact.core.item;

public class LabelItem extends AbsContactItem {

    public static final int TYPE = -1;

    private final String text;

    public LabelItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getItemType() {
        return TYPE;
    }
}
