/*
 * On a successful reply to setting the pay password, dismisses the loading dialog, shows a toast
 * and closes SetPayPwdActivity. On error only the dialog is dismissed, and the screen stays open
 * for another try.
 */
package com.velnetor.neteaselib.wallet.ui;

import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;
import com.velnetor.neteaselib.base.utils.ToastUtil;

import org.json.JSONObject;

/**
 * The pay password was saved; the screen closes.
 */
class IdentityPwdCallback extends HttpCallBack {

    private final SetPayPwdActivity activity;

    IdentityPwdCallback(SetPayPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response, JrmfClientException e) {
        DialogManager.getInstance().dismissLoading();
        if (e != null) {
            return;
        }
        ToastUtil.showToast(activity, "支付密码设置成功");
        activity.finish();
    }
}
