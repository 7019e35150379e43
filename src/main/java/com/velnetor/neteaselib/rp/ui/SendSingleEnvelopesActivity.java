/*
 * Lets the user send one red packet in a single chat. initData reads the target id, requests the
 * packet config and disables the send button. Each amount keystroke passes AmountInputFilter
 * before reaching the field, and validateAmount enables the button only for amounts from 0.01 to
 * maxAmount, mirroring the rounded value in amountText. A click sends that text, the blessing and
 * the target through PaymentApi. goToPayType then opens PayTypeActivity, and onPaySuccess ends
 * here through finishWithEnvelope, which returns the packet id, blessing and partner name as the
 * result. An observer registered under "sing" shows an identity-auth prompt when notified with
 * "IdentityAuthen".
 */
package com.velnetor.neteaselib.rp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.fragment.ConfirmDialog;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.utils.ClickUtil;
import com.velnetor.neteaselib.base.utils.EditTextUtils;
import com.velnetor.neteaselib.base.utils.EventObserver;
import com.velnetor.neteaselib.base.utils.ObserverManager;
import com.velnetor.neteaselib.base.utils.SharedPrefUtils;
import com.velnetor.neteaselib.base.utils.StringUtils;
import com.velnetor.neteaselib.rp.http.PaymentApi;
import com.velnetor.neteaselib.rp.http.model.EnvelopesEntity;
import com.velnetor.neteaselib.rp.widget.ActionBarView;

import java.math.BigDecimal;

/**
 * 单个红包发送
 */
public class SendSingleEnvelopesActivity extends BaseActivity implements ConfirmDialog.OnConfirmListener, EventObserver {

    //发红包返回的ID
    private String envelopeId = "";
    /**
     * Set by goToPayType and put into the result by finishWithEnvelope, so it is still "" if
     * finishWithEnvelope runs before goToPayType.
     */
    private String envelopeMessage = "";

    //header
    private TextView popMessage;
    //content
    private LinearLayout amountLayout;
    EditText amountEdit;
    EditText messageEdit;
    private TextView amountText;
    private Button putInButton;
    /**
     * Passed as is with every send request.
     */
    String requestId;

    /**
     * Both flags are only forwarded to SettingPswdActivity.start when openSetPassword is called.
     */
    int pswdFlag;
    int pswdRequestCode;

    private String targetId;

    /**
     * Used as the message field's hint, and sendEnvelope sends the hint text whenever the field is
     * blank.
     */
    String defaultMessage = "恭喜发财，大吉大利！";
    int defaultCount = 100;
    /** Single-chat packet (PayTypeActivity reads type 2 so), one packet; the config answer gives maxAmount. */
    int redEnvelopeType = 2;
    int sendNum = 1;
    /**
     * A float field starts at 0, so until it is assigned, every amount of 0.01 or more fails the m
     * > maxAmount check and the button stays disabled.
     */
    float maxAmount;

    /** The blessing shown when none is typed, and sent in its place. */
    private void showDefaultMessageHint() {
        messageEdit.setHint(defaultMessage);
    }

    /** Told by PayTypeActivity once the packet is paid: hand the packet back to the chat. */
    public void onPaySuccess(String envelopesId) {
        finishWithEnvelope(envelopesId);
    }

    private void showMessage(String msg) {
        popMessage.setText(msg);
        popMessage.setVisibility(View.VISIBLE);
    }


    /**
     * Sends type 2 and count 1, the fixed values for a single-chat packet.
     */
    private void loadEnvelopeConfig() {
        PaymentApi.requestConfig(context, appId, appKey, redEnvelopeType, sendNum, new EnvelopeConfigCallback(this));
    }


