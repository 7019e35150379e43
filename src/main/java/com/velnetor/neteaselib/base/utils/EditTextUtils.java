/*
 * Shows and hides the soft keyboard for an EditText or an Activity, and sets a field up as a
 * six-digit numeric password. The show and hide aliases only forward to showSoftInput and
 * hideSoftInput.
 */
package com.velnetor.neteaselib.base.utils;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard and focus helpers.
 */
public class EditTextUtils {

    /**
     * A null field is ignored.
     */
    public static void showSoftInput(final EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The keyboard request runs 200 ms later on the view's queue, after the focus request
        // above. editText is final so the Runnable can read it.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 200);
    }

    public static void showKeyboard(EditText editText) {
        showSoftInput(editText);
    }

    public static void requestFocus(EditText editText) {
        showSoftInput(editText);
    }

    public static void hideSoftInput(Context context) {
        // A non-Activity context (for example the application context) has no window, so nothing
        // is hidden.
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        // With no focused view, the decor view's window token is used instead, so the keyboard can
        // still be closed.
        if (focus == null) {
            focus = ((Activity) context).getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Context context) {
        hideSoftInput(context);
    }

    /** A six-digit numeric password field. */
    public static void initEditText(EditText editText) {
        // Uses the numeric keypad and masks the digits.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // setFilters replaces any filters the field already had. Input longer than six characters
        // is cut off.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    }
}
