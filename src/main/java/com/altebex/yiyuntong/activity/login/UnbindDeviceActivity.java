/*
 * Verifies a phone number with an SMS code for one of three flows chosen by the flag extra: 2
 * unbinds a device and is the default, 3 resets a password, and 4 links a WeChat or QQ account.
 * The flag sets the title, the button text and whether the number can be edited. Getting a code
 * validates the number and hands it to the presenter; setVerifyCode stores the code and
 * updateCountdown shows the resend wait. Submit checks the typed code and number against the
 * stored code and the number the code was sent to, then branches on the flag: presenter calls, a
 * step that returns a result (3), or Umeng OAuth followed by a user-info fetch (4). The code lives
 * in a static field and is cleared when the flag 3 step returns OK.
 */
package com.altebex.yiyuntong.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.mvp.contract3.ShareView;
import com.altebex.yiyuntong.mvp.presenter5.PhoneBindPresenter;
import com.altebex.yiyuntong.mvp.view.PhoneBindView;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 验证码页面：flag 2 解绑设备，3 找回密码，4 第三方账号关联
 */
public class UnbindDeviceActivity extends BaseActivity implements View.OnClickListener,
        PhoneBindView {
    /**
     * Passed to the presenter in flag 3, and matched in onActivityResult to finish this page with
     * RESULT_OK.
     */
    private static final int requestCode = 12;
    private String mobile;//绑定的手机号
    private EditText mobileEdit, verifyCodeEdit;
    private Button getCodeButton;
    private TextView smsTextView;//发短信验证入口
    /**
     * Static, so it outlives this instance and is shared with any other; only the success path in
     * onActivityResult resets it to empty.
     */
    public static String verifyCode = "";// 验证码
    /**
     * Recorded when a code is requested. Submit rejects any other number, so editing the number
     * after requesting a code fails with a code error.
     */
    private String codeMobile;//验证码发往的手机号

    private int flag;//2，设备解绑，3，找回密码(下一步)，4，第三方关联
    private ShareView presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unbind_device_layout);
        // A missing flag defaults to 2, the unbind flow; values outside 2 to 4 keep the layout's
        // default texts.
        flag = getIntent().getIntExtra("flag", 2);
        mobile = getIntent().getStringExtra("mobile");
        Button submit_btn = (Button) findViewById(R.id.submit_btn);
        TextView unbind_text = (TextView) findViewById(R.id.unbind_text);
        switch (flag) {
            case 2:
                setPageTitle("解绑设备");
                submit_btn.setText("解绑");
                unbind_text.setText("当前账号已绑定其他设备，如果需要重新解绑并绑定到当前设备，请获取验证码绑定");
                break;
            case 3:
                setPageTitle("找回密码");
                submit_btn.setText("下一步");
                unbind_text.setText("您正在进行密码找回操作，如果需要重置当前账号的密码，请先获取验证码");
                break;
            case 4:
                setPageTitle("账号关联");
                submit_btn.setText("立即关联");
                unbind_text.setText("您正在进行账号关联操作，如果需要将账号和第三方账号进行关联，请先获取验证码");
                break;
            default:

                break;

        }
        smsTextView = (TextView) findViewById(R.id.set_duanxin);
        smsTextView.setOnClickListener(this);
        smsTextView.setVisibility(View.INVISIBLE);
        findViewById(R.id.return_btn).setOnClickListener(this);
        findViewById(R.id.return_btn).setVisibility(View.VISIBLE);
        mobileEdit = (EditText) findViewById(R.id.mobile_edit);
        verifyCodeEdit = (EditText) findViewById(R.id.verify_code_edit);
        mobileEdit.setText(mobile);
        // The mobile extra must be present, since its length is read to put the cursor at the end
        // of the prefilled number.
        mobileEdit.setSelection(mobile.length());
        // In the unbind flow the number is fixed to the bound one; the other flows let the user
        // type it.
        if (flag == 2) {
            mobileEdit.setFocusable(false);//焦点不能编辑
            mobileEdit.setFocusableInTouchMode(false);//触屏模式下不可编辑
        } else {
            mobileEdit.setFocusable(true);
            mobileEdit.setFocusableInTouchMode(true);//触屏模式下可以编辑
        }
        getCodeButton = (Button) findViewById(R.id.get_verify_code_btn);
        getCodeButton.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        presenter = new PhoneBindPresenter(this, this, this, navigator);
    }

    /**
     * 更新倒计时显示
     *
     * @param second
     */
    @Override
    public void updateCountdown(int second) {
        // A zero count ends the wait: the SMS entry appears, and setting the click listener again
        // also makes the button clickable, undoing setClickable(false) from the counting branch.
        if (second == 0) {// 超时,改变按钮显示
            smsTextView.setVisibility(View.VISIBLE);
            getCodeButton.setText("获取验证码");
            getCodeButton.setOnClickListener(this);
        } else {
            smsTextView.setVisibility(View.INVISIBLE);
            getCodeButton.setText(second + "秒重发");
            getCodeButton.setClickable(false);
        }
    }

    /***
     * 赋值验证码方法
     *
     * @param code
     */
    @Override
    public void setVerifyCode(String code) {
        verifyCode = code;
    }

    /**
     * 绑定成功
     */
    @Override
    public void onBindSuccess() {
        // Marks success for the caller without finishing this activity.
        setResult(RESULT_OK);
    }

    @Override
    public void onClick(View view) {
        // Reports to the caller that nothing was done before closing through the navigator.
        if (view.getId() == R.id.return_btn) {
            setResult(RESULT_CANCELED);
            navigator.finishHost();
        }//返回
        else if (view.getId() == R.id.get_verify_code_btn) {
            // Checks run in order: empty, bad format, then, when a bound number was passed in, any
            // mismatch with it, compared ignoring case.
            if (TextUtils.isEmpty(getTrimmedInput(mobileEdit))) {
                showToast("请输入手机号码");
                return;
            } else if (!MiscUtils.isMobileNumber(getTrimmedInput(mobileEdit))) {
                showToast("请输入正确格式的手机号");
                return;
            } else if (!TextUtils.isEmpty(mobile) && !mobile.equalsIgnoreCase(getTrimmedInput(mobileEdit))) {
                showToast("手机号输入错误");
                return;
            }
            codeMobile = getTrimmedInput(mobileEdit);
            presenter.setShareTitle(getTrimmedInput(mobileEdit));
            presenter.showShareDialog();
        }//获取按钮
        else if (view.getId() == R.id.submit_btn) {
            if (TextUtils.isEmpty(getTrimmedInput(mobileEdit))) {
                showToast("请输入手机号码");
                return;
            } else if (!MiscUtils.isMobileNumber(getTrimmedInput(mobileEdit))) {
                showToast("请输入正确格式的手机号");
                return;
            }
            // Rejects when no code has arrived yet (empty static value), when the typed code
            // differs, or when the number no longer equals codeMobile.
            if (TextUtils.isEmpty(getTrimmedInput(verifyCodeEdit))) {
                showToast("请输入验证码");
                return;
            } else if (TextUtils.isEmpty(verifyCode) || !verifyCode.equals(getTrimmedInput(verifyCodeEdit)) || !getTrimmedInput(mobileEdit).equals(codeMobile)) {
                showToast("验证码错误");
                return;
            }
            // Each flow continues differently; a flag outside 2 to 4 does nothing after
            // validation.
            switch (flag) {
                case 2:
                    presenter.setShareTitle(getTrimmedInput(mobileEdit));
                    presenter.dismissShareDialog();
                    break;
                case 3:
                    presenter.setShareProgress(getTrimmedInput(mobileEdit), requestCode);
                    break;
                case 4:
                    // apitype 1 starts WeChat OAuth and 2 starts QQ; the -1 default or any other
                    // value starts nothing.
                    int apitype = getIntent().getIntExtra("apitype", -1);
                    doThirdPartyOauth(apitype);
                    break;
            }
        }
        // 短信设置
        else if (view.getId() == R.id.set_duanxin) {
            showSmsVerifyOption();
        }
    }

    // 第三方授权回调
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        // Both authorization and the user-info fetch report here. Action 0 means OAuth finished,
        // so getPlatformInfo is requested with this same listener, for QQ or, for any other
        // platform, WeChat. That call comes back as action 2 with the user data, which goes to the
        // presenter together with the typed number.
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            switch (action) {
                case 0:// 授权完成
                    if (platform == SHARE_MEDIA.QQ) {
                        UMShareAPI.get(UnbindDeviceActivity.this).getPlatformInfo(UnbindDeviceActivity.this, SHARE_MEDIA.QQ, authListener);
                    } else {
                        UMShareAPI.get(UnbindDeviceActivity.this).getPlatformInfo(UnbindDeviceActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                    }
                    break;
                case 2:// 获取用户信息
                    presenter.shareContent(platform, data,getTrimmedInput(mobileEdit));// mobileEdit绑定手机和关联手机是同一个
                    break;
            }
        }

        // On an OAuth error (action 0), a message containing 2008 is shown as the app not being
        // installed, naming QQ or WeChat; other errors in actions 0 and 2 show a generic failure.
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LogUtil.e("UnbindDevicePresenter", "ShareMedia:" + platform + "  code:" + action, t);
            switch (action) {
                case 0:
                    if (t.getMessage().contains("2008")) {
                        showToast("尚未安装应用:" + (platform == SHARE_MEDIA.QQ ? "QQ" : "微信"));
                    } else {
                        showToast("绑定失败");
                    }
                    break;
                case 2:
                    showToast("绑定失败");
                    break;
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            showToast("用户取消");
        }
    };

    private void doThirdPartyOauth(int apitype) {
        switch (apitype) {
            case 1:
                UMShareAPI.get(UnbindDeviceActivity.this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case 2:
                UMShareAPI.get(UnbindDeviceActivity.this).doOauthVerify(this, SHARE_MEDIA.QQ, authListener);
                break;
        }
    }

    //发短信验证弹窗
    private void showSmsVerifyOption() {
        // Offers one option; choosing it opens the SMS app addressed to the number fixed in the
        // code, with a random body from nextInt(9000) + 1000, i.e. 1000 to 9999. This local value
        // is separate from the static verifyCode and is not stored.
        List<String> items = new ArrayList<>();
        items.add("发送短信给示例平台验证");
        PopupPicker popupPicker = new PopupPicker(this);
        popupPicker.setAdapterColor(R.color.red_FF2A00);
        popupPicker.showTextPicker(smsTextView, items);
        popupPicker.setItemSelectedListener(new PopupPicker.ItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int positon) {
                Uri uri = Uri.parse("smsto:" + "106900000000");
                int verifyCode = new Random().nextInt(9000)
                        + 1000;
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", String.valueOf(verifyCode));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the Umeng SDK so its OAuth flow can complete; only the flag
        // 3 request returning OK closes this page with RESULT_OK and clears the shared code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == UnbindDeviceActivity.requestCode) {
            setResult(RESULT_OK);
            UnbindDeviceActivity.verifyCode = "";
            navigator.finishHost();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls onShareCancel on the presenter whichever flow ran.
        presenter.onShareCancel();
    }
}
