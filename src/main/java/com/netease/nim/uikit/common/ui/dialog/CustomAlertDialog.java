// Part of the chat library (NIM UIKit) replacement: a dialog that lists actions.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects label and action pairs and shows them as a list dialog; each call to show builds a new
 * dialog from the items added so far.
 */
public class CustomAlertDialog {

    public interface onSeparateItemClickListener {
        void onClick();
    }

    private final Context context;
    private String title;
    /**
     * Kept parallel to listeners: the row at index i runs the listener at index i.
     */
    private final List<String> labels = new ArrayList<>();
    private final List<onSeparateItemClickListener> listeners = new ArrayList<>();

    public CustomAlertDialog(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addItem(String label, onSeparateItemClickListener listener) {
        labels.add(label);
        listeners.add(listener);
    }

    public int getItemCount() {
        return labels.size();
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // When no title is set, the dialog has none.
        if (title != null) {
            builder.setTitle(title);
        }
        // The index of the tapped row picks the listener, and the dialog closes before the action
        // runs.
        builder.setItems(labels.toArray(new String[0]), (dialog, which) -> {
            dialog.dismiss();
            listeners.get(which).onClick();
        });
        builder.show();
    }
}
