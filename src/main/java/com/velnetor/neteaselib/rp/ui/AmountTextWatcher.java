/*
 * Runs the send screen's amount check on every edit of the amount field.
 */
package com.velnetor.neteaselib.rp.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Checks the typed amount each time it changes.
 */
class AmountTextWatcher implements TextWatcher {

    private final SendSingleEnvelopesActivity activity;

    AmountTextWatcher(SendSingleEnvelopesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs once the edit is applied, so validateAmount reads the whole new text and not a
        // change in progress.
        activity.validateAmount();
    }
}
