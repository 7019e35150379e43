// Part of the chat library (NIM UIKit) replacement: the title row of a group.
package com.netease.nim.uikit.contact.core.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.contact.core.item.LabelItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;

/**
 * Draws a group's title row as a plain grey 13sp TextView built in code; the view is kept in name,
 * so refresh only swaps its text.
 */
public class LabelHolder extends AbsContactViewHolder<LabelItem> {

    private TextView name;

    @Override
    public View inflate(LayoutInflater inflater) {
        name = new TextView(inflater.getContext());
        // Eight dp converted to pixels: at density 2, pad is 16, which gives padding of 32 left,
        // 16 top, 16 right and 8 bottom.
        int pad = (int) (8 * inflater.getContext().getResources().getDisplayMetrics().density);
        name.setPadding(pad * 2, pad, pad, pad / 2);
        name.setTextColor(0xFF999999);
        name.setTextSize(13);
        return name;
    }

    @Override
    public void refresh(ContactDataAdapter contactAdapter, int position, LabelItem item) {
        name.setText(item.getText());
    }
}
