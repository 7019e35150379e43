/*
 * Two factories each store one listener kind, and the buttons route to whichever was set. With
 * neither set, a click does nothing beyond closing the dialog.
 */
package com.velnetor.neteaselib.base.fragment;

import com.velnetor.neteaselib.base.dialog.CommonDialog;

/**
 * A confirm dialog. With a {@link Listener} the buttons are cancel / confirm; with an
 * {@link OnConfirmListener} they are cancel / set the pay password.
 */
public class ConfirmDialog extends CommonDialog {

    public interface Listener {
        void onCancel();

        void onConfirm();
    }

    public interface OnConfirmListener {
        void onCancel();

        void openSetPassword();
    }

    private Listener listener;
    private OnConfirmListener onConfirmListener;

    public static ConfirmDialog newInstance(String message, String leftText, String rightText, Listener listener) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTexts(message, leftText, rightText);
        dialog.listener = listener;
        return dialog;
    }

    public static ConfirmDialog newInstance(String message, String leftText, String rightText, OnConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTexts(message, leftText, rightText);
        dialog.onConfirmListener = listener;
        return dialog;
    }

    @Override
    protected void onLeftClick() {
        // The Listener is checked first; the factories set only one of the two, so the order
        // matters only if both were set.
        if (listener != null) {
            listener.onCancel();
        } else if (onConfirmListener != null) {
            onConfirmListener.onCancel();
        }
    }

    @Override
    protected void onRightClick() {
        if (listener != null) {
            listener.onConfirm();
        } else if (onConfirmListener != null) {
            // With an OnConfirmListener, the right button opens the pay-password setup instead of
            // confirming.
            onConfirmListener.openSetPassword();
        }
    }
}
