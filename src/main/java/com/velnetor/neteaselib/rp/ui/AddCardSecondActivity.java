/*
 * Variant of the card-binding step in which name and ID number are not edited. Both come from the
 * CardInfoModel in "resultObj" and are shown read-only, with the ID masked by
 * StringUtils.maskIdCardNo, so only the reserved phone number is typed. The flow uses the same two
 * requests: sendSmsCode yields a BankInfoModel whose bindToken is kept in bankInfo, then the
 * six-digit code from the SmsDialog goes to bindCard. Success returns RESULT_OK and finishes.
 */
package com.velnetor.neteaselib.rp.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.utils.EditTextUtils;
import com.velnetor.neteaselib.base.utils.StringUtils;
import com.velnetor.neteaselib.base.utils.ToastUtil;
import com.velnetor.neteaselib.base.view.floattextview.FloatingLabelTextView;
import com.velnetor.neteaselib.rp.config.UrlConstants;
import com.velnetor.neteaselib.rp.http.HttpCallBack;
import com.velnetor.neteaselib.rp.http.PaymentApi;
import com.velnetor.neteaselib.rp.http.model.BankInfoModel;
import com.velnetor.neteaselib.rp.http.model.CardInfoModel;
import com.velnetor.neteaselib.rp.widget.ActionBarView;
import com.velnetor.neteaselib.rp.widget.SmsDialog;

/**
 * 添加用于支付的银行卡·确定银行卡
 */
public class AddCardSecondActivity extends BaseActivity {
    private TextView nameView;
    private TextView identityView;
    private TextView cardNameView;
    private FloatingLabelTextView phoneInput;
    private TextView protocolView;
    private Button nextButton;

