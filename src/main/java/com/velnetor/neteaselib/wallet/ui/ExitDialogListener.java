package com.velnetor.neteaselib.wallet.ui;

import com.velnetor.neteaselib.base.fragment.ConfirmDialog;

/**
 * The "give up real-name check?" dialog: its left button (确定) leaves the screen, its right one
 * (取消) stays.
 */
class ExitDialogListener implements ConfirmDialog.OnConfirmListener {

    private final IdentityAuthenActivity activity;

    ExitDialogListener(IdentityAuthenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.dialog.dismiss();
        activity.finish();
    }

    @Override
    public void openSetPassword() {
        activity.dialog.dismiss();
    }
}
