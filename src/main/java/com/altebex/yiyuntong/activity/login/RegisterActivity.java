/*
 * Drives new-user sign-up with a phone number, SMS code, real name and password, or with a name
 * pre-filled from QQ or WeChat authorization through the Umeng SDK. Taps on the get-code and
 * register buttons are checked locally and then handed to the RegisterPresenter, which calls back
 * through RegisterView. onVerifyCodeSent stores the code and its timestamp, onCountdown drives the
 * resend button, showGetCodeMenu offers direct login or password reset, and
 * navigateToCreateOrganization opens the next step for a result. Registration needs a code to have
 * arrived first, because checkRegisterInput rejects an empty verifyCode. The screen also closes
 * when the organization step returns RESULT_OK or when a PasswordResetEvent with code 1 arrives.
 */
package com.altebex.yiyuntong.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.altebex.sdk.event.PasswordResetEvent;
import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.main.setting.UserChangeMobileActivity;
import com.altebex.yiyuntong.mvp.contract3.ContactFormView;
import com.altebex.yiyuntong.mvp.presenter5.RegisterPresenter;
import com.altebex.yiyuntong.mvp.view.RegisterView;
import com.altebex.yiyuntong.session.AppSettings;
import com.altebex.yiyuntong.utils.MaxLengthTextWatcher;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, RegisterView,
        PopupPicker.ItemSelectedListener {

    /**
     * Stays empty until onVerifyCodeSent runs; checkRegisterInput refuses to register while it is
     * empty.
     */
    private String verifyCode = "";
    /**
     * Timestamp that arrived with the code; on register it is passed to the presenter's setId.
     */
    private long codeTimestamp;
    private EditText mobileEdt;
    private EditText verifyCodeEdt;
    private EditText nameEdt;
    private EditText passwordEdt;
    private Button getCodeBtn;
    private TextView sendSmsText;
    private ContactFormView presenter;
    private PopupPicker actionSheet;
    /**
     * Entries of the get-code menu; positions 0 and 1 in onItemSelected map to these two, in this
     * order.
     */
    private List<String> menuItems = new ArrayList<>();

    /**
     * One listener serves both QQ and WeChat at both Umeng stages; errors and cancels only log and
     * show a toast.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int actionType, Map<String, String> data) {
            // 0: 授权完成，继续获取用户资料；2: 已获取用户资料
            if (actionType == 0) {
                if (platform == SHARE_MEDIA.QQ) {
                    // Requests the profile from the same platform and reuses this listener, so the
                    // result comes back with actionType 2.
                    UMShareAPI.get(RegisterActivity.this).getPlatformInfo(RegisterActivity.this, SHARE_MEDIA.QQ,
                            umAuthListener);
                } else {
                    UMShareAPI.get(RegisterActivity.this).getPlatformInfo(RegisterActivity.this, SHARE_MEDIA.WEIXIN,
                            umAuthListener);
                }
            } else if (actionType == 2 && data != null) {
                // Reads name, iconurl and unionid from the profile map; any of them is null if the
                // key is absent.
                String name = data.get("name");
                String icon = data.get("iconurl");
                String unionid = data.get("unionid");
                nameEdt.setText(name);
                presenter.setName(name);
                presenter.setEmail(unionid);
                presenter.setPhone(icon);
                // Index 2 marks QQ and 1 marks WeChat; any platform other than QQ gets 1.
                presenter.setIndex(platform == SHARE_MEDIA.QQ ? 2 : 1);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int actionType, Throwable throwable) {
            LogUtil.w("Umeng register " + platform + " code:" + actionType, throwable.getMessage(), throwable);
            showToast("授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int actionType) {
            LogUtil.w("Umeng register " + platform + " code:" + actionType, "取消授权");
            showToast("取消授权");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        showReturnButton();
        setPageTitle("新用户注册");
        sendSmsText = (TextView) findViewById(R.id.set_duanxin);
        sendSmsText.setOnClickListener(this);
        // Starts hidden. onCountdown shows it at 0 and hides it again on every other tick.
        sendSmsText.setVisibility(View.INVISIBLE);
        mobileEdt = (EditText) findViewById(R.id.edit_register_moblie);
        verifyCodeEdt = (EditText) findViewById(R.id.edit_register_yzma);
        nameEdt = (EditText) findViewById(R.id.edit_register_name);
        passwordEdt = (EditText) findViewById(R.id.edit_register_password);
        menuItems.add("直接登录");
        menuItems.add("重置密码");
        // Length limits: 11 characters for the phone number, 50 for the name and 18 for the
        // password, each with its field label for the watcher.
        mobileEdt.addTextChangedListener(new MaxLengthTextWatcher(this, mobileEdt, 11, "手机号码"));
        nameEdt.addTextChangedListener(new MaxLengthTextWatcher(this, nameEdt, 50, "姓名"));
        passwordEdt.addTextChangedListener(new MaxLengthTextWatcher(this, passwordEdt, 18, "登录密码"));
        findViewById(R.id.qq_register_btn).setOnClickListener(this);
        findViewById(R.id.wx_register_btn).setOnClickListener(this);
        getCodeBtn = (Button) findViewById(R.id.reget_verify_code_btn);
        getCodeBtn.setOnClickListener(this);
        findViewById(R.id.text2).setOnClickListener(this);
        findViewById(R.id.text3).setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);
        ((ToggleButton) findViewById(R.id.splitbutton)).setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checked shows the password as plain text; unchecked masks it again.
                    RegisterActivity.this.passwordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    RegisterActivity.this.passwordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType
                            .TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        // This activity fills the first three arguments, and the shared navigator is the fourth.
        presenter = new RegisterPresenter(this, this, this, navigator);
    }

    /**
     * ResetPasswordActivity posts PasswordResetEvent(1) after a successful reset, so this screen closes as
     * well.
     */
    @Subscribe
    public void onPwdResetSuccess(PasswordResetEvent code) {
        // Events with any code other than 1 are ignored.
        if (code.code == 1) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_submit_btn) {

        } else if (v.getId() == R.id.reget_verify_code_btn) {
            // The mobile number must pass the same checks as for registration before a code is
            // requested.
            if (!checkPhoneInput()) {
                return;
            }
            // The trimmed mobile number is handed to the presenter's setDepartment.
            presenter.setDepartment(getTrimmedInput(mobileEdt));
        } else if (v.getId() == R.id.text2) {
            navigator.openAction(-13);
        } else if (v.getId() == R.id.text3) {
            navigator.openAction(-14);
        } else if (v.getId() == R.id.register_btn) {
            if (!checkRegisterInput()) {
                return;
            }
            // After validation the fields go to the presenter in this order, with an empty title
            // and the stored codeTimestamp; clearForm is called last, once every value is set.
            presenter.setAddress(getTrimmedInput(mobileEdt));
            presenter.setTitle("");
            presenter.setJob(getTrimmedInput(nameEdt));
            presenter.setRemark(getTrimmedInput(passwordEdt));
            presenter.setCompany(getTrimmedInput(verifyCodeEdt));
            presenter.setId(codeTimestamp);
            presenter.clearForm();
        } else if (v.getId() == R.id.set_duanxin) {
            showSendSmsDialog();
        } else if (v.getId() == R.id.qq_register_btn) {
            // Authorization starts only if the app is installed; otherwise a toast asks the user
            // to install it.
            if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
                UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.QQ, umAuthListener);
            } else {
                showToast("请先安装QQ");
            }
        } else if (v.getId() == R.id.wx_register_btn) {
            if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, umAuthListener);
            } else {
                showToast("请先安装微信");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to Umeng first, since the QQ and WeChat logins return here; only
        // RESULT_OK results go further.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // 47 is the request code used by navigateToCreateOrganization, so a finished organization
        // step closes this screen too.
        if (requestCode == 47) {
            finish();
        }
    }

    private void showSendSmsDialog() {
        // A local list, separate from the menuItems field, with a single entry.
        List<String> menuItems = new ArrayList<>();
        menuItems.add("发送短信给平台验证");
        PopupPicker picker = new PopupPicker(this);
        picker.setAdapterColor(R.color.red_FF2A00);
        picker.showTextPicker(sendSmsText, menuItems);
        picker.setItemSelectedListener(new PopupPicker.ItemSelectedListener() {

            @Override
            public void onItemSelected(View view, int position) {
                Uri smsToUri = Uri.parse("smsto:10690000000");
                // nextInt(9000) yields 0 to 8999, so the SMS body holds a number from 1000 to
                // 9999; the field verifyCode is set only by onVerifyCodeSent.
                int verifyCode = new Random().nextInt(9000) + 1000;
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", String.valueOf(verifyCode));
                startActivity(intent);
            }
        });
    }

    private boolean checkRegisterInput() {
        if (!checkPhoneInput()) {
            return false;
        }
        // Only checks that a code has arrived; the typed code goes to the presenter in onClick.
        if (TextUtils.isEmpty(verifyCode)) {
            showToast("请获取验证码");
            return false;
        }
        if (TextUtils.isEmpty(getTrimmedInput(passwordEdt))) {
            showToast("密码不能为空");
            return false;
        }
        // Length counts the trimmed text, so "  abc12 " counts as 5 and is rejected.
        if (getTrimmedInput(passwordEdt).length() < 6) {
            showToast("请输入不少于6位的密码");
            return false;
        }
        if (TextUtils.isEmpty(getTrimmedInput(nameEdt))) {
            showToast("请输入真实姓名");
            return false;
        }
        return true;
    }

    private boolean checkPhoneInput() {
        if (TextUtils.isEmpty(getTrimmedInput(mobileEdt))) {
            showToast("手机号码不能为空");
            return false;
        }
        // Non-empty input must also pass MiscUtils.isMobileNumber.
        if (!MiscUtils.isMobileNumber(getTrimmedInput(mobileEdt))) {
            showToast("请输入正确的手机号码");
            return false;
        }
        return true;
    }

    @Override
    public String getPhone() {
        // Gives the presenter the current trimmed mobile input whenever it asks.
        return getTrimmedInput(mobileEdt);
    }

    @Override
    public void onVerifyCodeSent(String verifyCode, long timestamp) {
        // Kept for checkRegisterInput and for setId on register.
        this.verifyCode = verifyCode;
        this.codeTimestamp = timestamp;
    }

    @Override
    public void onCountdown(int seconds) {
        // At 0 the button returns to its label; at any other value, for example 42, it reads
        // "42秒重新获取".
        if (seconds == 0) {
            getCodeBtn.setText("获取验证码");
            sendSmsText.setVisibility(View.VISIBLE);
        } else {
            sendSmsText.setVisibility(View.INVISIBLE);
            getCodeBtn.setText(seconds + "秒重新获取");
        }

    }

    @Override
    public void navigateToCreateOrganization(String user) {
        Intent creatIntent = new Intent(this, CreateOrganizationActivity.class);
        // The organization screen gets a fixed registerFlag and the user string from the
        // presenter, and it is started with request code 47.
        creatIntent.putExtra("registerFlag", "salary.freshman");
        creatIntent.putExtra("user", user);
        startActivityForResult(creatIntent, 47);
    }

    @Override
    public void showGetCodeMenu() {
        // The picker is built once and reused; this activity is its listener, so choices land in
        // onItemSelected.
        if (actionSheet == null) {
            actionSheet = new PopupPicker(this);
            actionSheet.setHeader(false, "");
            actionSheet.setAdapterColor(R.color.blue_3BB4F9);
            actionSheet.setItemSelectedListener(this);
        }
        actionSheet.showTextPicker(getCodeBtn, menuItems);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter's submitForm runs when the screen is destroyed, after the base class's
        // onDestroy.
        presenter.submitForm();
    }

    @Override
    public void onItemSelected(View view, int position) {
        // The typed mobile number is saved as the username for both menu choices.
        AppSettings.getInstance().setUsername(getTrimmedInput(mobileEdt));
        switch (position) {
            case 0:
                // 直接登录
                navigator.openLogin();
                // Opens login, then closes the hosting screen through the navigator.
                navigator.finishHost();
                break;
            case 1:
                // 重置密码
                Intent changeIntent = new Intent(this, UserChangeMobileActivity.class);
                // Passes the "changePwd" flag to the change screen, then this screen finishes.
                changeIntent.putExtra("flag", "changePwd");
                startActivity(changeIntent);
                finish();
                break;
            default:
                break;
        }
    }
}
