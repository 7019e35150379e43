/*
 * Fills MyWalletActivity's wallet header from the reply with the card count, balance and frozen
 * amount.
 */
package com.velnetor.neteaselib.wallet.ui;

import android.view.View;

import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;
import com.velnetor.neteaselib.base.utils.StringUtils;

import org.json.JSONObject;

/**
 * Shows the wallet: bound cards, balance and frozen amount (the frozen row only when there is one).
 */
class WalletInfoCallback extends HttpCallBack {

    private final MyWalletActivity activity;

    WalletInfoCallback(MyWalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response, JrmfClientException e) {
        DialogManager.getInstance().dismissLoading();
        if (e != null) {
            return;
        }
        // Missing fields show "0" and "0.00"; freezeAmount has no default given, so a missing one
        // reads as empty text.
        activity.cardNumText.setText(response.optString("cardNum", "0"));
        activity.changeText.setText(response.optString("balance", "0.00"));
        String freeze = response.optString("freezeAmount");
        activity.freezeText.setText(freeze);
        // The frozen row shows only when the amount parses above zero: "12.50" shows it, "0.00"
        // hides it.
        activity.freezeLayout.setVisibility(StringUtils.toFloat(freeze) > 0 ? View.VISIBLE : View.GONE);
    }
}
