// Part of the chat library (NIM UIKit) replacement: shows one kind of row of a ContactDataAdapter.
package com.netease.nim.uikit.contact.core.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;

public abstract class AbsContactViewHolder<T extends AbsContactItem> {

    protected Context context;

    public abstract View inflate(LayoutInflater inflater);

    public abstract void refresh(ContactDataAdapter contactAdapter, int position, T item);

    public void setContext(Context context) {
        this.context = context;
    }
}
