/*
 * Stores the account's identity and pay-password status on SecureSettingActivity and switches its
 * password rows. With payPwdStatus 1 the find and change rows show and the set row is hidden. Any
 * other value shows only the set row, including a missing field, which optInt reads as 0.
 */
package com.velnetor.neteaselib.wallet.ui;

import android.view.View;

import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;

import org.json.JSONObject;

/**
 * Shows the password rows that fit the account: set a password when none is set, otherwise find or change it.
 */
class SecureSettingAccountCallback extends HttpCallBack {

    private final SecureSettingActivity activity;

    SecureSettingAccountCallback(SecureSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response, JrmfClientException e) {
        DialogManager.getInstance().dismissLoading();
        if (e != null) {
            return;
        }
        // identityStatus is only stored here; these rows depend on payPwdStatus alone.
        activity.identityStatus = response.optInt("identityStatus");
        activity.payPwdStatus = response.optInt("payPwdStatus");
        activity.pwdSet = activity.payPwdStatus == 1;
        activity.setPwdLayout.setVisibility(activity.pwdSet ? View.GONE : View.VISIBLE);
        activity.getPwdLayout.setVisibility(activity.pwdSet ? View.VISIBLE : View.GONE);
        activity.updatePwdLayout.setVisibility(activity.pwdSet ? View.VISIBLE : View.GONE);
    }
}
