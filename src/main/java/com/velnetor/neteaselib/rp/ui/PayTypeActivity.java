/*
 * Shows the amount of a red envelope being sent, picks a default way to pay, lets the user switch
 * ways through a popup, and submits the payment through PaymentApi. initData reads the intent
 * extras and the EnvelopeInfo, computePayMethod chooses a method code (0 balance, 1 quick pay by
 * bank card, 2 Alipay, 3 WeChat, 4 bind a card), and refreshPayView lays out the screen for that
 * code. Taps go through onClick to the verification-code input, goNextStep or submitPay, which
 * ends in PaymentApi.pay. The field payMethod and the card code kept in payButton's tag are the
 * state these paths share. PayHandler turns a message with what 1 into an Alipay result and closes
 * the send screens on success.
 */
package com.velnetor.neteaselib.rp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.dialog.PasswordDialog;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.stack.ActivityStack;
import com.velnetor.neteaselib.base.utils.ClickUtil;
import com.velnetor.neteaselib.base.utils.EditTextUtils;
import com.velnetor.neteaselib.base.utils.EventReporter;
import com.velnetor.neteaselib.base.utils.ImageLoader;
import com.velnetor.neteaselib.base.utils.LogUtil;
import com.velnetor.neteaselib.base.utils.SharedPrefUtils;
import com.velnetor.neteaselib.base.utils.StringUtils;
import com.velnetor.neteaselib.base.utils.ToastUtil;
import com.velnetor.neteaselib.base.view.passwordview.GridPasswordView;
import com.velnetor.neteaselib.rp.alipay.AlipayResult;
import com.velnetor.neteaselib.rp.http.PaymentApi;
import com.velnetor.neteaselib.rp.http.model.EnvelopeInfo;
import com.velnetor.neteaselib.rp.widget.PayTypePopupWindow;

import java.lang.ref.WeakReference;

/**
 * 支付类型页面
 */
public class PayTypeActivity extends BaseActivity implements PasswordDialog.Callback{

    ////banner////
    private ImageView exitView;
    private TextView redEnvelopeNameView;

    ////中间项////
    private TextView amountView; //红包金额
    private LinearLayout payTypeLayout;
    private ImageView payTypeIconView;
    private TextView payTypeNameView;
    private Button payButton;
    /**
     * The same grid also takes the SMS code in quick-pay mode, and sendPayRequest sends whatever
     * it holds as the password argument.
     */
    GridPasswordView passwordView;
    private TextView pwdTipsView;
    private TextView forgetPswdView;
    private TextView payTitleView;

    private PayTypePopupWindow payTypePopup; //支付类型弹窗
    private PasswordDialog pwdDialog;

    /**
     * Read from the "isVailPwd" extra; for balance payment it decides between password entry and a
     * plain pay button, and in submitPay whether the request can be sent at all.
     */
    private boolean hasPayPwd; //是否有支付密码
    private boolean hasCardList; //是否有支付卡
    /**
     * Index into envelope.payMethods; only the quick-pay branch of refreshPayView sets it, and
     * showVerifyCodeInput reads the phone from the card it points to.
     */
    private int selectedIndex = 0; //默认选择银行卡支付方式中的第一张卡
    private double balance;
    /**
     * Parsed from the "number" extra and applied to amount only when envelopeType is 0.
     */
    private float exchangeRate;
    private int envelopeType;
    private float amount;

    /**
     * Lets the first bind-card layout only show its label; any later bind-card refresh goes
     * straight to goNextStep.
     */
    private boolean isFirstShow = true;

    /**
     * Passed as is to both sendVerifyCode and pay.
     */
    String requestToken = null;
    EnvelopeInfo envelope;
    /**
     * Current method code, read by onClick, submitPay, sendPayRequest and the countdown timer, so
     * it must be set before refreshPayView is used for a new choice.
     */
    int payMethod;
    /**
     * Cancelled and cleared in onDestroy so that no tick reaches the views after the activity is
     * gone.
     */
    CodeCountDownTimer countDownTimer;
    View rootView;

    Handler handler = new PayHandler(this);

