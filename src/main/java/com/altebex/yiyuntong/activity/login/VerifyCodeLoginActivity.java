/*
 * Signs in with an SMS code for the number passed in as the loginMobile extra. Requesting a code
 * passes the number to the presenter through setPassword. setExpectedCode stores the code that
 * login compares against, and updateCountdown shows the resend wait. Login checks the typed code
 * and number, then calls setConfirmPassword and clearPassword. onLoginSuccess broadcasts and
 * closes the page, and onDestroy stops the countdown.
 */
package com.altebex.yiyuntong.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.mvp.contract3.PasswordView;
import com.altebex.yiyuntong.mvp.presenter5.SmsCodePresenter;
import com.altebex.yiyuntong.mvp.view.VerifyCodeView;
import com.altebex.yiyuntong.utils.PopupPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VerifyCodeLoginActivity extends BaseActivity implements View.OnClickListener,VerifyCodeView {

    private EditText mobileEdit, verifyCodeEdit;
    private Button verifyCodeButton;
    /**
     * Null until setExpectedCode runs, so no typed code can match before one has been received.
     */
    private String expectedCode;
    private PasswordView presenter;
    private TextView smsTextView;//发短信验证入口
    private String loginMobile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_code_login_layout);
        setPageTitle("验证码登录");
        showReturnButton();
        smsTextView= (TextView) findViewById(R.id.set_duanxin);
        smsTextView.setOnClickListener(this);
        smsTextView.setVisibility(View.INVISIBLE);
        loginMobile=getIntent().getStringExtra("loginMobile");
        mobileEdit=(EditText)findViewById(R.id.edt_login_name);
        verifyCodeEdit=(EditText)findViewById(R.id.edt_verify_code);
        verifyCodeButton=(Button)findViewById(R.id.verify_code_btn);
        verifyCodeButton.setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        presenter = new SmsCodePresenter(this, this, this, navigator);
        mobileEdit.setText(loginMobile);
        // The loginMobile extra must be present, since its length is read to put the cursor at the
        // end.
        mobileEdit.setSelection(loginMobile.length());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((SmsCodePresenter) presenter).stopCountdown();
    }

    @Override
    public void onClick(View view) {
        // Every click, the SMS entry included, first requires a well-formed number in the field.
        if (!MiscUtils.isMobileNumber(getTrimmedInput(mobileEdit))) {
            showToast("请输入正确的手机号码");
            return;
        }
        if (view.getId() == R.id.verify_code_btn) {
            if(!loginMobile.equalsIgnoreCase(getTrimmedInput(mobileEdit))){
                showToast("手机号输入错误");
                return;
            }
            presenter.setPassword(getTrimmedInput(mobileEdit));
        } else if (view.getId() == R.id.login_btn) {
            // The number must still equal loginMobile ignoring case, so a changed field fails with
            // a code error even when the code is right.
            if (!getTrimmedInput(verifyCodeEdit).equals(expectedCode) || !loginMobile.equalsIgnoreCase(getTrimmedInput(mobileEdit))) {
                showToast("验证码错误");
                return;
            }
            presenter.setConfirmPassword(getTrimmedInput(mobileEdit));
            presenter.clearPassword();
        }
        // 短信设置
        else if (view.getId() == R.id.set_duanxin) {
            showSmsVerifyOption();
        }
    }
    //发短信验证弹窗
    private void showSmsVerifyOption(){
        List<String> items = new ArrayList<>();
        items.add("发送短信给示例平台验证");
        PopupPicker popupPicker = new PopupPicker(this);
        popupPicker.setAdapterColor(R.color.red_FF2A00);
        popupPicker.showTextPicker(smsTextView, items);
        popupPicker.setItemSelectedListener(new PopupPicker.ItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int positon) {
                Uri uri = Uri.parse("smsto:" + "106900000000");
                // nextInt(9000) + 1000 gives a four-digit body from 1000 to 9999; the value is not
                // stored.
                int verifyCode = new Random().nextInt(9000)
                        + 1000;
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", String.valueOf(verifyCode));
                startActivity(intent);
            }
        });
    }
    @Override
    public void updateCountdown(int second) {
        // Only the SMS entry and the button text change; the button's clickability is left as is.
        if (second == 0) {// 超时,改变按钮显示
            smsTextView.setVisibility(View.VISIBLE);
            verifyCodeButton.setText("获取验证码");
        } else {
            smsTextView.setVisibility(View.INVISIBLE);
            verifyCodeButton.setText(second + "秒后重发");
        }
    }

    @Override
    public void setExpectedCode(String verifyCode) {
        this.expectedCode = verifyCode;
    }

    @Override
    public void onLoginSuccess() {
        // Broadcasts a fixed action so receivers elsewhere learn of the code login before this
        // page closes.
        sendBroadcast(new Intent("com.alteBex.microSalary.verifyLogin"));
        presenter.toggleVisibility();
        finish();
    }
}
