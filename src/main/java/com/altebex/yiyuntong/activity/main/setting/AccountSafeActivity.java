/*
 * Shows the account-and-security menu with the user's mobile number and opens screens to change
 * the mobile number or password, set the gesture lock or manage devices. Only the mobile change is
 * started for a result. On RESULT_OK the number is reread from UserSession.
 */
package com.altebex.yiyuntong.activity.main.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.session.UserSession;

/**
 * 账号与安全
 */
public class AccountSafeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Lets onActivityResult tell the mobile-change screen apart, since no other screen here is
     * started for a result.
     */
    private static final int MOBILE_MODIFY_REQUEST_CODE=20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_safe_layout);
        showReturnButton();
        setPageTitle("账号与安全");
        //修改手机
        findViewById(R.id.mobile_modify_btn).setOnClickListener(this);
        //修改密码
        findViewById(R.id.modify_password_btn).setOnClickListener(this);
        //手势密码
        findViewById(R.id.gesture_password_btn).setOnClickListener(this);
        //设备管理
        findViewById(R.id.mobile_manager).setOnClickListener(this);

        setTextById(R.id.user_mobile, UserSession.getInstance().getUserData().getMobile());

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mobile_modify_btn) {
            //修改手机
            navigator.openUserChangeMobile(MOBILE_MODIFY_REQUEST_CODE);

        } else if (v.getId() == R.id.gesture_password_btn) {
            //手势密码
            navigator.openGestureLockSwitch();
        } else if (v.getId() == R.id.modify_password_btn) {
            //修改密码
            navigator.openUserChangePassword();
        } else if (v.getId() == R.id.mobile_manager) {
            //设备管理
            startActivity(new Intent(this, EpdidManagerActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==MOBILE_MODIFY_REQUEST_CODE) {
            if (RESULT_OK==resultCode) {
                // The new number is taken from UserSession, not from the returned Intent, so the
                // screen only shows it if the session was updated.
                setTextById(R.id.user_mobile,UserSession.getInstance().getUserData().getMobile());
            }
        }
    }
}
