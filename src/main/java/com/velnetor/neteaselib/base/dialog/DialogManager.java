/*
 * A process-wide instance holds at most one loading dialog: showing a new one dismisses the
 * previous. The context-aware dismiss closes it only when it belongs to the given screen. The
 * confirm, tips and password builders return dialogs without showing them, and each consumes the
 * one-shot cancelable flag, which then resets to true.
 */
package com.velnetor.neteaselib.base.dialog;

import android.app.Activity;
import android.content.Context;

import com.velnetor.neteaselib.base.fragment.ConfirmDialog;
import com.velnetor.neteaselib.base.fragment.TipsDialogFragment;

/**
 * Keeps the one loading dialog of the wallet screens and builds their confirm dialogs.
 */
public class DialogManager {

    /**
     * Created eagerly, so the loading dialog and the flag are shared by every screen.
     */
    private static final DialogManager INSTANCE = new DialogManager();

    private LoadingDialog loadingDialog;
    /**
     * Applies to the next dialog built here only; takeCancelable resets it.
     */
    private boolean cancelable = true;

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public void showLoading(Context context, String message) {
        // Without a listener the loading dialog cannot be cancelled by the back key.
        showLoading(context, message, null);
    }

    public void showLoading(Context context, String message, LoadingDialog.CancelListener listener) {
        // Nothing is shown on an activity that is finishing; contexts that are not activities are
        // not checked.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // The previous dialog is closed first, keeping at most one open.
        dismissLoading();
        loadingDialog = new LoadingDialog(context, message, listener);
        loadingDialog.show();
    }

    /**
     * Same as showLoading with a listener.
     */
    public void showLoadingWithListener(Context context, String message, LoadingDialog.CancelListener listener) {
        showLoading(context, message, listener);
    }

    public void showProgressDialog(Context context, String message, LoadingDialog.CancelListener listener) {
        showLoading(context, message, listener);
    }

    public void dismissLoading() {
        // The reference is cleared even when the dialog is not showing, so a later dismiss does
        // nothing.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /** Dismisses the loading dialog if it belongs to the given screen. */
    public void dismissLoading(Context context) {
        // A null context dismisses whatever is open; otherwise the dialog's own context is
        // unwrapped and compared by identity with the given one.
        if (loadingDialog != null && loadingDialog.getContext() != null
                && (context == null || unwrap(loadingDialog.getContext()) == context)) {
            dismissLoading();
        }
    }

    private static Context unwrap(Context context) {
        // A dialog's context is usually a wrapper around the activity, so it unwraps until it
        // reaches an activity, a non-wrapper, or a base that is null or itself.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            Context base = ((android.content.ContextWrapper) context).getBaseContext();
            if (base == null || base == context) {
                break;
            }
            context = base;
        }
        return context;
    }

    /** Whether the next dialog built here may be cancelled by the back key. */
    public DialogManager setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        // Returns this so it can be chained before a builder, as in setCancelable(false) followed
        // by createConfirmDialog.
        return this;
    }

    public ConfirmDialog createConfirmDialog(Context context, String message, String leftText, String rightText,
                                             ConfirmDialog.OnConfirmListener listener) {
        ConfirmDialog dialog = ConfirmDialog.newInstance(message, leftText, rightText, listener);
        // Reading the flag resets it, so only this dialog gets a false value.
        dialog.setCancelable(takeCancelable());
        return dialog;
    }

    public ConfirmDialog showConfirmDialog(Context context, String message, String leftText, String rightText,
                                           ConfirmDialog.Listener listener) {
        ConfirmDialog dialog = ConfirmDialog.newInstance(message, leftText, rightText, listener);
        dialog.setCancelable(takeCancelable());
        return dialog;
    }

    public TipsDialogFragment showTipsDialog(Context context, String message, String leftText, String rightText,
                                             TipsDialogFragment.TipsDialogListener listener) {
        TipsDialogFragment dialog = TipsDialogFragment.newInstance(message, leftText, rightText, listener);
        dialog.setCancelable(takeCancelable());
        return dialog;
    }

    public PasswordDialog createPasswordDialog(Context context, String title, String leftText, String rightText,
                                               PasswordDialog.Callback callback) {
        PasswordDialog dialog = PasswordDialog.newInstance(title, leftText, rightText, callback);
        dialog.setCancelable(takeCancelable());
        return dialog;
    }

    /**
     * After setCancelable(false), the first dialog built is not cancelable and the next is
     * cancelable again.
     */
    private boolean takeCancelable() {
        boolean value = cancelable;
        cancelable = true;
        return value;
    }
}
