package com.velnetor.neteaselib.rp.ui;

import com.velnetor.neteaselib.base.view.passwordview.GridPasswordView;

/**
 * Pays as soon as the six digits (pay password, or the SMS code of a card payment) are in.
 */
class PasswordChangedListener implements GridPasswordView.OnPasswordChangedListener {

    private final PayTypeActivity activity;

    PasswordChangedListener(PayTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(String psw) {
    }

    @Override
    public void onInputFinish(String psw) {
        activity.submitPay();
    }
}
