/*
 * A vertical pair of a small label above an EditText, both built in code. The android:hint
 * attribute becomes the field's hint and the label's text. A TextWatcher shows the label while the
 * field holds text and hides it while empty. Changes made through setText go through the same
 * watcher, so the label follows them too. The accessors hand out the inner EditText and its live
 * Editable.
 */
package com.velnetor.neteaselib.base.view.floattextview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An input field whose hint rises above it as a label once the field holds text.
 */
public class FloatingLabelTextView extends LinearLayout {

    private final TextView labelView;
    private final EditText editText;

    public FloatingLabelTextView(Context context) {
        this(context, null);
    }

    public FloatingLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        labelView = new TextView(context);
        labelView.setTextSize(12);
        // INVISIBLE rather than GONE keeps the label's space, so the field does not jump when the
        // label appears.
        labelView.setVisibility(View.INVISIBLE);
        editText = new EditText(context);
        if (attrs != null) {
            String hint = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint");
            // A value starting with "@" is a resource reference, not text. It is skipped, leaving
            // the field with no hint and the label empty.
            if (hint != null && !hint.startsWith("@")) {
                editText.setHint(hint);
                labelView.setText(hint);
            }
        }
        addView(labelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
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
                // Empty text hides the label, and any text shows it.
                setFloatingLabel(s.length() > 0);
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Returns the field's live Editable, not a copy.
     */
    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setFloatingLabel(boolean floating) {
        labelView.setVisibility(floating ? View.VISIBLE : View.INVISIBLE);
    }
}
