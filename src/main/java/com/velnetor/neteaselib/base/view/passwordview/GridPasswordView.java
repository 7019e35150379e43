/*
 * A six-digit pay password entry made of one inner EditText, capped at six characters. It is
 * masked by default and can be switched to show the digits. After every edit, the listener gets
 * onTextChanged with the whole current text. It also gets onInputFinish when that text reaches six
 * characters. With no listener set, edits are not reported. clearPassword goes through the same
 * watcher, so it reports an empty string.
 */
package com.velnetor.neteaselib.base.view.passwordview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A six-digit pay password input. The listener hears every change and, once six digits are in,
 * that the input is finished.
 */
public class GridPasswordView extends LinearLayout {

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    /**
     * The cap on input length, and the length that counts as finished.
     */
    private static final int LENGTH = 6;
    private final EditText editText;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // Called here so the field starts numeric and masked.
        setPasswordVisibility(false);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before a listener is set are not reported later.
                if (listener == null) {
                    return;
                }
                String psw = s.toString();
                listener.onTextChanged(psw);
                // Fires each time the text reaches six characters. Deleting one digit and typing
                // another reports the finish again.
                if (psw.length() == LENGTH) {
                    listener.onInputFinish(psw);
                }
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public String getPassWord() {
        return editText.getText().toString();
    }

    public void clearPassword() {
        editText.setText("");
    }

    /** true shows the digits, false masks them. */
    public void setPasswordVisibility(boolean visible) {
        // Replaces the whole input type, so the number class is set again along with the
        // variation.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER
                | (visible ? InputType.TYPE_NUMBER_VARIATION_NORMAL : InputType.TYPE_NUMBER_VARIATION_PASSWORD));
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }
}
