/*
 * Screen for recovering the payment password, shown in one of two forms chosen by the isBind
 * extra. With a bound card, the user enters name, ID number and phone, requests an SMS code
 * through sendBindCode, then submits the six-digit code together with reqCode, which must be
 * non-empty. Without a bound card, only name and ID number are sent to verifyIdentity. Each path
 * checks its fields in order, stops at the first failure with a toast, and passes a callback
 * object created with this activity. The resend countdown is cancelled in onDestroy before
 * BaseActivity cancels pending requests.
 */
package com.velnetor.neteaselib.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewAnimator;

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
 * 描述: 忘记密码.
 */
public class GetPwdActivity extends BaseActivity {

    private ViewAnimator viewAnimator;
    private ClearEditText nameEdit;//姓名
    private ClearEditText idCardEdit;//身份证号
    private Button confirmButton;//确定
    private ClearEditText bindNameEdit;//绑定卡 姓名
    private ClearEditText bindIdCardEdit;//绑定卡 身份证号
    private ClearEditText bindPhoneEdit;//绑定卡 手机号
    private ClearEditText bindCodeEdit;//绑定卡 验证码
    /**
     * sendCodeText, reqCode and countDownTimer are package-private, so other classes in this
     * package, such as the callbacks, can reach them.
     */
    TextView sendCodeText;
    /**
     * Chooses both the displayed form in initData and the request that submit sends; stays false
     * when the intent has no extras.
     */
    private boolean isBind = false;//是否绑定过银行卡
    /**
     * submitBind refuses to verify while this is empty; it is passed to verifyBindCode together
     * with the entered code.
     */
    String reqCode;
    /** The resend countdown SendCodeCallback starts; stopped when the screen closes. */
    CountDownTimer countDownTimer;

    public static void start(Activity activity, boolean isBindCard) {
        Intent intent = new Intent(activity, GetPwdActivity.class);
        Bundle bundle = new Bundle();
        // Read back under the same key in initData.
        bundle.putBoolean("isBind", isBindCard);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    private void sendBindCode() {
        final String userName = bindNameEdit.getText().toString().trim();
        // Validation stops at the first bad field: the name must be non-empty, and the ID and
        // phone must pass the StringUtils format checks.
        if (StringUtils.isEmpty(userName)) {
            ToastUtil.showToast(activity, getString(R.string.jrmf_w_name_error));
            return;
        }
        final String idCardNum = bindIdCardEdit.getText().toString().trim();
        if (!StringUtils.isIdCardNumber(idCardNum)) {
            ToastUtil.showToast(activity, getString(R.string.jrmf_w_id_card_error));
            return;
        }
        final String phoneNum = bindPhoneEdit.getText().toString().trim();
        if (!StringUtils.isPhoneNumber(phoneNum)) {
            ToastUtil.showToast(activity, getString(R.string.jrmf_w_phone_num_error));
            return;
        }
        //发送验证码
        DialogManager.getInstance().showLoading(activity, "", this);
        WalletHttpManager.sendBindCode(activity, userId, thirdToken,
                userName, idCardNum, phoneNum,
                new SendCodeCallback(this));
    }

    private void submit() {
        // Each branch validates only its own form's fields, so only the visible form is read.
        if (isBind) {
            submitBind();
        } else {
            verifyIdentity();
        }
    }

    private void verifyIdentity() {
        String userName = nameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(userName)) {
            ToastUtil.showToast(activity, getString(R.string.jrmf_w_name_error));
            return;
        }
        String idCardNum = idCardEdit.getText().toString().trim();
        if (!StringUtils.isIdCardNumber(idCardNum)) {
            ToastUtil.showToast(activity, getString(R.string.jrmf_w_id_card_error));
            return;
        }
        DialogManager.getInstance().showLoading(activity, "", this);
        WalletHttpManager.verifyIdentity(activity,
                userId,
                thirdToken,
                userName,
                idCardNum,
                new VerifyIdentityCallback(this));
    }

    private void submitBind() {
        String userName = bindNameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(userName)) {
            ToastUtil.showToast(activity, getString(R.string.jrmf_w_name_error));
            return;
        }
        String idCardNum = bindIdCardEdit.getText().toString().trim();
        if (!StringUtils.isIdCardNumber(idCardNum)) {
            ToastUtil.showToast(activity, getString(R.string.jrmf_w_id_card_error));
            return;
        }
        String phone = bindPhoneEdit.getText().toString().trim();
        if (!StringUtils.isPhoneNumber(phone)) {
            ToastUtil.showToast(activity, getString(R.string.jrmf_w_phone_num_error));
            return;
        }

        if (StringUtils.isEmpty(reqCode)) {
            ToastUtil.showToast(activity, getString(R.string.jrmf_w_req_code));
            return;
        }
        String code = bindCodeEdit.getText().toString().trim();
        // After trimming, the code must be exactly six characters, so both empty input and, e.g.,
        // a five-character entry are rejected.
        if (StringUtils.isEmpty(code) || code.length() != 6) {
            ToastUtil.showToast(activity, getString(R.string.jrmf_w_input_code_error));
            return;
        }

        // reqCode links the entered code to the earlier code request.
        WalletHttpManager.verifyBindCode(activity, userId, thirdToken,
                reqCode, code,
                new VerifyBindCodeCallback(this));
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        viewAnimator = (ViewAnimator) findViewById(R.id.viewAnim);
        nameEdit = (ClearEditText) findViewById(R.id.cet_name);
        idCardEdit = (ClearEditText) findViewById(R.id.cet_idCardNum);


        bindNameEdit = (ClearEditText) findViewById(R.id.cet_bind_name);
        bindIdCardEdit = (ClearEditText) findViewById(R.id.cet_bind_idCardNum);
        bindPhoneEdit = (ClearEditText) findViewById(R.id.cet_bind_phone);
        bindCodeEdit = (ClearEditText) findViewById(R.id.cet_bind_code);
        sendCodeText = (TextView) findViewById(R.id.tv_send_code);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        EditTextUtils.showSoftInput(bindNameEdit);

    }

    @Override
    protected void initData(Bundle extras) {
        titleBar.setTitle(getString(R.string.jrmf_w_get_pwd_title));
        if (extras != null) {
            // getBoolean returns false when the key is absent.
            isBind = extras.getBoolean("isBind");

            if (isBind) {
                // Child 0 holds the bound-card form and child 1 the identity form; the keyboard
                // opens on the first field of the chosen form.
                viewAnimator.setDisplayedChild(0);
                EditTextUtils.showSoftInput(bindNameEdit);
            } else {
                viewAnimator.setDisplayedChild(1);
                EditTextUtils.showSoftInput(nameEdit);
            }
        }
    }

    @Override
    public void setListener() {
        titleBar.getIvBack().setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_get_pwd;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_confirm) {
            // ClickUtil.isFastDoubleClick filters rapid repeated taps, so one press does not
            // submit twice.
            if (!ClickUtil.isFastDoubleClick()) {
                submit();
            }
        } else if (id == R.id.tv_send_code && !ClickUtil.isFastDoubleClick()) {
            sendBindCode();
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped before the base teardown so it does not keep ticking for a
        // destroyed screen; null marks it as finished.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
}
