/*
 * Once the recharge order is created, dismisses the loading dialog and opens the pay-password
 * dialog for the card named in the reply. On error nothing more happens.
 */
package com.velnetor.neteaselib.wallet.ui;

import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;

import org.json.JSONObject;

/**
 * The recharge order was made: the pay password confirms it with the chosen card.
 */
class RechargeCallback extends HttpCallBack {

    private final RechargeActivity activity;

    RechargeCallback(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response, JrmfClientException e) {
        DialogManager.getInstance().dismissLoading();
        if (e != null) {
            return;
        }
        // optString gives empty text if bankCardId is missing, and the dialog still opens.
        activity.showPwdDialog(response.optString("bankCardId"));
    }
}
