/*
 * Reads the payment password from a GridPasswordView and sends it to WalletApi.checkPayPwd, with
 * PwdCheckCallback receiving the answer. start passes fromKey, which initData stores in fromType.
 * setListener wires the next button and back arrow, plus a PasswordChangedListener that holds this
 * activity.
 */
package com.velnetor.neteaselib.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.utils.EditTextUtils;
import com.velnetor.neteaselib.base.utils.StringUtils;
import com.velnetor.neteaselib.base.utils.ToastUtil;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.view.TitleBar;
import com.velnetor.neteaselib.base.view.passwordview.GridPasswordView;
import com.velnetor.neteaselib.wallet.http.WalletApi;

public class PwdCheckActivity extends BaseActivity {
    int fromType;
    GridPasswordView passwordView;
    private Button nextButton;

    /**
     * 显示页面
     */
    public static void start(Activity context, int fromKey) {
        Intent intent = new Intent(context, PwdCheckActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putInt("fromKey", fromKey);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }

    /**
     * 校验密码
     */
    final void checkPassword() {
        // 获取支付密码输入框中的内容
        String password = passwordView.getPassWord();
        // Only a password of exactly 6 characters goes on. An empty one, or any other length,
        // shows the error toast and sends nothing.
        if (StringUtils.isEmpty(password) || password.length() != 6) {
            ToastUtil.showToast(activity, getString(R.string.jrmf_w_pwd_error));
            return;
        }

        // 密码校验请求
        DialogManager.getInstance().showProgressDialog(activity, getString(R.string.jrmf_w_loading), this);
        // The progress dialog opens before the call, and PwdCheckCallback, holding this activity,
        // receives the result.
        WalletApi.checkPayPwd(activity, userId, thirdToken, password,
                new PwdCheckCallback(this));
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        nextButton = (Button) findViewById(R.id.btn_next);
        passwordView = (GridPasswordView) findViewById(R.id.gpv_pswd);
        // The keyboard is raised on the grid's inner EditText so typing can start at once.
        EditTextUtils.showSoftInput(passwordView.getEditText());
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("密码校验");
        if (bundle == null)
            return;
        // fromType stays 0 when no bundle arrives, and getInt also gives 0 for a missing key.
        fromType = bundle.getInt("fromKey");
    }

    @Override
    public void setListener() {
        titleBar.getIvBack().setOnClickListener(this);
        nextButton.setOnClickListener(this);
        passwordView.setOnPasswordChangedListener(new PasswordChangedListener(PwdCheckActivity.this));
    }


    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_pwd_check;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) { // 返回
            finish();
        } else if (id == R.id.btn_next) { //确定
            // The next button always goes through the length check first, so no request is sent
            // for short input.
            checkPassword();
        }
    }

}