    /**
     * 初始化控件
     */
    @Override
    public void initViews() {
        // The content root; it is made invisible while the pay-type popup or the password error
        // dialog is up, and refreshPayView and onPwdRetry make it visible again.
        rootView = findViewById(android.R.id.content);
        exitView = (ImageView) findViewById(R.id.iv_exit);
        redEnvelopeNameView = (TextView) findViewById(R.id.tv_redenvelope_name);
        amountView = (TextView) findViewById(R.id.tv_redenvelope_amount);
        payTypeLayout = (LinearLayout) findViewById(R.id.layout_paytype);
        payTypeIconView = (ImageView) findViewById(R.id.iv_paytype_icon);
        payTypeNameView = (TextView) findViewById(R.id.tv_paytype_name);
        payButton = (Button) findViewById(R.id.btn_pay);
        passwordView = (GridPasswordView) findViewById(R.id.gpv_pswd);
        pwdTipsView = (TextView) findViewById(R.id.tv_pswd_tips);
        forgetPswdView = (TextView) findViewById(R.id.tv_forget_pswd);
        payTitleView = (TextView) findViewById(R.id.tv_pay_title);
    }

    @Override
    protected void initData(Bundle extras) {
        // Every value below comes from the launching intent; onNewIntent runs this again with the
        // new intent.
        hasPayPwd = getIntent().getBooleanExtra("isVailPwd", false);
        envelope = (EnvelopeInfo) getIntent().getSerializableExtra("temp");
        redEnvelopeNameView.setText(SharedPrefUtils.getInstance().getString(this, "partner_name", ""));
        // envelope must be present in the "temp" extra, or this dereference throws.
        balance = StringUtils.parseDouble(envelope.totalAmount);
        // Defaults to -1 when missing, in which case none of the branches below sets amountView.
        envelopeType = getIntent().getIntExtra("envelopestype",-1);//2:单聊红包
        exchangeRate = StringUtils.parseFloat(getIntent().getStringExtra("number"));
        amount = StringUtils.parseFloat(getIntent().getStringExtra("amount"));

        // Quick pay is offered only when the envelope carries at least one card.
        if (envelope.payMethods != null && envelope.payMethods.size() > 0)
            hasCardList = true;

        // Types 2 and 1 show the amount as given; type 0 shows amount times rate, e.g. amount 10
        // and rate 3 display 30.
        if ( envelopeType == 2){
            amountView.setText(StringUtils.formatMoney(amount));
        }else if(envelopeType == 1){
            amountView.setText(StringUtils.formatMoney(amount));
        }else if(envelopeType == 0){
            amountView.setText(StringUtils.formatMoney(amount * exchangeRate));
        }
        // The local shadows the field, but computePayMethod has already stored the same code in
        // the field; the first card (index 0) is the default.
        int payMethod = computePayMethod();
        refreshPayView(payMethod, 0, false);
    }


    @Override
    public void initListeners() {
        exitView.setOnClickListener(this);
        payTypeLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        forgetPswdView.setOnClickListener(this);
        passwordView.setOnPasswordChangedListener(new PasswordChangedListener(this));
    }

