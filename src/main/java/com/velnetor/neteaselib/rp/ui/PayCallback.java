package com.velnetor.neteaselib.rp.ui;

import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;

import org.json.JSONObject;

/**
 * The answer to a payment. Paid: the send screens are told and closed. A third-party payment
 * answers with the order to hand to that pay app. Not paid: the password is cleared so the user
 * can try again or pick another way.
 */
class PayCallback extends HttpCallBack {

    private final PayTypeActivity activity;

    PayCallback(PayTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response, JrmfClientException e) {
        DialogManager.getInstance().dismissLoading();
        if (e != null) {
            activity.passwordView.clearPassword();
            return;
        }
        if (activity.payMethod == 2) {
            activity.startAlipay(response.optString("orderInfo"));
        } else {
            activity.finishSendActivities();
        }
    }
}
