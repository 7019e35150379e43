/*
 * A spinner and a message in a horizontal row, built in code with 16dp padding. A touch outside
 * never closes it, and the back key closes it only when a cancel listener was given; that listener
 * is then called.
 */
package com.velnetor.neteaselib.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal dialog with a spinner and a message. Cancelling it (back key) tells the listener,
 * which cancels the screen's pending requests.
 */
public class LoadingDialog extends Dialog {

    public interface CancelListener {
        void onCancel();
    }

    private final TextView messageView;

    public LoadingDialog(Context context, String message, final CancelListener listener) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 16dp to pixels; a density of 3.0 gives 48, and the cast drops any fraction.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        // Padding on the start side only separates the text from the spinner.
        messageView.setPadding(pad, 0, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
        setMessage(message);
        setCanceledOnTouchOutside(false);
        // With no listener the dialog closes only through dismiss, for example dismissLoading.
        setCancelable(listener != null);
        if (listener != null) {
            // The cancel listener runs when the user cancels, not on a plain dismiss, so closing
            // the dialog from code does not cancel requests.
            setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    listener.onCancel();
                }
            });
        }
    }

    public void setMessage(String message) {
        // A null message shows as empty text.
        messageView.setText(message == null ? "" : message);
    }
}