    /**
     * 设定显示view
     *
     * @param payMethod  支付类型：0 零钱，1 快捷支付，2 支付宝，3 微信，4 绑卡支付
     * @param select     默认选中银行卡index
     * @param isFromBank 为 true 时绑卡支付直接进入下一步
     */
    final void refreshPayView(int payMethod, int select, boolean isFromBank) {
        // Each call resets the password visibility, shows the root view and clears the button tag,
        // so only the quick-pay branch leaves a card code for the requests.
        Drawable drawable = null;
        String payTypeName = "";
        passwordView.setPasswordVisibility(false);
        rootView.setVisibility(View.VISIBLE);
        payButton.setTag(null);

        // The first bind-card refresh that is not coming back from the bank flow only shows the
        // label; later ones, or any with isFromBank true, run goNextStep. isFirstShow is cleared
        // either way.
        if (payMethod == 4) {//绑卡支付
            if(isFirstShow && !isFromBank){
                setPasswordMode(false);
                drawable = getResources().getDrawable(R.drawable.jrmf_rp_ic_card);
                payTypeName = getString(R.string.add_card_pay);
                payTypeIconView.setImageDrawable(drawable);
                payTypeNameView.setText(payTypeName);
            }else{
                goNextStep(); //进去下一步，可能绑卡，实名认证
            }
            isFirstShow = false;
        } else if (payMethod == 1) { //快捷支付
            passwordView.setPasswordVisibility(true);
            payTitleView.setText(getString(R.string.please_pay));
            setPasswordMode(false);
            selectedIndex = select;
            // The tag is the selected card's code, sent later by requestVerifyCode and
            // sendPayRequest; select must be a valid index into payMethods.
            payButton.setTag(envelope.payMethods.get(selectedIndex).code);
            // The label reads like "BankName(1234)" with the card suffix in parentheses.
            payTypeName = envelope.payMethods.get(selectedIndex).bankName + "(" + envelope.payMethods.get(selectedIndex).cardSuffix + ")";
            payTypeNameView.setText(payTypeName);
            ImageLoader.getInstance().displayImage(payTypeIconView, envelope.payMethods.get(selectedIndex).iconUrl);
        } else {
            // Password entry is used only for balance payment when a pay password exists; Alipay,
            // WeChat and balance without a password show the pay button.
            if (!hasPayPwd || payMethod == 3 || payMethod == 2)
                setPasswordMode(false);
            else
                setPasswordMode(true);
            if (payMethod == 0) { //零钱
                drawable = getResources().getDrawable(R.drawable.jrmf_rp_ic_charge);
                // Shows the balance parsed in initData next to the label.
                payTypeName = "零钱" + "（余额 ¥  " + StringUtils.formatMoney(balance) + "）";
                pwdTipsView.setText(getString(R.string.input_pwd));
                forgetPswdView.setClickable(true);
                forgetPswdView.setText(getString(R.string.forget_pwd));
                if (hasPayPwd)
                    payTitleView.setText(getString(R.string.input_pwd));
                else
                    payTitleView.setText(getString(R.string.please_pay));
            } else if (payMethod == 3) { //微信
                drawable = getResources().getDrawable(R.drawable.jrmf_rp_ic_wx);
                payTypeName = "微信支付";
                payTitleView.setText(getString(R.string.please_pay));
            } else if (payMethod == 2) { //支付宝
                drawable = getResources().getDrawable(R.drawable.jrmf_rp_ic_alipay);
                payTypeName = getString(R.string.alipay);
                payTitleView.setText(getString(R.string.please_pay));
            }
            // For a code outside 0, 2 and 3 the icon is cleared and the name is empty, since
            // drawable and payTypeName keep their defaults.
            payTypeIconView.setImageDrawable(drawable);
            payTypeNameView.setText(payTypeName);
        }
    }

    /** The pay type list (PayTypePopupWindow) hands back the way the user picked. */
    public void selectPayType(int method, int index) {
        // Stored before the refresh so the next pay tap acts on the new choice.
        payMethod = method;
        refreshPayView(method, index, false);
    }

    /**
     * 供回调类显示密码错误提示框
     */
    static void showPwdError(PayTypeActivity activity, boolean locked, String title) {
        activity.showPwdErrorDialog(locked, title);
    }

    /**
     * 输入/确定密码样式
     * @param inPasswordMode
     *          true  输入支付密码
     *          false 确定支付
     */
    private void setPasswordMode(boolean inPasswordMode) {
        // The two modes are exclusive: either the pay button is shown, or the password grid with
        // its tips and forget-password link is shown and focused with the keyboard up.
        if(inPasswordMode){
            payButton.setVisibility(View.GONE);
            passwordView.setFocusable(true);
            passwordView.setEnabled(true);
            passwordView.setVisibility(View.VISIBLE);
            pwdTipsView.setVisibility(View.VISIBLE);
            forgetPswdView.setVisibility(View.VISIBLE);
            EditTextUtils.showKeyboard(passwordView.getEditText());
        }else{
            payButton.setVisibility(View.VISIBLE);
            passwordView.setVisibility(View.GONE);
            passwordView.setFocusable(false);
            passwordView.setEnabled(false);
            pwdTipsView.setVisibility(View.GONE);
            forgetPswdView.setVisibility(View.GONE);
            EditTextUtils.hideKeyboard(PayTypeActivity.this);
        }
    }

    /**
     * 密码验证失败或密码被锁定提示框
     *
     * @param locked 为 true 时确认按钮显示“确定”，否则显示“重试”
     * @param title  提示内容
     */
    private void showPwdErrorDialog(boolean locked, String title) {
        // The root stays hidden behind the dialog until onPwdRetry restores it.
        rootView.setVisibility(View.INVISIBLE);
        // The positive text is "确定" when locked and "重试" otherwise; the second button is "重置密码".
        pwdDialog = DialogManager.getInstance().createPasswordDialog(context, title, locked ? "确定" : "重试", "重置密码", this);
        // Not cancelable, so the dialog can only be left through its buttons.
        pwdDialog.setCancelable(false);
        pwdDialog.show(getSupportFragmentManager(), "pwd_error");
    }