    @Override
    public void initViews() {
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        popMessage = (TextView) findViewById(R.id.pop_message);
        popMessage.setVisibility(View.INVISIBLE);

        amountLayout = (LinearLayout) findViewById(R.id.ll_amount_layout);
        amountEdit = (EditText) findViewById(R.id.et_amount);
        messageEdit = (EditText) findViewById(R.id.et_message);
        amountText = (TextView) findViewById(R.id.tv_amount);
        putInButton = (Button) findViewById(R.id.btn_putin);

        EditTextUtils.showKeyboard(amountEdit);

        // The observer is registered under "sing" until onDestroy; onAuthResult reacts only to
        // "IdentityAuthen".
        ObserverManager.getInstance().addObserver(this, "sing");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().removeObserver(this, "sing");
    }

    @Override
    protected void initData(Bundle extras) {
        if (extras != null) {
            targetId = extras.getString("TargetId");
        }

        //请求配置信息
        loadEnvelopeConfig();
        // mutate() gives this view its own drawable so the alpha change (80 of 255) does not reach
        // other views sharing the same background.
        popMessage.getBackground().mutate().setAlpha(80);
        amountText.setText("0.00");
        // The button starts disabled, and only validateAmount's in-range branch enables it.
        setViewEnabled(putInButton, false);

        showDefaultMessageHint();

    }

    @Override
    public void initListeners() {

        actionBarView.getIvBack().setOnClickListener(this);
        putInButton.setOnClickListener(this);

        amountEdit.addTextChangedListener(new AmountTextWatcher(this));

        amountEdit.setFilters(new InputFilter[]{new AmountInputFilter()});


    }

