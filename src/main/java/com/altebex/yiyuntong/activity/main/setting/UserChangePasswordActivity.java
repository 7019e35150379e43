/*
 * Password change form that checks the old and new passwords are non-empty and that the
 * confirmation matches. It then passes the MiscUtils.md5Upper values of both passwords to the
 * presenter. When onPasswordChanged is called, the new value is written to the session user data
 * and to the AppSettings token, and then the host closes.
 */
package com.altebex.yiyuntong.activity.main.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.mvp.contract3.EditTextView;
import com.altebex.yiyuntong.mvp.presenter5.PasswordChangePresenter;
import com.altebex.yiyuntong.mvp.view.ChangePasswordView;
import com.altebex.yiyuntong.session.AppSettings;
import com.altebex.yiyuntong.session.UserSession;

public class UserChangePasswordActivity extends BaseActivity implements View.OnClickListener, ChangePasswordView{

	private EditText oldPasswordEdit,newPasswordEdit,confirmEdit;
	private EditTextView presenter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_change_password_layout);
		showReturnButton();
		setPageTitle("密码修改");
		findViewById(R.id.submit_btn).setOnClickListener(this);
		oldPasswordEdit = findViewById(R.id.old_password_edt);
		newPasswordEdit = findViewById(R.id.new_password_edt);
		confirmEdit = findViewById(R.id.confirm_edt);
		
		presenter = new PasswordChangePresenter(this, this);
	}
	/**
	 * Only the submit button is registered, so every click runs these checks in order and shows
	 * just the first failing rule.
	 */
	@Override
	public void onClick(View v) {
		if(TextUtils.isEmpty(getTrimmedInput(oldPasswordEdit))){
			showToast("请输入原密码");
		}else if(TextUtils.isEmpty(getTrimmedInput(newPasswordEdit))){
			showToast("请输入新密码");
		}else if(!getTrimmedInput(confirmEdit).equals(getTrimmedInput(newPasswordEdit))){
			showToast("两次输入的密码不一致");
		}else{
			// setValue takes the old password's hash and setHintText the new one; clearText is
			// called only after both are set.
			presenter.setValue(MiscUtils.md5Upper(getTrimmedInput(oldPasswordEdit)));
			presenter.setHintText(MiscUtils.md5Upper(getTrimmedInput(newPasswordEdit)));
			presenter.clearText();
		}
	}
	@Override
	public void onPasswordChanged() {
		// The new password is read again from the field rather than from a saved value, so the
		// field must not change between submit and this callback.
		UserSession.getInstance().getUserData().setPassword(MiscUtils.md5Upper(getTrimmedInput(newPasswordEdit)));
		AppSettings.getInstance().setToken(MiscUtils.md5Upper(getTrimmedInput(newPasswordEdit)));
		navigator.finishHost();
	}
}
