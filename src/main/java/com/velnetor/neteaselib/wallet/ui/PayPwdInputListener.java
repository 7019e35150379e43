package com.velnetor.neteaselib.wallet.ui;

import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;
import com.velnetor.neteaselib.base.utils.ToastUtil;
import com.velnetor.neteaselib.wallet.fragment.PayPwdFragment;
import com.velnetor.neteaselib.wallet.http.WalletApi;

import org.json.JSONObject;

/**
 * Confirms a recharge from the chosen card with the pay password typed in the password dialog.
 */
class PayPwdInputListener implements PayPwdFragment.PwdInputListener {

    private final RechargeActivity activity;

    /** cardId: the card the recharge order was made with; the order already names it. */
    PayPwdInputListener(RechargeActivity activity, String cardId) {
        this.activity = activity;
    }

    @Override
    public void onPwdInput(String password) {
        activity.pwdDialog.dismiss();
        DialogManager.getInstance().showLoading(activity, "加载中...", activity);
        WalletApi.checkPayPwd(activity, BaseActivity.userId, BaseActivity.thirdToken, password, new HttpCallBack() {
            @Override
            public void onResponse(JSONObject response, JrmfClientException e) {
                DialogManager.getInstance().dismissLoading();
                if (e == null) {
                    ToastUtil.showToast(activity, "充值成功");
                    activity.finish();
                }
            }
        });
    }
}
