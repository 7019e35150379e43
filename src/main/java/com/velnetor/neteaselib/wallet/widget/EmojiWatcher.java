package com.velnetor.neteaselib.wallet.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

/**
 * Undoes an input that brings an emoji into a NoEmojiEditText: the text and cursor from before the
 * input come back and a toast tells why.
 */
class EmojiWatcher implements TextWatcher {

    private final NoEmojiEditText editText;

    EmojiWatcher(NoEmojiEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!editText.hasEmoji) {
            editText.position = editText.getSelectionEnd();
            editText.text = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (editText.hasEmoji) {
            editText.hasEmoji = false;
            return;
        }
        if (count > 0 && NoEmojiEditText.containsEmoji(s.subSequence(start, start + count).toString())) {
            editText.hasEmoji = true;
            Toast.makeText(editText.context, "不支持输入表情", Toast.LENGTH_SHORT).show();
            editText.setText(editText.text);
            editText.setSelection(Math.min(editText.position, editText.getText().length()));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
