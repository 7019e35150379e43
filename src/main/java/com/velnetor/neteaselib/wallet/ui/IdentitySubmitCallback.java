package com.velnetor.neteaselib.wallet.ui;

import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;
import com.velnetor.neteaselib.base.utils.ToastUtil;

import org.json.JSONObject;

/**
 * The real name was accepted; the screen closes.
 */
class IdentitySubmitCallback extends HttpCallBack {

    private final IdentityAuthenActivity activity;
    private final String realName;

    /** idCard: the ID number sent with the name; only the name is shown back. */
    IdentitySubmitCallback(IdentityAuthenActivity activity, String realName, String idCard) {
        this.activity = activity;
        this.realName = realName;
    }

    @Override
    public void onResponse(JSONObject response, JrmfClientException e) {
        DialogManager.getInstance().dismissLoading();
        if (e != null) {
            return;
        }
        ToastUtil.showToast(activity, "实名认证成功：" + realName);
        activity.finish();
    }
}