    /**
     * Trace for "12.345": BigDecimal 12.345 is within range, so the button is enabled and
     * amountText becomes "12.35". For "0.00", m is 0, so the message is hidden and amountText
     * stays "0.00". Empty text resets everything, and a leading "." is rejected before BigDecimal
     * could parse it.
     */
    final void validateAmount() {
        String amountStr = amountEdit.getText().toString();
        if (!StringUtils.isEmpty(amountStr)) {
            if (amountStr.startsWith(".")) {
                showMessage("请输入正确金额");
                amountLayout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round_stroke);
                setViewEnabled(putInButton, false);
            } else {
                BigDecimal amount = new BigDecimal(amountStr);
                float m = amount.floatValue();
                // Zero counts as not yet entered: the message is cleared and the button is
                // disabled.
                if (m == 0.00f) {
                    hidePopMessage();
                    amountLayout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round);
                    setViewEnabled(putInButton, false);
                } else if (m < 0.01f) {
                    showMessage("单个红包金额不可低于0.01元");
                    amountLayout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round_stroke);
                    setViewEnabled(putInButton, false);
                } else if (m > maxAmount) {
                    showMessage("单个红包金额不可超过" + StringUtils.formatMoney(maxAmount) + "元");
                    amountLayout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round_stroke);
                    setViewEnabled(putInButton, false);
                } else {
                    hidePopMessage();
                    amountLayout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round);
                    setViewEnabled(putInButton, true);
                }

                // HALF_UP to two places, e.g. "12.5" shows "12.50". This text, not the edit field,
                // is the amount sendEnvelope submits.
                if (m > 0.00f) {
                    BigDecimal amountShow = amount.setScale(2, BigDecimal.ROUND_HALF_UP);
                    amountText.setText(amountShow.toString());
                } else {
                    amountText.setText("0.00");
                }
            }
        } else {
            hidePopMessage();
            amountLayout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round);
            setViewEnabled(putInButton, false);
            amountText.setText("0.00");
        }

    }


    @Override
    public void onClick(int id) {
        if (id == R.id.btn_putin) {
            // Drops a second tap that arrives too soon, so one press cannot start two send
            // requests.
            if (!ClickUtil.isFastDoubleClick()) {
                sendEnvelope();
            }
        } else if (id == R.id.iv_back) {
            EditTextUtils.hideKeyboard(this);
            finish();
        }
    }

    private void sendEnvelope() {

        EditTextUtils.hideKeyboard(this);

        // The loading dialog is shown before the request is made, with the message resolved from
        // R.string.loading.
        DialogManager.getInstance().showLoading(context, this.getString(R.string.loading), this);

        String message = messageEdit.getText().toString().trim();
        // An empty or whitespace-only message is replaced by the hint, which initData set to
        // defaultMessage.
        if (!StringUtils.isNotEmpty(message)) {
            message = messageEdit.getHint().toString().trim();
        }
        PaymentApi.sendSingleEnvelope(context, appId, appKey, amountText.getText().toString(), message, targetId, requestId,
                new SendEnvelopeCallback(this));
    }

    /**
     * Stores the packet id and blessing for finishWithEnvelope, using the _bribery_message string
     * when message is null or empty. The entity goes in serialized under "temp", with type,
     * amount, number and isVailPwd as extras. startActivity is used rather than
     * startActivityForResult, so this screen learns of payment only through onPaySuccess.
     */
    public void goToPayType(final EnvelopesEntity envelopesEntity, final String message, String allAmount, final int type,
                            String number, boolean isVailPwd) {

        envelopeId = envelopesEntity.envelopesId;
        if (message == null || message.length() == 0) {
            envelopeMessage = getResources().getString(R.string._bribery_message);
        } else {
            envelopeMessage = message;
        }
        Intent intent = new Intent(SendSingleEnvelopesActivity.this, PayTypeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("temp", envelopesEntity);
        intent.putExtras(bundle);
        intent.putExtra("envelopestype", type);
        intent.putExtra("amount", allAmount);
        intent.putExtra("number", number);
        intent.putExtra("isVailPwd", isVailPwd);
        startActivity(intent);
    }

    @Override
    public void onAuthResult(Object o) {
        // Calling equals on o means a null notification would throw here.
        if (o.equals("IdentityAuthen")) {
            showIdentityAuthDialog();
        }
    }


    @Override
    public void onCancel() {
    }

    @Override
    public void openSetPassword() {
        // ConfirmDialog listener callback that opens password setup with the stored request code
        // and flag.
        SettingPswdActivity.start(this, pswdRequestCode, pswdFlag);
    }

    private void showIdentityAuthDialog() {
        DialogManager.getInstance().setCancelable(false).createConfirmDialog(this, getString(R.string.jrmf_rp_identity_table),
                getString(R.string.jrmf_rp_identity_left), getString(R.string.jrmf_rp_identity_right), this)
                .show(getSupportFragmentManager(), "auth");

    }


    public void finishWithEnvelope(final String envelopesId) {
        Intent intent = new Intent();
        intent.putExtra("envelopesID", envelopesId);
        intent.putExtra("envelopeMessage", envelopeMessage);
        // The partner name is read from shared preferences under "partner_name" and falls back to
        // "" when absent.
        intent.putExtra("envelopeName", SharedPrefUtils.getInstance().getString(this, "partner_name", ""));
        setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_send_single_peak;
    }


    private void hidePopMessage() {
        popMessage.setText("");
        popMessage.setVisibility(View.INVISIBLE);
    }


    /**
     * Returning "" drops the typed text, and returning null keeps it unchanged.
     */
    private class AmountInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // a leading "." becomes "0."
            if (source.toString().equals(".") && dstart == 0 && dend == 0) {
                // Typing "." at the very start rewrites the field to "0" followed by "." and the
                // existing text, then puts the cursor just after the point at index 2.
                amountEdit.setText("0" + source + dest);
                amountEdit.setSelection(2);
            }

            // Any insertion starting at index 8 or later is dropped, e.g. a ninth character
            // appended to "12345678".
            if (dstart >= 8) {
                return "";
            }
            // at most two decimal places
            if (dest.toString().indexOf(".") != -1 &&
                    (dest.length() - dest.toString().indexOf(".")) > 2 && (dest.length() - dstart) < 3) {
                return "";
            }

            return null;
        }
    }
}
