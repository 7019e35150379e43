/*
 * After identity is verified, opens SetPayPwdActivity with 3 and the valiToken from the reply,
 * then closes GetPwdActivity. On error only the loading dialog is dismissed and the screen stays.
 */
package com.velnetor.neteaselib.wallet.ui;

import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;

import org.json.JSONObject;

/**
 * Identity checked: the new pay password is set with the token the check gave.
 */
class VerifyIdentityCallback extends HttpCallBack {

    private final GetPwdActivity activity;

    VerifyIdentityCallback(GetPwdActivity activity) {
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
