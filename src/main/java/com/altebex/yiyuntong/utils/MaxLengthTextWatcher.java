/*
 * TextWatcher that enforces a character cap after each edit: when the text is longer than
 * maxLength it cuts the Editable in place, keeps the cursor within the kept text and shows a toast
 * built from fieldName and the limit. The two earlier callbacks do nothing.
 */
package com.altebex.yiyuntong.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Keeps an input at most maxLength characters: longer text is cut back and a toast names the
 * field and its limit.
 */
public class MaxLengthTextWatcher implements TextWatcher {

    private final Context context;
    private final EditText editText;
    private final int maxLength;
    private final String fieldName;

    public MaxLengthTextWatcher(Context context, EditText editText, int maxLength, String fieldName) {
        this.context = context;
        this.editText = editText;
        this.maxLength = maxLength;
        this.fieldName = fieldName;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            // The cursor is clamped before deleting: with maxLength 10 and 13 characters, an end
            // at 13 becomes 10. The delete makes afterTextChanged run again, where the length now
            // equals maxLength and nothing more happens.
            int selection = Math.min(editText.getSelectionEnd(), maxLength);
            s.delete(maxLength, s.length());
            editText.setSelection(Math.max(0, selection));
            Toast.makeText(context, fieldName + "最多" + maxLength + "个字符", Toast.LENGTH_SHORT).show();
        }
    }
}