    /**
     * 显示输入验证码页面
     */
    private void showVerifyCodeInput() {
        setPasswordMode(true);
        // The phone must have at least 11 characters, e.g. "12345678901" is masked to
        // "123****8901"; a shorter one makes substring throw.
        String phone = envelope.payMethods.get(selectedIndex).phone;
        String curPhone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
        // The masked number replaces the {phonenum} placeholder in the tip text.
        pwdTipsView.setText(getString(R.string.input_verify_code).replace("{phonenum}", curPhone));
        forgetPswdView.setText(getString(R.string.send_code));
        // The code request hides the keyboard that setPasswordMode just opened.
        requestVerifyCode();
        payTitleView.setText(getString(R.string.input_verify_code_title));
    }


    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_pay_type;
    }

    /**
     * 进入下一步流程,可能绑卡，实名认证
     */
    private void goNextStep(){
        // addCardFlag 1 goes to AddCardActivity; otherwise cardFlag 1 with cardPwdFlag 1 stays
        // here for password entry, cardFlag 1 without it goes to AddCardActivity, and any other
        // cardFlag goes to CertificationActivity. Each branch that leaves also finishes this
        // screen.
        if (envelope.addCardFlag == 1) { //添加银行卡
            startActivity(new Intent(this, AddCardActivity.class).putExtra("realname", envelope.realName));
            finish();
        } else {
            if (envelope.cardFlag == 1) {
                if (envelope.cardPwdFlag == 1) {
                    setPasswordMode(true);
                    Drawable drawable = getResources().getDrawable(R.drawable.jrmf_rp_ic_card);
                    String payTypeName = getString(R.string.add_card_pay);

                    pwdTipsView.setText(getString(R.string.input_pwd));
                    forgetPswdView.setClickable(true);
                    forgetPswdView.setText(getString(R.string.forget_pwd));
                    payTitleView.setText(getString(R.string.input_pwd));
                    payTypeIconView.setImageDrawable(drawable);
                    payTypeNameView.setText(payTypeName);
                } else {
                    startActivity(new Intent(this, AddCardActivity.class).putExtra("realname", envelope.realName));
                    finish();
                }
            } else { //实名认证
                startActivity(new Intent(this, CertificationActivity.class));
                finish();
            }
        }
    }

    /**
     * 计算支付方式
     *
     * @return 支付方式
     */
    private int computePayMethod() {
        // Reads the amount back from the displayed text, so for type 0 it compares the exchanged
        // value.
        float amount = StringUtils.parseFloat(amountView.getText().toString().trim());
        payMethod = 0;
        // Balance wins when it covers the amount, equality included; e.g. balance 50 and amount 30
        // give 0, while amount 80 gives 1 if cards exist, then 2, 3 and 4 in order of the flags.
        if (amount <= this.balance) {
            payMethod = 0; //零钱
        } else if (hasCardList == true) {
            payMethod = 1; //快捷支付
        } else if ("1".equals(envelope.alipayFlag)) {
            payMethod = 2; //支付宝
        } else if ("1".equals(envelope.wechatFlag)) {
            payMethod = 3; //微信
        } else {
            payMethod = 4; //绑卡支付
        }
        return payMethod;
    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode() {
        // Hidden before the loading dialog appears.
        EditTextUtils.hideKeyboard(this);

        DialogManager.getInstance().showLoading(context, getString(R.string.loading));
        // The button tag carries the quick-pay card code chosen in refreshPayView.
        PaymentApi.sendVerifyCode(context, false, userId, token, envelope.envelopeId, (String) payButton.getTag(), requestToken, new VerifyCodeCallback(this));
    }

    /**
     * 选择支付方式后，用户点击“去支付”
     */
    final void submitPay() {
        if (payMethod == 0) {
            // A "1" flag means the user must set a password first, so the settings screen opens
            // and this one closes without paying.
            if ("1".equals(envelope.pwdSetupFlag)) { //需要下一步设置密码
                SettingPswdActivity.start(this, 0, 1);
                finish();
            } else if(hasPayPwd){ //有支付密码，则提交支付
                LogUtil.debug("tag","有支付密码");
                sendPayRequest();
            }else{ //需要进行身份验证
                // With no password and no setup step, only an IdentityAuthen event is reported
                // ("sing" for single chat, "group" otherwise) and the screen closes; no payment
                // request is sent.
                if(envelopeType == 2){
                    LogUtil.debug("tag","单聊红包");
                    EventReporter.getInstance().sendEvent("IdentityAuthen", "sing", 500);
                    finish();
                }else{
                    LogUtil.debug("tag","群聊红包");
                    EventReporter.getInstance().sendEvent("IdentityAuthen", "group", 500);
                    finish();
                }
            }
        } else {
            // Other method codes submit at once, with no password check here.
            sendPayRequest();
        }
    }

    /**
     * 请求支付交易
     */
    private void sendPayRequest() {
        // The loading dialog gets this activity as its listener.
        DialogManager.getInstance().showLoadingWithListener(context, getString(R.string.loading), this);
        int payMethod1 = payMethod;
        String envelopeId = envelope.envelopeId;
        // For anything other than quick pay the tag was cleared in refreshPayView.
        String payCode = (String) payButton.getTag(); //快捷支付时为所选银行卡的编码
        PaymentApi.pay(context, userId, token, payMethod1, envelopeId, payCode, passwordView.getPassWord(), requestToken, new PayCallback(this));
    }

    @Override
    public void onClick(int i) {
        if (i == R.id.iv_exit) {
            EditTextUtils.hideKeyboard(context);
            finish();
        } else if (i == R.id.layout_paytype) {
            // Rapid repeated taps are ignored here and on the pay button.
            if (!ClickUtil.isFastClick())
                showPayTypePopup();
        } else if (i == R.id.btn_pay) {
            if (!ClickUtil.isFastClick()) {
                // Quick pay first asks for an SMS code; bind card continues its setup flow; every
                // other code goes to submitPay.
                if (payMethod == 1) { //快捷支付显示验证码支付窗口
                    showVerifyCodeInput();
                }else if(payMethod == 4){ //绑卡支付
                    goNextStep();
                } else {
                    submitPay();
                }
            }
        } else if (i == R.id.tv_forget_pswd) {
            // The link under the grid means "forgot password" for balance and bind card, and "send
            // code again" for quick pay.
            if (payMethod == 0 || payMethod == 4) { //密码验证的支付方式
                if (hasCardList == true) { //有支付卡
                    CheckAuthActivity.start(context);
                } else { //进行实名验证
                    CheckUserInfoActivity.start(this);
                }
            } else if (payMethod == 1) { //快捷支付重新获取验证码
                requestVerifyCode();
            }
        }
    }

    /**
     * 显示支付方式弹窗
     */
    private void showPayTypePopup() {
        EditTextUtils.hideKeyboard(this);
        // The popup is built once; the balance flag computed on later calls does not reach an
        // existing popup.
        initPopup();
        payTypePopup.setDismissListener(new PopupDismissListener(this));
        // The page is hidden while the popup is on screen.
        rootView.setVisibility(View.INVISIBLE);
        payTypePopup.showAtLocation(findViewById(R.id.rootLayout), Gravity.CENTER, 0, 0);
    }

    /**
     * 初始化支付方式弹窗
     */
    private void initPopup() {
        // The balance option is enabled only when the balance covers the amount shown, e.g. type 0
        // with amount 10, rate 3 and balance 25 gives 30 > 25, so it is disabled; an unknown type
        // disables it.
        boolean enableZLB = true;
        if (envelopeType == 2){
            enableZLB = this.balance >= amount ? true : false;
        }else if(envelopeType == 1){
            enableZLB = this.balance >= amount ? true : false;
        }else if(envelopeType == 0){
            enableZLB = this.balance >= amount*exchangeRate ? true : false;
        }else{
            enableZLB = false;
        }
        if (payTypePopup == null) {
            payTypePopup = new PayTypePopupWindow(this, envelope, envelope.totalAmount, enableZLB);
        }
    }

    /**支付成功后，结束发包页面*/
    public void finishSendActivities(){
        // Each send screen still on the activity stack is told the envelope id was paid, and this
        // screen then closes.
        SendGroupEnvelopesActivity groupEnvelopesActivity = ActivityStack.getInstance().getActivity(SendGroupEnvelopesActivity.class);
        if(groupEnvelopesActivity!=null){
            groupEnvelopesActivity.onPaySuccess(envelope.envelopeId);
        }
        SendSingleEnvelopesActivity singleEnvelopesActivity = ActivityStack.getInstance().getActivity(SendSingleEnvelopesActivity.class);
        if(singleEnvelopesActivity!=null){
            singleEnvelopesActivity.onPaySuccess(envelope.envelopeId);
        }
        finish();
    }

    /**结束所有发包页面*/
    public void finishAllSendActivities(){
        // Closes the send screens without telling them of a payment.
        SendGroupEnvelopesActivity groupEnvelopesActivity = ActivityStack.getInstance().getActivity(SendGroupEnvelopesActivity.class);
        if(groupEnvelopesActivity!=null){
            groupEnvelopesActivity.finish();
        }
        SendSingleEnvelopesActivity singleEnvelopesActivity = ActivityStack.getInstance().getActivity(SendSingleEnvelopesActivity.class);
        if(singleEnvelopesActivity!=null){
            singleEnvelopesActivity.finish();
        }
        finish();
    }

    @Override
    public void onPwdRetry() {
        // Dismisses the error dialog and brings the page back for another password try.
        pwdDialog.dismiss();
        EditTextUtils.showKeyboard(passwordView.getEditText());
        rootView.setVisibility(View.VISIBLE);
        EditTextUtils.showKeyboard(passwordView.getEditText());
    }

    @Override
    public void onVerifyRequired() {
        // The verify path depends on whether the envelope lists any cards, as the forget-password
        // link does.
        if(hasCardList){ //有银行卡，则进入银行卡验证页面
            context.startActivity(new Intent(context, CheckAuthActivity.class));
        }else{
            CheckUserInfoActivity.start(context);
        }
        // Both the dialog and this screen close once the verify screen is started.
        pwdDialog.dismiss();
        finish();
    }

    public void startAlipay(String orderInfo){
        // The order string is handed to AlipayTask, which runs on a new thread rather than the UI
        // thread.
        AlipayTask alipayTask = new AlipayTask(this,orderInfo);
        Thread payThread = new Thread(alipayTask);
        payThread.start();
    }

    /**
     * 计时器
     */
    public class CodeCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    计时总时长
         * @param countDownInterval 计时间隔
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Labels change only while quick pay is the current method, so a timer still running
            // after a switch leaves the link alone.
            if (payMethod == 1) {
                forgetPswdView.setText(getString(R.string.re_send_code));
                forgetPswdView.setClickable(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (payMethod == 1) {
                // Whole seconds left are shown, e.g. 59400 ms displays "59秒后重试".
                forgetPswdView.setText(millisUntilFinished/1000 + "秒后重试");
                forgetPswdView.setClickable(false);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.log("onNewIntent");
        // Replacing the intent lets initData read the new extras through getIntent; its Bundle
        // argument is not used.
        setIntent(intent);
        initData(intent.getExtras());
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    private class PayHandler extends Handler{

        /**
         * Held weakly, so get() returns null once the activity has been collected.
         */
        private WeakReference<Context> activityRef;

        public PayHandler(Context context) {
            activityRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only the what 1 case assigns it; other message codes are ignored.
            PayTypeActivity activity = null;
            switch (msg.what) {
                case 1: { //支付宝支付结果
                    activity = (PayTypeActivity) activityRef.get();
                    AlipayResult payResult = new AlipayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();

                    // "9000" is Alipay's success status; it notifies the send screens the same way
                    // finishSendActivities does and closes this screen.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if(activity!=null){
                            SendGroupEnvelopesActivity groupEnvelopesActivity = ActivityStack.getInstance().getActivity(SendGroupEnvelopesActivity.class);
                            if (groupEnvelopesActivity != null) {
                                groupEnvelopesActivity.onPaySuccess(PayTypeActivity.this.envelope.envelopeId);
                            }
                            SendSingleEnvelopesActivity singleEnvelopesActivity = ActivityStack.getInstance().getActivity(SendSingleEnvelopesActivity.class);
                            if (singleEnvelopesActivity != null) {
                                singleEnvelopesActivity.onPaySuccess(PayTypeActivity.this.envelope.envelopeId);
                            }
                            PayTypeActivity.this.finish();
                        }
                    } else {
                        // "8000"表示支付结果等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // Waiting status only shows a toast; the screen stays open.
                            if(activity!=null){
                                ToastUtil.showToast(activity, activity.getString(R.string.pay_waiting));
                            }
                        } else {
                            // 其他值视为支付失败
                            Log.i("alipay",resultStatus);
                            // Any status other than "9000" and "8000" is logged and reported as a
                            // failure.
                            if(activity!=null){
                                ToastUtil.showToast(activity, activity.getString(R.string.pay_failure));
                            }
                        }
                    }
                }
                break;

            }
        }
    }
}
