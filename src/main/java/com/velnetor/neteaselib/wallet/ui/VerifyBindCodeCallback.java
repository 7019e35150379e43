package com.velnetor.neteaselib.wallet.ui;

import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;

import org.json.JSONObject;

/**
 * The card holder's SMS code checked: the new pay password is set with the token the check gave.
 */
class VerifyBindCodeCallback extends HttpCallBack {

    private final GetPwdActivity activity;

    VerifyBindCodeCallback(GetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response, JrmfClientException e) {
        DialogManager.getInstance().dismissLoading();
        if (e != null) {
            return;
        }
        SetPayPwdActivity.startWithToken(activity, 6, response.optString("valiToken"));
        activity.finish();
    }
}
