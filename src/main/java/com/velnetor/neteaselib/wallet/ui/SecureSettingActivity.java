/*
 * Shows the wallet security menu with three rows: set, recover and change the payment password.
 * Each tap goes to its own screen. On start it shows a loading dialog and requests account info
 * through WalletHttpManager, with a callback holding this activity; refresh() repeats that
 * request. The set-password row picks password setup or identity check from identityStatus and
 * payPwdStatus, which are read here but not assigned in this class.
 */
package com.velnetor.neteaselib.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.view.TitleBar;
import com.velnetor.neteaselib.wallet.http.WalletHttpManager;

/**
 * @描述: 安全设置
 */

public class SecureSettingActivity extends BaseActivity {

    RelativeLayout setPwdLayout;
    RelativeLayout getPwdLayout;
    RelativeLayout updatePwdLayout;

    /**
     * Defaults to false and is passed unchanged to GetPwdActivity; nothing in this class sets it.
     */
    boolean pwdSet = false;


    /**
     * Both status fields are package-private and default to 0; a value of 1 in either sends the
     * set-password tap straight to password setup.
     */
    int identityStatus;
    int payPwdStatus;


    public static void start(Activity context) {
        Intent intent = new Intent(context, SecureSettingActivity.class);
        context.startActivity(intent);
    }

    private void queryAccountInfo() {

        WalletHttpManager.getAccountInfo(activity, userId, thirdToken, new SecureSettingAccountCallback(this));
    }

    private void openGetPwd() {
        GetPwdActivity.start(this, pwdSet);
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        setPwdLayout = (RelativeLayout) findViewById(R.id.rl_set_pwd);
        getPwdLayout = (RelativeLayout) findViewById(R.id.rl_get_pwd);
        updatePwdLayout = (RelativeLayout) findViewById(R.id.rl_update_pwd);

    }

    @Override
    protected void initData(Bundle extras) {
        titleBar.setTitle("安全设置");
        DialogManager.getInstance().showLoading(this, "加载中...");
        queryAccountInfo();
    }

    @Override
    public void setListener() {
        titleBar.getIvBack().setOnClickListener(this);
        setPwdLayout.setOnClickListener(this);
        getPwdLayout.setOnClickListener(this);
        updatePwdLayout.setOnClickListener(this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_secure_setting;
    }

    /**
     * Public entry point that reruns the account query, without the loading dialog that initData
     * shows first.
     */
    public void refresh() {
        queryAccountInfo();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.rl_update_pwd) {
            // 2 is the fromKey passed to each screen started from this activity; in
            // SetPayPwdActivity it gives the set-password title and the plain setPayPwd request.
            PwdCheckActivity.start(this, 2);

        } else if (id == R.id.rl_get_pwd) {
            openGetPwd();

        } else if (id == R.id.rl_set_pwd) {
            // With identityStatus 0 and payPwdStatus 0, the defaults, the user is sent to
            // IdentityAuthenActivity instead.
            if (identityStatus == 1 || payPwdStatus == 1) {
                SetPayPwdActivity.start(this, 2);
            } else {
                IdentityAuthenActivity.start(this, 2);
            }

        }
    }
}
