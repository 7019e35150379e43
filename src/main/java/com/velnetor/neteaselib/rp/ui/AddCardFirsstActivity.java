/*
 * Second step of adding a payment card. It shows the bank and the last four digits from the
 * CardInfoModel in "resultObj", prefills name and ID number, and asks for the phone number
 * reserved with the bank. Submitting checks the three fields, calls sendSmsCode and, on success,
 * opens an SmsDialog. The bind token returned there is kept in bankInfo and later sent with the
 * six-digit code to bindCard. A successful bind sets RESULT_OK and finishes, which lets the caller
 * close as well.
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
 * 添加用于支付的银行卡·绑定手机号
 */
public class AddCardFirsstActivity extends BaseActivity {
    private TextView bankNameView;
    private FloatingLabelTextView nameInput;
    private FloatingLabelTextView idCardInput;
    private FloatingLabelTextView phoneInput;
    private TextView protocolView;
    private Button nextButton;

    /**
     * Set by a successful sendSmsCode. verifySmsCode reads its bindToken, so binding depends on
     * the SMS request having succeeded first.
     */
    BankInfoModel bankInfo;
    /**
     * Holds the card details from the previous screen. submitBind and verifySmsCode read bankCode
     * and cardNo from it, so it must be non-null by then.
     */
    private CardInfoModel resultInfo = null;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_add_card_first;
    }

    @Override
    public void initViews() {
        this.actionBarView = (ActionBarView) this.findViewById(R.id.actionbar);
        this.bankNameView = (TextView) this.findViewById(R.id.tv_bankname);
        this.nameInput = (FloatingLabelTextView) this.findViewById(R.id.ftv_username);
        this.idCardInput = (FloatingLabelTextView) this.findViewById(R.id.ftv_identityno);
        this.phoneInput = (FloatingLabelTextView) this.findViewById(R.id.ftv_phone);
        this.protocolView = (TextView) this.findViewById(R.id.tv_protocol);
        this.nextButton = (Button) this.findViewById(R.id.btn_next);

        SpannableString sp = new SpannableString("点击下一步视为您同意《云帆用户协议》");
        // Colours only the bracketed agreement name: the span runs from the length of the prefix
        // to the length of the full string, so the two literals must stay in step.
        sp.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.jrmf_rp_red)), "点击下一步视为您同意".length(), "点击下一步视为您同意《云帆用户协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.protocolView.setText(sp);

        resultInfo = (CardInfoModel) getIntent().getSerializableExtra("resultObj");
        if (null != resultInfo) {
            // Shows the bank name plus the last four characters of cardNo in full-width brackets.
            // cardNo needs at least four characters or substring throws.
            this.bankNameView.setText(resultInfo.bankName + "（" + resultInfo.cardNo.substring(resultInfo.cardNo.length() - 4, resultInfo.cardNo.length()) + "）");
            this.nameInput.setText(resultInfo.realName);
            this.idCardInput.setText(resultInfo.identityNo);

            // All three labels are switched to the floating state, including the still-empty phone
            // field.
            this.nameInput.setFloatingLabel(true);
            this.idCardInput.setFloatingLabel(true);
            this.phoneInput.setFloatingLabel(true);
        }

        phoneInput.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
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
            Intent intent = new Intent(AddCardFirsstActivity.this, EnBrowserActivity.class);
            intent.putExtra("isProtocol", true);
            intent.putExtra("title", "用户协议");
            intent.putExtra("url", UrlConstants.PROTOCOL_URL);
            startActivity(intent);
        } else if (id == R.id.btn_next) {
            // The checks run in screen order and stop at the first failure: a non-blank name, then
            // the ID number per isIdCardNo, then the phone per isMobileNo. Name and ID are
            // trimmed, but the phone is checked as typed.
            if (StringUtils.isEmpty(nameInput.getText().toString().trim())) {
                ToastUtil.showToast(this, getString(R.string.name_tip));
                return;
            } else if (!StringUtils.isIdCardNo(idCardInput.getText().toString().trim())) {
                ToastUtil.showToast(this, getString(R.string.idcard_tip));
                return;
            } else if (!StringUtils.isMobileNo(phoneInput.getText().toString())) {
                ToastUtil.showToast(this, getString(R.string.phone_tip));
                return;
            }
            this.submitBind();
        }
    }

    /**
     * 提交身份信息并发送短信验证码
     */
    SmsDialog smsDialog = null;
    /**
     * The dialog is built once and reused. On later calls, including resends from the dialog, only
     * its phone is refreshed, and only when the field is not blank. Each call sends a new SMS
     * request with the current form values.
     */
    final void submitBind() {
        if (smsDialog == null) {
            smsDialog = new SmsDialog(this, phoneInput.getText().toString());
            smsDialog.setOnSmsCompleteListener(new SmsDialog.OnSmsCompleteListener() {
                @Override
                public void onComplete(String smsCode) {
                    // Code entry and resend both route back into this activity, so a resend
                    // repeats the whole sendSmsCode request and replaces bankInfo.
                    verifySmsCode(smsCode);
                }

                @Override
                public void onResendSMS() {
                    submitBind();
                }
            });
        } else if (StringUtils.isNotEmpty(phoneInput.getText().toString().trim())) {
            smsDialog.setPhone(phoneInput.getText().toString());
        }

        String phone = phoneInput.getText().toString();
        if (null == phone || phone.isEmpty() || phone.length() == 0) {
            ToastUtil.showToast(AddCardFirsstActivity.this, "请输入银行预留手机号");
            return;
        }

        DialogManager.getInstance().showLoading(context, "加载中...", this);
        PaymentApi.sendSmsCode(this.context, this.userId, this.token, nameInput.getText().toString().trim(), idCardInput.getText().toString().trim(), resultInfo.bankCode,
                resultInfo.cardNo, phoneInput.getText().toString(), new HttpCallBack<BankInfoModel>() {
                    @Override
                    public void onSuccess(BankInfoModel result, String msg) {
                        DialogManager.getInstance().dismissLoading();
                        bankInfo = result;
                        // The dialog is shown only after the server accepts the request, so a code
                        // cannot be entered before bankInfo is set.
                        smsDialog.show();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        DialogManager.getInstance().dismissLoading();
                        // On failure the dialog is closed as well, which also covers a failed
                        // resend made while it was open.
                        smsDialog.dismiss();
                        ToastUtil.showToast(AddCardFirsstActivity.this, msg);
                    }
                });
    }

    /**
     * 提交短信验证码
     */
    private void verifySmsCode(String smsCode) {
        // Only a code of exactly six characters goes on. Null or empty gives the enter-code
        // message, and a code such as "12345" or "1234567" gives the wrong-code message.
        if (null == smsCode || smsCode.length() == 0) {
            ToastUtil.showToast(context, "请输入验证码");
            return;
        } else if (smsCode.length() != 0 && smsCode.length() != 6) {
            ToastUtil.showToast(context, "请输入正确验证码");
            return;
        }
        EditTextUtils.hideSoftInput(this);
        DialogManager.getInstance().showLoading(context, "加载中...", this);
        // Sends the bind token from sendSmsCode together with the name, ID, bank, card and phone
        // values. The form is read again here, so edits made since the SMS was sent are included.
        PaymentApi.bindCard(this.context, this.userId, this.token, bankInfo.bindToken, nameInput.getText().toString().trim(), idCardInput.getText().toString().trim(), resultInfo.bankCode, resultInfo.cardNo, phoneInput.getText().toString(), smsCode, new HttpCallBack<BankInfoModel>() {
            @Override
            public void onSuccess(BankInfoModel result, String msg) {
                DialogManager.getInstance().dismissLoading();
                smsDialog.dismiss();

                // RESULT_OK tells AddCardActivity, which started this screen with request code
                // 260, to close too.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String code, String msg) {
                DialogManager.getInstance().dismissLoading();
                smsDialog.dismiss();
                ToastUtil.showToast(AddCardFirsstActivity.this, msg);
            }
        });
    }
}
