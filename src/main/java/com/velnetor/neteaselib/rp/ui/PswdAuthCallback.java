package com.velnetor.neteaselib.rp.ui;

import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;
import com.velnetor.neteaselib.base.utils.ToastUtil;

import org.json.JSONObject;

/**
 * Real name and pay password were set together. The screen closes; on failure it stays for another try.
 */
class PswdAuthCallback extends HttpCallBack {

    private final SettingPswdActivity activity;

    PswdAuthCallback(SettingPswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response, JrmfClientException e) {
        DialogManager.getInstance().dismissLoading();
        if (e != null) {
            return;
        }
        ToastUtil.showToast(activity, "实名认证成功，支付密码已设置");
        activity.finish();
    }
}
