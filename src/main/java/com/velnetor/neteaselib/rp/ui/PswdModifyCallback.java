/*
 * Ends a pay-password change: the loading dialog is dismissed for every answer, and only a
 * successful one shows the confirmation toast and closes the screen.
 */
package com.velnetor.neteaselib.rp.ui;

import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;
import com.velnetor.neteaselib.base.utils.ToastUtil;

import org.json.JSONObject;

/**
 * The pay password was changed. The screen closes; on failure it stays for another try.
 */
class PswdModifyCallback extends HttpCallBack {

    private final SettingPswdActivity activity;

    PswdModifyCallback(SettingPswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response, JrmfClientException e) {
        DialogManager.getInstance().dismissLoading();
        // Nothing else happens here on an error, so the user stays on the screen to try again.
        if (e != null) {
            return;
        }
        ToastUtil.showToast(activity, "支付密码修改成功");
        activity.finish();
    }
}
