/*
 * Collects a six-character payment password twice and sends it with one of three WalletHttpManager
 * requests chosen by fromKey. Each start method puts fromKey in the extras, plus either a
 * validation token or a name and ID number; initData reads them back and sets the title. submitPwd
 * validates the input and dispatches: fromKey 4 sets the password with identity data, 3 or 6
 * resets it with the token, and any other value uses the plain set request. Each request first
 * shows a loading dialog and passes a callback holding this activity.
 */
package com.velnetor.neteaselib.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.utils.ClickUtil;
import com.velnetor.neteaselib.base.utils.EditTextUtils;
import com.velnetor.neteaselib.base.utils.StringUtils;
import com.velnetor.neteaselib.base.utils.ToastUtil;
import com.velnetor.neteaselib.base.view.ClearEditText;
import com.velnetor.neteaselib.base.view.TitleBar;
import com.velnetor.neteaselib.wallet.http.WalletHttpManager;

/**
 * @描述: 设置支付密码
 */

public class SetPayPwdActivity extends BaseActivity {

    /**
     * Filled only for fromKey 4 and sent by setPwdByIdentity.
     */
    String name;
    String idCardNum;
    /**
     * Filled only for fromKey 3 or 6 and sent by setPwdByToken.
     */
    private String valiToken;

    private ClearEditText pwdEdit;
    private ClearEditText confirmPwdEdit;

    private Button confirmButton;

    /**
     * 从什么界面跳过来
     */
    int fromKey = -1;

    /**
     * For routes that need no extra data, e.g. fromKey 2 from the security settings screen, which
     * ends in setPayPwd.
     */
    public static void start(Activity context, int fromKey) {
        Intent intent = new Intent(context, SetPayPwdActivity.class);
        Bundle data = new Bundle();
        data.putInt("fromKey", fromKey);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    /**
     * For fromKey 3 or 6, whose token initData stores in valiToken for resetPwdByToken.
     */
    public static void startWithToken(Activity context, int fromKey, String valiToken) {
        Intent intent = new Intent(context, SetPayPwdActivity.class);
        Bundle data = new Bundle();
        data.putInt("fromKey", fromKey);
        data.putString("valiToken", valiToken);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    /**
     * For fromKey 4, whose name and ID number initData stores for setPwdWithIdentity.
     */
    public static void startWithIdentity(Activity context, String name, String idCardNum, int fromKey) {
        Intent intent = new Intent(context, SetPayPwdActivity.class);
        Bundle data = new Bundle();
        data.putString("name", name);
        data.putString("idCardNum", idCardNum);
        data.putInt("fromKey", fromKey);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    private void setPwdByToken(String newPwd) {
        DialogManager.getInstance().showLoadingWithListener(activity, "", this);

        WalletHttpManager.resetPwdByToken(activity, userId, thirdToken, valiToken, newPwd, new ModifyPwdCallback(this));
    }

    private void setPwdByIdentity(String newPwd) {
        DialogManager.getInstance().showLoadingWithListener(activity, "", this);

        WalletHttpManager.setPwdWithIdentity(activity, userId, thirdToken, name, idCardNum, newPwd, new IdentityPwdCallback(this));
    }

    private void setPwdNew(String confirmPwd) {
        DialogManager.getInstance().showLoadingWithListener(activity, "", this);
        WalletHttpManager.setPayPwd(activity, userId, thirdToken, confirmPwd,new SetPwdCallback(this));

    }

    private void submitPwd() {
        String pwd = pwdEdit.getText().toString().trim();
        String confirmPwd = confirmPwdEdit.getText().toString().trim();

        // The length is counted after trim, so "12345" or "1234567" both get the format error
        // toast.
        if (StringUtils.isEmpty(pwd) || pwd.length() != 6) {
            ToastUtil.showToast(activity, getString(R.string.jrmf_w_set_pwd_error));
        } else if (!pwd.equals(confirmPwd)) {
            ToastUtil.showToast(activity, getString(R.string.jrmf_w_pwd_not_same));
        } else {
            // Example: fromKey 6 with "123456" typed twice calls resetPwdByToken with the
            // valiToken from the extras.
            if (fromKey == 4) {
                setPwdByIdentity(confirmPwd);

            } else if (
                    fromKey == 3
                            || fromKey == 6) {
                setPwdByToken(confirmPwd);

            } else {
                setPwdNew(confirmPwd);

            }

        }

    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);

        pwdEdit = (ClearEditText) findViewById(R.id.cet_pwd);
        confirmPwdEdit = (ClearEditText) findViewById(R.id.cet_confirm_pwd);

        confirmButton = (Button) findViewById(R.id.btn_confirm);

        // The keyboard opens on the first field as soon as the views are bound.
        EditTextUtils.showKeyboard(pwdEdit);

    }

    @Override
    protected void initData(Bundle extras) {
        // Values are read from extras. When it is null, fromKey keeps -1 and no title
        // is set here.
        if (extras != null) {
            // Bundle.getInt returns 0 for a missing key; 0 matches no branch below, so no title is
            // set and submitPwd falls through to setPayPwd.
            fromKey = extras.getInt("fromKey");

            // 1, 2, 4, 5 and 8 all show the set-password title; only 3 and 6 show the
            // change-password title and read a token.
            if (fromKey == 4) {
                name = extras.getString("name");
                idCardNum = extras.getString("idCardNum");
                titleBar.setTitle("设置支付密码");
            } else if (fromKey == 3
                    || fromKey == 6) {
                titleBar.setTitle("修改支付密码");
                valiToken = extras.getString("valiToken");

            } else if (fromKey == 5) {
                titleBar.setTitle("设置支付密码");

            } else if (fromKey == 2) {
                titleBar.setTitle("设置支付密码");
            }
            else if (fromKey == 8) {
                titleBar.setTitle("设置支付密码");
            }
            else if (fromKey == 1) {
                titleBar.setTitle("设置支付密码");
            }
        }

    }

    @Override
    public void setListener() {
        titleBar.getIvBack().setOnClickListener(this);
        confirmButton.setOnClickListener(this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_set_pay_pwd;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.btn_confirm) {
            // ClickUtil.isFastClick drops rapid repeat taps so that one press sends one request.
            if(!ClickUtil.isFastClick()){
                submitPwd();
            }

        }
    }
}
