// Part of the chat library (NIM UIKit) replacement: a tip message, centred.
package com.netease.nim.uikit.session.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * Returning true from isMiddleItem makes the base hide the avatars, name and status, drop the
 * bubble and centre the label. registerTipMsgViewHolder can replace this holder for tip messages.
 */
public class MsgViewHolderTip extends MsgViewHolderBase {

    private TextView label;

    public MsgViewHolderTip(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.nim_message_item_tip;
    }

    @Override
    public void inflateContentView() {
        label = findViewById(R.id.nim_message_item_tip_label);
    }

    @Override
    public void bindContentView() {
        // The label shows the message content as is.
        label.setText(message.getContent());
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
