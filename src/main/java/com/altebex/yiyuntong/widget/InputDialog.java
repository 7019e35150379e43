/*
 * Wraps an AlertDialog around one single-line field that the setters fill before show. The field
 * is created once in the constructor, so a hint and content set before show appear in the dialog,
 * and the confirm button reads the field's text when pressed.
 */
package com.altebex.yiyuntong.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

/**
 * A dialog with one text field (e.g. a new file name); 确定 hands the entered text to the
 * confirm listener.
 */
public class InputDialog {

    private final Context context;
    private final EditText editText;
    private String title;
    private OnConfirmListener confirmListener;

    public InputDialog(Context context) {
        this.context = context;
        this.editText = new EditText(context);
        editText.setSingleLine(true);
    }

    public InputDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public InputDialog setHint(String hint) {
        editText.setHint(hint);
        return this;
    }

    public InputDialog setContent(String content) {
        editText.setText(content);
        // Puts the cursor after the given text, ready to extend it.
        editText.setSelection(editText.length());
        return this;
    }

    public InputDialog setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (confirmListener != null) {
                        // Surrounding spaces are trimmed; with no listener the text is dropped.
                        confirmListener.onConfirm(editText.getText().toString().trim());
                    }
                })
                .show();
    }

    public interface OnConfirmListener {
        void onConfirm(String text);
    }
}
