/*
 * Verifies a user by name, ID number and phone with an SMS code, using two server calls.
 * sendVerifyCode validates all three fields and asks the server to send a code. On success it
 * stores the returned verifyKey, sets codeSent and starts a 60-second countdown on the send link.
 * submitVerifyCode then sends verifyKey with the typed code and finishes the activity when the
 * call returns without error. The next button looks enabled only while the code field has text,
 * and onDestroy cancels any running countdown.
 */
package com.velnetor.neteaselib.rp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;
import com.velnetor.neteaselib.base.utils.EditTextUtils;
import com.velnetor.neteaselib.base.utils.StringUtils;
import com.velnetor.neteaselib.base.utils.ToastUtil;
import com.velnetor.neteaselib.base.view.ClearEditText;
import com.velnetor.neteaselib.rp.http.PaymentApi;

import org.json.JSONObject;

public class CheckAuthActivity extends BaseActivity {
    private ClearEditText nameEdit;
    private ClearEditText identityEdit;
    private ClearEditText phoneEdit;
    private ClearEditText codeEdit;
    private Button nextButton;
    /**
     * Returned by a successful send and passed back unchanged on submit. It stays null until a
     * send succeeds, and each later send replaces it.
     */
    String verifyKey;
    /**
     * Created anew on each successful send. It is null before the first send and after onDestroy.
     */
    SendCodeTimer countDownTimer;
    private TextView sendCodeText;
    /**
     * Set to true after the first successful send and never reset, so it also stays true across
     * later resends.
     */
    boolean codeSent = false;


    /**
     * 供外部调用接口
     *
     * @param activity 上下文
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CheckAuthActivity.class);
        activity.startActivity(intent);
    }


    // 重新获取验证码倒数计时
    public class SendCodeTimer extends CountDownTimer {
        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends the link becomes tappable again so a new code can be
            // requested.
            sendCodeText.setText("重新发送");
            sendCodeText.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59,500 ms left shows as 59秒. Clickability is cleared
            // on every tick, which keeps the link disabled for the whole countdown.
            sendCodeText.setText(millisUntilFinished / 1000 + "秒");
            sendCodeText.setClickable(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_check_auth;
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            // Cancelling stops further ticks from writing to sendCodeText after the activity is
            // gone.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void initViews() {
        nameEdit = (ClearEditText) findViewById(R.id.et_username);
        identityEdit = (ClearEditText) findViewById(R.id.et_identity);
        phoneEdit = (ClearEditText) findViewById(R.id.et_userphone);
        codeEdit = (ClearEditText) findViewById(R.id.et_vcode);
        sendCodeText = (TextView) findViewById(R.id.tv_send_code);
        nextButton = (Button) findViewById(R.id.btn_next);

        // Starts disabled because the code field is empty. The watcher in initListeners turns it
        // on once something is typed there.
        setNextEnabled(false);
        EditTextUtils.showSoftInput(nameEdit);
    }

    @Override
    public void initListeners() {
        actionBarView.getIvBack().setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness is checked here, so a single character enables the button. Field
                // and code checks happen later, in submitVerifyCode.
                if (StringUtils.isNotEmpty(s.toString())) {
                    setNextEnabled(true);
                } else {
                    setNextEnabled(false);
                }
            }
        });
    }

    /**
     * Keeps the button's look tied to its state: white text on the common button background when
     * enabled, black text on a gray rounded background when disabled.
     */
    private void setNextEnabled(boolean enabled) {
        if (enabled) {
            setViewEnabled(nextButton, true);
            nextButton.setBackgroundResource(R.drawable.jrmf_rp_selector_common_btn);
            nextButton.setTextColor(getResources().getColor(R.color.jrmf_b_white));
        } else {
            setViewEnabled(nextButton, false);
            nextButton.setBackgroundResource(R.drawable.jrmf_rp_bg_gray_round);
            nextButton.setTextColor(getResources().getColor(R.color.jrmf_rp_black));
        }
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.tv_send_code) {
            sendVerifyCode(); // 发送验证码
        } else if (id == R.id.btn_next) {
            submitVerifyCode(); // 提交验证码
        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    /**
     * 提交手机验证码
     */
    private void submitVerifyCode() {
        // Checks run in this order: the three identity fields, then a non-empty code, then that a
        // code was actually sent. The first failure shows its toast and stops the submit.
        if (validateInputs()) {
            String verifyResult = codeEdit.getText().toString();
            if (StringUtils.isEmpty(verifyResult)) {
                ToastUtil.showToast(CheckAuthActivity.this, "请输入验证码");
            } else if (!codeSent) {
                ToastUtil.showToast(CheckAuthActivity.this, "请先获取验证码");
            } else {
                DialogManager.getInstance().showLoading(context, getString(R.string.loading), CheckAuthActivity.this);
                // Sends the stored verifyKey, which comes from the most recent successful send,
                // together with the typed code.
                PaymentApi.checkVerifyCode(context, userId, token, verifyKey, verifyResult, new HttpCallBack() {
                    @Override
                    public void onResponse(JSONObject response, JrmfClientException e) {
                        DialogManager.getInstance().dismissLoading(context);
                        try {
                            // Only a response without a client error closes the screen. On an
                            // error the loading dialog is dismissed and the user can edit and
                            // retry.
                            if (e == null) {
                                finish();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
            }

        }
    }

    /**
     * 获取验证码
     */
    private void sendVerifyCode() {
        if (validateInputs()) {
            EditTextUtils.hideSoftInput(this);
            final String verifyName = nameEdit.getText().toString().trim();
            final String verifyIDCard = identityEdit.getText().toString().trim();
            String verifyPhone = phoneEdit.getText().toString();
            DialogManager.getInstance().showLoading(context, getString(R.string.loading), CheckAuthActivity.this);
            PaymentApi.sendVerifyCode(context, userId, token, verifyName, verifyIDCard,
                    verifyPhone.trim(), new HttpCallBack() {
                        @Override
                        public void onResponse(JSONObject response, JrmfClientException e) {
                            DialogManager.getInstance().dismissLoading(context);
                            try {
                                if (e == null) {
                                    // An empty verified value means a code was sent. Any non-empty
                                    // value means the user is already verified: a toast shows and
                                    // the activity finishes without starting the countdown.
                                    if (StringUtils.isEmpty(response.getString("verified"))) {
                                        verifyKey = response.getString("verifyKey");
                                        codeSent = true;
                                        codeEdit.requestFocus();
                                        // A total of 60 * 1000 ms with a tick every 1000 ms gives
                                        // a 60-second countdown on the send link.
                                        countDownTimer = new SendCodeTimer(60 * 1000, 1000);
                                        countDownTimer.start();
                                    } else {
                                        ToastUtil.showToast(context, "无需重复绑卡。");
                                        finish();
                                    }
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Shared by sending and submitting. The name must be non-blank after trimming, the ID must
     * pass isIdCard and the phone must pass isMobile. Checking stops at the first failure, so only
     * one toast shows.
     */
    final boolean validateInputs() {
        if (StringUtils.isEmpty(nameEdit.getText().toString().trim())) {
            ToastUtil.showToast(CheckAuthActivity.this, "姓名不能为空");
            return false;
        }

        if (!StringUtils.isIdCard(identityEdit.getText().toString().trim())) {
            ToastUtil.showToast(CheckAuthActivity.this, "请输入正确的身份证号");
            return false;
        }

        if (!StringUtils.isMobile(phoneEdit.getText().toString().trim())) {
            ToastUtil.showToast(CheckAuthActivity.this, "请输入正确的手机号码");
            return false;
        }
        return true;
    }
}
