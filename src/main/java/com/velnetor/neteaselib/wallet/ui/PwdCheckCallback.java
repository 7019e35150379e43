/*
 * After the current pay password is accepted, opens SetPayPwdActivity with 3 and the valiToken
 * from the reply, then closes the check screen. On error only the loading dialog closes and the
 * check screen stays. A missing valiToken is passed on as empty text.
 */
package com.velnetor.neteaselib.wallet.ui;

import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;

import org.json.JSONObject;

/**
 * The pay password is right: changing it goes on with the token the check gave.
 */
class PwdCheckCallback extends HttpCallBack {

    private final PwdCheckActivity activity;

    PwdCheckCallback(PwdCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response, JrmfClientException e) {
        DialogManager.getInstance().dismissLoading();
        if (e != null) {
            return;
        }
        SetPayPwdActivity.startWithToken(activity, 3, response.optString("valiToken"));
        activity.finish();
    }
}
