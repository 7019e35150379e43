/*
 * Takes the debit card number as the first step of adding a payment card. It validates the number,
 * asks the server for that card's details, and passes the returned model to AddCardFirsstActivity
 * under the extra "resultObj" with request code 260. A link opens the list of supported banks.
 * When the follow-up screen returns RESULT_OK, this screen closes too, so the whole add-card flow
 * ends together.
 */
package com.velnetor.neteaselib.rp.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.utils.EditTextUtils;
import com.velnetor.neteaselib.base.utils.StringUtils;
import com.velnetor.neteaselib.base.utils.ToastUtil;
import com.velnetor.neteaselib.base.view.floattextview.FloatingLabelTextView;
import com.velnetor.neteaselib.rp.http.HttpCallBack;
import com.velnetor.neteaselib.rp.http.PaymentApi;
import com.velnetor.neteaselib.rp.http.model.CardInfoModel;

/**
 * 添加储蓄卡
 */
public class AddCardActivity extends BaseActivity {
    private TextView tipsView;
    private FloatingLabelTextView cardNoInput;
    private TextView bankSupportView;
    private Button nextButton;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_add_card;
    }

    @Override
    public void initViews() {
        this.tipsView = (TextView) this.findViewById(R.id.tv_tips);
        this.cardNoInput = (FloatingLabelTextView) this.findViewById(R.id.ftv_cardno);
        this.bankSupportView = (TextView) this.findViewById(R.id.tv_support_banks);
        this.nextButton = (Button) this.findViewById(R.id.btn_next_step1);

        // The holder's name comes from the "realname" extra. When it is present it replaces the
        // XXX placeholder in the tip; otherwise the template text is shown unchanged.
        String realname = this.getIntent().getStringExtra("realname");
        if (null != realname && realname.length() > 0) {
            this.tipsView.setText("请用XXX名下银行储蓄卡".replace("XXX", realname));
        } else {
            this.tipsView.setText("请用XXX名下银行储蓄卡");
        }

        // A card number is all digits, so the numeric keyboard is used, and it is opened at once
        // so the user can start typing.
        cardNoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        EditTextUtils.showSoftInput(cardNoInput.getEditText());
    }

    @Override
    public void initListeners() {
        this.bankSupportView.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);

        this.actionBarView.getIvBack().setOnClickListener(this);
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.tv_support_banks) {
            this.startActivity(new Intent(this, BankCardListActivity.class));
        } else if (id == R.id.btn_next_step1) {
            // An empty input and a number rejected by StringUtils.isBankCardNo each show their own
            // message and stop before any request is sent.
            String cardNo = cardNoInput.getText().toString();

            if (StringUtils.isEmpty(cardNo)) {
                ToastUtil.showToast(this, getString(R.string.card_num_empty));
                return;
            } else if (!StringUtils.isBankCardNo(cardNo)) {
                ToastUtil.showToast(this, getString(R.string.card_num_error));
                return;
            }

            this.submitCard();
        } else if (id == R.id.iv_back) {
            this.finish();
        }
    }

    private void submitCard() {
        String cardNo = cardNoInput.getText().toString();
        if (null == cardNo || cardNo.isEmpty() || cardNo.length() == 0) {
            ToastUtil.showToast(this, "请输入正确银行卡号");
            return;
        }

        // Both callbacks dismiss the loading dialog, so every outcome of the lookup clears it.
        DialogManager.getInstance().showLoading(this, "加载中...", this);
        PaymentApi.queryCardInfo(this.context, this.userId, this.token, cardNo, new HttpCallBack<CardInfoModel>() {
            @Override
            public void onSuccess(CardInfoModel result, String msg) {
                DialogManager.getInstance().dismissLoading();

                Intent intent = new Intent(context, AddCardFirsstActivity.class);
                // The CardInfoModel travels as a Serializable extra, and the next screen reads it
                // back with getSerializableExtra under the same key.
                intent.putExtra("resultObj", result);
                startActivityForResult(intent, 260);
            }

            @Override
            public void onFailure(String code, String msg) {
                DialogManager.getInstance().dismissLoading();
                ToastUtil.showToast(context, msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 260 or 261 closes this screen, but only on RESULT_OK. A cancel or back from
        // the child leaves the user here to edit the number.
        if(requestCode == 260 || requestCode == 261){
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }
}
