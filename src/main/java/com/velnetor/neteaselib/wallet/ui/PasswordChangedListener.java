package com.velnetor.neteaselib.wallet.ui;

import com.velnetor.neteaselib.base.view.passwordview.GridPasswordView;

/**
 * Checks the pay password as soon as its six digits are in.
 */
class PasswordChangedListener implements GridPasswordView.OnPasswordChangedListener {

    private final PwdCheckActivity activity;

    PasswordChangedListener(PwdCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(String psw) {
    }

    @Override
    public void onInputFinish(String psw) {
        activity.checkPassword();
    }
}
