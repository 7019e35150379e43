/*
 * Confirms before leaving a form with a two-button dialog built on CommonDialog. newInstance
 * passes the message and button texts to the dialog and stores the listener. The left button
 * reports dismissTips and the right one reports dismissTipsAndFinish.
 */
package com.velnetor.neteaselib.base.fragment;

import com.velnetor.neteaselib.base.dialog.CommonDialog;

/**
 * Asks before leaving a form: the left button stays, the right one leaves the screen.
 */
public class TipsDialogFragment extends CommonDialog {

    /**
     * Callbacks for the two buttons. The host decides what each one does.
     */
    public interface TipsDialogListener {
        void dismissTips();

        void dismissTipsAndFinish();
    }

    /**
     * Set only through newInstance, and used on every button click.
     */
    private TipsDialogListener listener;

    /**
     * Use this instead of the constructor, because this is the only place the listener is
     * assigned.
     */
    public static TipsDialogFragment newInstance(String message, String leftText, String rightText, TipsDialogListener listener) {
        TipsDialogFragment dialog = new TipsDialogFragment();
        dialog.setTexts(message, leftText, rightText);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected void onLeftClick() {
        listener.dismissTips();
    }

    @Override
    protected void onRightClick() {
        listener.dismissTipsAndFinish();
    }
}
