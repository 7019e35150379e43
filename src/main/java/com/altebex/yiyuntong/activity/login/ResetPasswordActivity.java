/*
 * Sets a new password for the mobile number passed in the intent. onClick checks that the password
 * is non-empty, at least 6 characters after trimming and equal to the confirmation. It then hands
 * the number and the uppercase MD5 of the password to the PasswordResetPresenter; onPasswordReset
 * runs on success and closes this screen.
 */
package com.altebex.yiyuntong.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.altebex.sdk.event.PasswordResetEvent;
import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.mvp.contract3.InputFieldView;
import com.altebex.yiyuntong.mvp.presenter5.PasswordResetPresenter;
import com.altebex.yiyuntong.mvp.view.ResetPasswordView;

import org.greenrobot.eventbus.EventBus;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener, ResetPasswordView {

    private EditText pwdEdt;
    private EditText pwdConfirmEdt;
    private InputFieldView presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password_layout);
        showReturnButton();
        setPageTitle("重置密码");
        pwdEdt = (EditText) findViewById(R.id.pwd);
        pwdConfirmEdt = (EditText) findViewById(R.id.pwdtoo);
        findViewById(R.id.leave_save_info).setOnClickListener(this);
        presenter = new PasswordResetPresenter(this, this);
    }

    @Override
    public void onClick(View v) {
        // Any click runs these checks; only the save button is given this listener.
        if (TextUtils.isEmpty(getTrimmedInput(pwdEdt))) {
            showToast("请输入密码");
        } else if (getTrimmedInput(pwdEdt).length() < 6) {
            showToast("密码必须不小于6位");
        } else if (!getTrimmedInput(pwdEdt).equals(getTrimmedInput(pwdConfirmEdt))) {
            showToast("两次输入密码不一致");
        } else {
            // The mobile extra goes first, then the hashed password, then clearInput once both are
            // set.
            presenter.setText(getIntent().getStringExtra("mobile"));
            // Only the hash of the trimmed text is sent, so " secret1 " is hashed as "secret1".
            presenter.setHint(MiscUtils.md5Upper(getTrimmedInput(pwdEdt)));
            presenter.clearInput();
        }
    }

    @Override
    public void onPasswordReset() {
        // RegisterActivity listens for PasswordResetEvent(1) and closes itself. RESULT_OK is returned to
        // the caller.
        EventBus.getDefault().post(new PasswordResetEvent(1));
        setResult(RESULT_OK);
        navigator.finishHost();
    }

}
