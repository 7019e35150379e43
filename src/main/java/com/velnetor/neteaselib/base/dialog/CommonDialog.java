/*
 * Builds an AlertDialog from the message and the two button texts stored by setTexts. Subclass
 * factories call setTexts before the dialog is shown, and onCreateDialog reads the fields only
 * when it runs. The left button maps to the negative button and the right to the positive one,
 * each calling the matching abstract hook.
 */
package com.velnetor.neteaselib.base.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A message with a left and a right button, shown as a DialogFragment. Subclasses say what the
 * buttons do.
 */
public abstract class CommonDialog extends DialogFragment {

    protected String message;
    protected String leftText;
    protected String rightText;

    /**
     * Must be called before the dialog is created, because the builder reads these fields only in
     * onCreateDialog.
     */
    protected void setTexts(String message, String leftText, String rightText) {
        this.message = message;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    protected abstract void onLeftClick();

    protected abstract void onRightClick();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An AlertDialog closes itself after either button, so the hooks need not dismiss it.
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onLeftClick();
                    }
                })
                .setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onRightClick();
                    }
                })
                .create();
    }
}
