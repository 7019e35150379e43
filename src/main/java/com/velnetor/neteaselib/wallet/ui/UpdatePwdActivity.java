/*
 * Binds a password field and a submit button and sets a fixed title. On submit, the trimmed input
 * is checked for a length of exactly six, and a toast is shown if it is empty or has any other
 * length.
 */
package com.velnetor.neteaselib.wallet.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.utils.EditTextUtils;
import com.velnetor.neteaselib.base.utils.StringUtils;
import com.velnetor.neteaselib.base.utils.ToastUtil;
import com.velnetor.neteaselib.base.view.ClearEditText;
import com.velnetor.neteaselib.base.view.TitleBar;

/**
 * Screen with a single password field. Submit runs the six-character check in checkPwdLength.
 */
public class UpdatePwdActivity extends BaseActivity {
    private ClearEditText pwdEdit;
    private Button submitButton;

    /**
     * 校验密码为6位
     */
    private void checkPwdLength() {
        // Trimming means surrounding spaces do not count. For example, " 123456 " passes, while
        // "12345" and "1234567" both show the error toast.
        String text = pwdEdit.getText().toString().trim();
        if (StringUtils.isEmpty(text) || text.length() != 6)
            ToastUtil.showToast(activity, getString(R.string.jrmf_w_set_pwd_error));
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        pwdEdit = (ClearEditText) findViewById(R.id.cet_pwd);
        submitButton = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected void initData(Bundle extras) {
        titleBar.setTitle("修改支付密码");
    }

    @Override
    public void setListener() {
        titleBar.getIvBack().setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Applied to the password field while listeners are set up.
        EditTextUtils.initEditText(pwdEdit);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_update_pwd;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.btn_submit) {
            checkPwdLength();

        }
    }
}
