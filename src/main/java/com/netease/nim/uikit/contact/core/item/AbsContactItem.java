// Part of the chat library (NIM UIKit) replacement: a row of a contact list.
package com.netease.nim.uikit.contact.core.item;

public abstract class AbsContactItem {

    /** The row's type: the holder registered for it shows it. */
    public abstract int getItemType();
}