    /**
     * Holds the sendSmsCode result. verifySmsCode needs its bindToken, so it must be set before
     * binding.
     */
    BankInfoModel bankInfo;
    /**
     * Supplies the real name, ID number, bank code and card number for both requests, so it must
     * be non-null once the user submits.
     */
    private CardInfoModel resultInfo = null;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_add_card_second;
    }

    @Override
    public void initViews() {
        this.actionBarView = (ActionBarView) this.findViewById(R.id.actionbar);
        this.nameView = (TextView) this.findViewById(R.id.tv_username);
        this.identityView = (TextView) this.findViewById(R.id.tv_identityno);
        this.cardNameView = (TextView) this.findViewById(R.id.tv_cardname);
        this.phoneInput = (FloatingLabelTextView) this.findViewById(R.id.ftv_phone);
        this.protocolView = (TextView) this.findViewById(R.id.tv_protocol);
        this.nextButton = (Button) this.findViewById(R.id.btn_next_step2);

        SpannableString sp = new SpannableString("点击下一步视为您同意《云帆用户协议》");
        // The red span covers the text from the end of the prefix to the end of the string, which
        // is the bracketed agreement name. Both lengths come from the literals, so their shared
        // part must stay identical.
        sp.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.jrmf_rp_red)),
                "点击下一步视为您同意".length(), "点击下一步视为您同意《云帆用户协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.protocolView.setText(sp);

        resultInfo = (CardInfoModel) getIntent().getSerializableExtra("resultObj");

        if (null != resultInfo) {

            this.nameView.setText(resultInfo.realName);
            this.identityView.setText(StringUtils.maskIdCardNo(resultInfo.identityNo));
            // Shows the bank name with the last four characters of the card number in brackets. A
            // cardNo shorter than four characters throws here.
            this.cardNameView.setText(resultInfo.bankName + "(" + resultInfo.cardNo.substring(resultInfo.cardNo.length() - 4, resultInfo.cardNo.length()) + ")");
            // The numeric keyboard is set only when card data was passed in; without it the field
            // keeps its default input type.
            this.phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        EditTextUtils.showSoftInput(phoneInput.getEditText());
    }

    @Override
    public void initListeners() {
        this.actionBarView.getIvBack().setOnClickListener(this);
        this.protocolView.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.iv_back) {
            this.finish();
        } else if (id == R.id.tv_protocol) {
            Intent intent = new Intent(AddCardSecondActivity.this, EnBrowserActivity.class);
            intent.putExtra("isProtocol", true);
            intent.putExtra("title", "用户协议");
            intent.putExtra("url", UrlConstants.PROTOCOL_URL);
            startActivity(intent);
        } else if (id == R.id.btn_next_step2) {
            // Only the phone is validated here, using StringUtils.isMobileNo on the untrimmed
            // text. Name and ID number come from resultInfo.
            if (!StringUtils.isMobileNo(phoneInput.getText().toString())) {
                ToastUtil.showToast(this, getString(R.string.phone_tip));
                return;
            }

            this.requestSmsCode();
        }
    }

    SmsDialog smsDialog = null;

    /**
     * 发送短信验证码
     */
    final void requestSmsCode() {
        // Creates one SmsDialog the first time and reuses it. Later calls update its phone if the
        // field is not blank, then send a fresh SMS request.
        if (smsDialog == null) {
            smsDialog = new SmsDialog(this, phoneInput.getText().toString());
            smsDialog.setOnSmsCompleteListener(new SmsDialog.OnSmsCompleteListener() {
                @Override
                public void onComplete(String smsCode) {
                    verifySmsCode(smsCode);
                }

                @Override
                public void onResendSMS() {
                    // A resend reruns this whole method, so it issues a new sendSmsCode and the
                    // new result replaces bankInfo.
                    requestSmsCode();
                }
            });
        } else if (StringUtils.isNotEmpty(phoneInput.getText().toString().trim())) {
            smsDialog.setPhone(phoneInput.getText().toString());
        }

        if (StringUtils.isEmpty(phoneInput.getText().toString())) {
            ToastUtil.showToast(this, "请输入银行预留手机号");
            return;
        }
        DialogManager.getInstance().showLoading(context, getString(R.string.loading), this);
        PaymentApi.sendSmsCode(this.context, this.userId, this.token, resultInfo.realName, resultInfo.identityNo, resultInfo.bankCode, resultInfo.cardNo,
                phoneInput.getText().toString(), new HttpCallBack<BankInfoModel>() {
                    @Override
                    public void onSuccess(BankInfoModel result, String msg) {
                        DialogManager.getInstance().dismissLoading();
                        bankInfo = result;
                        // The code dialog opens only after the server accepted the request, so
                        // bankInfo is set whenever a code can be submitted.
                        smsDialog.show();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        DialogManager.getInstance().dismissLoading();
                        smsDialog.dismiss();
                        ToastUtil.showToast(AddCardSecondActivity.this, msg);
                    }
                });
    }

    /**
     * 提交短信验证码
     */
    private void verifySmsCode(String smsCode) {
        // A code passes only with exactly six characters. Null or empty asks for a code, and other
        // lengths such as 5 or 7 say the code is wrong.
        if (null == smsCode || smsCode.length() == 0) {
            ToastUtil.showToast(context, "请输入验证码");
            return;
        } else if (smsCode.length() != 0 && smsCode.length() != 6) {
            ToastUtil.showToast(context, "请输入正确验证码");
            return;
        }
        // The keyboard is hidden before the loading dialog appears for the bind request.
        EditTextUtils.hideSoftInput(this);
        DialogManager.getInstance().showLoading(context, getString(R.string.loading), this);
        // Binds with the stored bindToken and the values from resultInfo, plus the phone as it is
        // now in the field and the entered code.
        PaymentApi.bindCard(this.context, this.userId, this.token, bankInfo.bindToken, resultInfo.realName,
                resultInfo.identityNo, resultInfo.bankCode, resultInfo.cardNo, phoneInput.getText().toString(),
                smsCode, new HttpCallBack<BankInfoModel>() {
                    @Override
                    public void onSuccess(BankInfoModel result, String msg) {
                        DialogManager.getInstance().dismissLoading();
                        smsDialog.dismiss();

                        // RESULT_OK lets the calling screen finish too. On failure the dialog is
                        // closed and the server message is shown, leaving this screen open for
                        // another try.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        DialogManager.getInstance().dismissLoading();
                        smsDialog.dismiss();
                        ToastUtil.showToast(AddCardSecondActivity.this, msg);
                    }
                });
    }
}
