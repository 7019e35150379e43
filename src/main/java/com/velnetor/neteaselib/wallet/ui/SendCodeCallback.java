/*
 * After the SMS code is sent, stores the reqCode from the reply on GetPwdActivity and locks its
 * send button for 60 seconds. While locked the button shows the seconds left. When the time runs
 * out the button is re-enabled as a resend button.
 */
package com.velnetor.neteaselib.wallet.ui;

import android.os.CountDownTimer;

import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;

import org.json.JSONObject;

/**
 * The SMS code was sent: keep the request code the check repeats and count down before another send.
 */
class SendCodeCallback extends HttpCallBack {

    private final GetPwdActivity activity;

    SendCodeCallback(GetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response, JrmfClientException e) {
        DialogManager.getInstance().dismissLoading();
        if (e != null) {
            return;
        }
        activity.reqCode = response.optString("reqCode");
        // Made unclickable at once, so a second tap cannot send again while the countdown runs.
        activity.sendCodeText.setClickable(false);
        activity.countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds, rounded down by integer division: 59500 ms left shows "59秒".
                activity.sendCodeText.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                activity.sendCodeText.setText("重新发送");
                activity.sendCodeText.setClickable(true);
            }
        }.start();
    }
}
