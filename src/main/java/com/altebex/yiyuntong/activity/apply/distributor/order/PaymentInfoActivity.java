/*
 * Lets the user choose how an order is paid (balance, bank transfer or mixed) and enter the
 * amounts, starting from any payment info already on the order in the intent. The text of
 * payTypeView drives the form: a watcher on it switches which amount fields are shown and refills
 * their defaults each time the type changes, whether from loading or from the picker. In one mode
 * the confirm button validates the amounts against the order total, posts the result as a
 * PaymentInfoEvent on the default EventBus and closes; in the other mode every field is locked.
 */
package com.altebex.yiyuntong.activity.apply.distributor.order;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altebex.sdk.event.model.PaymentInfoEvent;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.BaseDMSActivity;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.model.DMSPaymentInfo;
import com.altebex.yiyuntong.utils.PopupPicker;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

/**
 * 付款方式
 */
public class PaymentInfoActivity extends BaseDMSActivity {


    private TextView payTypeView;
    private EditText cardNoEdit;
    private EditText bankAmountEdit;
    private EditText balanceAmountEdit;
    private View arrowView, balanceAmountLayout, bankLayout;
    /**
     * The picker shows these in this order, so selectedPosition maps straight to a type; the
     * watcher and validateInput match the same literals.
     */
    private static final String[] paymentTypes = {"余额支付", "银行转账", "混合支付"};
    /**
     * Assigned in loadPaymentInfo; the show and validate methods read its total.
     */
    private DMSOrder order;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_info);
        payTypeView = findViewById(R.id.tv_pay_type);
        cardNoEdit = findViewById(R.id.et_card_no);
        bankAmountEdit = findViewById(R.id.et_payment_amount);
        balanceAmountEdit = findViewById(R.id.et_balance_amount);
        balanceAmountLayout = findViewById(R.id.v_balance_amount);
        bankLayout = findViewById(R.id.v_bank);
        showReturnButton();
        setPageTitle("支付方式");
        payTypeView.setOnClickListener(v -> onPayTypeClick(v));
        loadPaymentInfo();
        dispatchShowType();
    }

    private void onPayTypeClick(View v) {
        showPayTypeDialog();
    }

    @Override
    protected void loadType3() {
        // The form is reset to a full balance payment only when the order has no saved payment
        // info; otherwise the loaded values stay.
        if (order.getPaymentInfo() == null) {
            showBalancePayment();
        }
        setSubmitButton("确定", v -> {
            if (validateInput()) {
                // The event carries the new payment info with code 50, and the screen closes only
                // after validation passes.
                PaymentInfoEvent e = new PaymentInfoEvent(50, buildPaymentInfo());
                EventBus.getDefault().post(e);
                finish();
            }

        });

    }

    @Override
    protected void loadType4() {
        lockAllFields();
    }

    private void lockField(TextView tv) {
        // Clearing the hint leaves empty locked fields blank instead of prompting for input.
        tv.setHint("");
        tv.setEnabled(false);
    }

    private void lockAllFields() {
        // Looked up only here; hiding it leaves no cue that the type can be picked.
        arrowView = findViewById(R.id.v_arrow_1);
        arrowView.setVisibility(View.GONE);
        lockField(payTypeView);
        lockField(cardNoEdit);
        lockField(bankAmountEdit);
        lockField(balanceAmountEdit);
    }

    /**
     * load existing info
     */
    private void loadPaymentInfo() {
        // The watcher is added before any type text is set, so the setText calls below already
        // switch the layout.
        addPayTypeWatcher();
        order = (DMSOrder) getIntent().getSerializableExtra(DMSOrder.class.getSimpleName());
        DMSPaymentInfo paymentInfo = order.getPaymentInfo();
        if (paymentInfo != null) {
            // The type is set first so the watcher's defaults are written before the saved amounts
            // and card number below overwrite them; the reverse order would leave the defaults
            // showing.
            payTypeView.setText(paymentInfo.getType());
            balanceAmountEdit.setText(OrderUtils.formatAmount(paymentInfo.getMoney()));
            cardNoEdit.setText(paymentInfo.getBankcode());
            bankAmountEdit.setText(OrderUtils.formatAmount(paymentInfo.getBankmoney()));
        } else {
            // With no saved info, this triggers showBalancePayment, which puts the full order
            // total into the balance field.
            payTypeView.setText("余额支付");
        }
    }

    private void showBalancePayment() {
        balanceAmountLayout.setVisibility(View.VISIBLE);
        bankLayout.setVisibility(View.GONE);
        // By default the balance pays the whole order, and the bank fields are emptied, so
        // buildPaymentInfo stores an empty card number and a bank amount of 0.
        balanceAmountEdit.setText(OrderUtils.formatAmount(order.getMoney()));
        cardNoEdit.setText("");
        bankAmountEdit.setText("");
    }

    private void showBankPayment() {
        balanceAmountLayout.setVisibility(View.GONE);
        bankLayout.setVisibility(View.VISIBLE);
        // The card number is kept, and the bank amount defaults to the whole order total.
        balanceAmountEdit.setText("");
        bankAmountEdit.setText(OrderUtils.formatAmount(order.getMoney()));
    }

    private void showMixedPayment() {
        balanceAmountLayout.setVisibility(View.VISIBLE);
        bankLayout.setVisibility(View.VISIBLE);
        // Starts with the full total on the balance side and an empty bank amount; the card number
        // is kept.
        balanceAmountEdit.setHint("请填写余额扣款");
        balanceAmountEdit.setText(OrderUtils.formatAmount(order.getMoney()));
        bankAmountEdit.setHint("请填写银行付款金额");
        bankAmountEdit.setText("");
    }

    private boolean isMixedPayment() {
        return payTypeView.getText().toString().equals("混合支付");
    }

    private void addPayTypeWatcher() {
        payTypeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the three picker literals switch the layout; any other text leaves the
                // fields unchanged.
                switch (s.toString()) {
                    case "余额支付":
                        showBalancePayment();
                        break;
                    case "银行转账":
                        showBankPayment();
                        break;
                    case "混合支付":
                        showMixedPayment();
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * check the format of input
     */
    private boolean validateInput() {
        // Each type checks its own fields in turn and stops at the first failure with a toast; an
        // amount may be below the order total but not above it, and an unrecognised type passes.
        switch (payTypeView.getText().toString()) {
            case "余额支付": {
                if (TextUtils.isEmpty(balanceAmountEdit.getText())) {
                    showToast("请填写余额扣款!");
                    return false;
                }
                double amount = OrderUtils.parseAmount(balanceAmountEdit.getText().toString());
                if (amount > order.getMoney()) {
                    showToast("余额扣款不大于订单金额!");
                    return false;
                }
                break;
            }
            case "银行转账": {
                if (TextUtils.isEmpty(cardNoEdit.getText())) {
                    showToast("请填写银行卡号!");
                    return false;
                }
                if (TextUtils.isEmpty(bankAmountEdit.getText())) {
                    showToast("请填写银行付款金额!");
                    return false;
                }
                double amount = OrderUtils.parseAmount(bankAmountEdit.getText().toString());
                if (amount > order.getMoney()) {
                    showToast("银行付款金额不大于订单金额!");
                    return false;
                }
                break;
            }

            case "混合支付": {
                if (TextUtils.isEmpty(balanceAmountEdit.getText())) {
                    showToast("请填写余额扣款!");
                    return false;
                }
                if (TextUtils.isEmpty(cardNoEdit.getText())) {
                    showToast("请填写银行卡号!");
                    return false;
                }
                if (TextUtils.isEmpty(bankAmountEdit.getText())) {
                    showToast("请填写银行付款金额!");
                    return false;
                }
                double amount = OrderUtils.parseAmount(bankAmountEdit.getText().toString());
                double balanceAmount = OrderUtils.parseAmount(balanceAmountEdit.getText().toString());
                // The sum of the two parts is capped: with a total of 100, a balance of 60 and a
                // bank amount of 50 make 110 and are rejected, while 60 and 40 pass.
                if (amount + balanceAmount > order.getMoney()) {
                    showToast("混合支付金额不大于订单金额!");
                    return false;
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * 构建支付信息
     */
    private DMSPaymentInfo buildPaymentInfo() {
        DMSPaymentInfo info = new DMSPaymentInfo();
        // Every field is read whatever the type, so a hidden field emptied by a show method is
        // stored as an empty card number or an amount of 0.
        info.setType(payTypeView.getText().toString());
        info.setBankcode(cardNoEdit.getText().toString());
        try {
            info.setMoney(OrderUtils.parseAmount(balanceAmountEdit.getText().toString()));
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
        }
        try {
            info.setBankmoney(OrderUtils.parseAmount(bankAmountEdit.getText().toString()));
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
        }
        return info;
    }

    /**
     * show dialog of choosing payment type
     */
    private void showPayTypeDialog() {
        PopupPicker popupPicker = new PopupPicker(this);
        popupPicker.setTitleColor(getResources().getColor(R.color.gray_666666));
        // Picking an item only sets the type text; the watcher then switches the layout and
        // refills the amounts, replacing what was typed.
        popupPicker.setItemSelectedListener((view, selectedPosition) -> onPayTypePicked(view, selectedPosition));
        popupPicker.showTextPicker(findViewById(android.R.id.content), Arrays.asList(paymentTypes));
    }

    private void onPayTypePicked(View view, int selectedPosition) {
        payTypeView.setText(paymentTypes[selectedPosition]);
    }
}
