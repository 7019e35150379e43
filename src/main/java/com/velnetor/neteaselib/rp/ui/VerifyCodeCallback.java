package com.velnetor.neteaselib.rp.ui;

import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;

import org.json.JSONObject;

/**
 * The SMS code of a card payment was sent: keep the request token the payment repeats and count
 * down before it can be sent again.
 */
class VerifyCodeCallback extends HttpCallBack {

    private final PayTypeActivity activity;

    VerifyCodeCallback(PayTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response, JrmfClientException e) {
        DialogManager.getInstance().dismissLoading();
        if (e != null) {
            return;
        }
        activity.requestToken = response.optString("requestToken", activity.requestToken);
        if (activity.countDownTimer != null) {
            activity.countDownTimer.cancel();
        }
        activity.countDownTimer = activity.new CodeCountDownTimer(60 * 1000, 1000);
        activity.countDownTimer.start();
    }
}
