/*
 * Screen for two flows, chosen by the "flag" extra: with "changePwd" it checks a verification code
 * for the current number and then opens ResetPasswordActivity, otherwise it checks a code for a
 * different number and passes that number to presenter.setVerifyCode. The reget button passes the
 * entered number to the presenter and records it in codeMobile. The code that arrives through
 * showVerifyCode is kept in verifyCode. Submit goes ahead only when the typed code and the number
 * field both match these stored values. The presenter is released in onDestroy.
 */
package com.altebex.yiyuntong.activity.main.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.altebex.sdk.event.PasswordResetEvent;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.login.ResetPasswordActivity;
import com.altebex.yiyuntong.mvp.contract3.LoginView;
import com.altebex.yiyuntong.mvp.presenter5.MobileChangePresenter;
import com.altebex.yiyuntong.mvp.view.ChangeMobileView;
import com.altebex.yiyuntong.session.AppSettings;

import org.greenrobot.eventbus.Subscribe;

public class UserChangeMobileActivity extends BaseActivity implements View.OnClickListener, ChangeMobileView{

	private EditText mobileEdit,verifyCodeEdit;
	private Button regetButton;
	private LoginView presenter;
	
	/**
	 * verifyCode and codeMobile stay null until the reget button and showVerifyCode have run, so a
	 * submit before then fails the match check, because equals(null) is false.
	 */
	private String verifyCode,action,codeMobile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_mobile_layout);
		showReturnButton();
		mobileEdit = findViewById(R.id.mobile_edit);
		action = getIntent().getStringExtra("flag");
		verifyCodeEdit = findViewById(R.id.verify_code_edit);
		regetButton = findViewById(R.id.reget_verify_code_btn);
		setTextById(R.id.current_mobile, "当前手机号："+AppSettings.getInstance().getUsername());
		
		// Reset mode pre-fills the current username as the number and hides the change hint,
		// leaving only the code to type.
		if("changePwd".equals(action)){
			setPageTitle("重置密码");
			findViewById(R.id.change_mobile_hint).setVisibility(View.GONE);
			mobileEdit.setText(AppSettings.getInstance().getUsername());
			verifyCodeEdit.requestFocus();

		}else{
			setPageTitle("更换手机号");
		}

		presenter = new MobileChangePresenter(this, this, this);
		findViewById(R.id.submit_btn).setOnClickListener(this);
		regetButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.reget_verify_code_btn){
			if(TextUtils.isEmpty(getTrimmedInput(mobileEdit))){
				showToast("请填写手机号");
			}else{
				if("changePwd".equals(action)){
					// codeMobile records which number the code was requested for, so editing the
					// field afterwards makes submit report a wrong code.
					codeMobile = getTrimmedInput(mobileEdit);
					presenter.setAccount(getTrimmedInput(mobileEdit));

				}else{
					//判断输入的手机号是否为当前的
					if(AppSettings.getInstance().getUsername().equals(getTrimmedInput(mobileEdit))){
						showToast("请填写与当前不同的手机号码");
						return;
					}
					codeMobile = getTrimmedInput(mobileEdit);
					presenter.setPassword(getTrimmedInput(mobileEdit));
				}

			}
		}else if(v.getId() == R.id.submit_btn){
			if(TextUtils.isEmpty(getTrimmedInput(verifyCodeEdit))){
				showToast("请填写验证码");
			}else if(!getTrimmedInput(verifyCodeEdit).equals(verifyCode) || !getTrimmedInput(mobileEdit).equals(codeMobile)){
				showToast("验证码错误");
			}else{
				if("changePwd".equals(action)){
					Intent intent=new Intent(this,ResetPasswordActivity.class);
					intent.putExtra("mobile",getTrimmedInput(mobileEdit));
					startActivity(intent);

				}else {
					presenter.setVerifyCode(getTrimmedInput(mobileEdit));
				}

			}
		}
	}
	/**
	 * Finishes this screen only when the event carries code 1; any other code is ignored.
	 */
	@Subscribe
	public void onPwdRestSuccess(PasswordResetEvent codeHolder) {
		if(codeHolder.code == 1){
			finish();
		}

	}


	@Override
	public void showCountdown(int num) {
		// A count of 0 restores the original label; for example, 42 shows "42秒后重新获取".
		if(num ==0){
			regetButton.setText("获取验证码");
		}else{
			regetButton.setText(num+"秒后重新获取");
		}
	}
	@Override
	public void showVerifyCode(String code) {
		verifyCode = code;
	}
	@Override
	public void onChangeSucceeded() {
		// RESULT_OK is set before the host finishes so the caller can tell that the change went
		// through.
		setResult(RESULT_OK);
		navigator.finishHost();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.clearLogin();
	}
}
