// Part of the chat library (NIM UIKit) replacement: a message no view holder is registered for.
package com.netease.nim.uikit.session.viewholder;

import android.text.TextUtils;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * The factory's fallback; it reuses the text message layout.
 */
public class MsgViewHolderUnknown extends MsgViewHolderBase {

    private TextView bodyText;

    public MsgViewHolderUnknown(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    public void inflateContentView() {
        bodyText = findViewById(R.id.nim_message_item_text_body);
    }

    @Override
    public void bindContentView() {
        // A null or empty content shows the stock unknown-message string. It relies on context,
        // which createView sets before any bind.
        bodyText.setText(TextUtils.isEmpty(message.getContent())
                ? context.getString(R.string.nim_unknown_message) : message.getContent());
    }
}
