/*
 * Wallet home screen. It receives userId, thirdToken, userName and userIcon through start, shows a
 * progress dialog in initData, and requests the wallet data from WalletApi.getMyWalletInfo on
 * every onStart, with WalletInfoCallback receiving the reply. Because the request runs in onStart,
 * the data is fetched again whenever the screen comes back into view, for example after returning
 * from recharge or withdrawal. Each tile opens its own activity from onClick, and onDestroy blanks
 * thirdToken.
 */
package com.velnetor.neteaselib.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.utils.LogUtil;
import com.velnetor.neteaselib.base.view.TitleBar;
import com.velnetor.neteaselib.wallet.http.WalletApi;

public class MyWalletActivity extends BaseActivity {
    TextView cardNumText, changeText;
    TextView freezeText;
    LinearLayout freezeLayout;
    RelativeLayout myRpLayout;
    private TitleBar titleBar;
    private LinearLayout rechargeLayout, depositLayout;
    private RelativeLayout accountInfoLayout, bankLayout, tradeDetailLayout, secureLayout;
    /**
     * These start as empty strings. initData replaces them with the extras, and Bundle.getString
     * gives null for a missing key.
     */
    private String userName = "";
    private String userIcon = "";

    /**
     * 打开钱包页面
     */
    public static void start(Activity context, String userId, String thirdToken, String userName, String userIcon) {
        Intent intent = new Intent(context, MyWalletActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("thirdToken", thirdToken);
        bundle.putString("userName", userName);
        bundle.putString("userIcon", userIcon);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 钱包信息请求
     */
    private void loadWalletInfo(String name, String icon) {
        // The name and icon go into the request along with userId and thirdToken. The reply is
        // handled by a WalletInfoCallback that holds this activity.
        WalletApi.getMyWalletInfo(activity, userId, thirdToken, name, icon, new WalletInfoCallback(this));
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        rechargeLayout = (LinearLayout) findViewById(R.id.ll_wallet_recharge);
        depositLayout = (LinearLayout) findViewById(R.id.ll_getDeposit);
        freezeLayout = (LinearLayout) findViewById(R.id.ll_my_freeze);
        accountInfoLayout = (RelativeLayout) findViewById(R.id.rl_accountInfo);
        bankLayout = (RelativeLayout) findViewById(R.id.rl_mybank);
        tradeDetailLayout = (RelativeLayout) findViewById(R.id.rl_tradeDetail);
        secureLayout = (RelativeLayout) findViewById(R.id.rl_secureSetting);
        myRpLayout = (RelativeLayout) findViewById(R.id.rl_my_rp);
        cardNumText = (TextView) findViewById(R.id.tv_cardNum);
        changeText = (TextView) findViewById(R.id.tv_change);
        freezeText = (TextView) findViewById(R.id.tv_freeze);
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle(getString(R.string.jrmf_w_my_wallet_title));
        // Without a bundle, the name and icon keep their empty defaults.
        if (bundle != null) {
            userName = bundle.getString("userName");
            userIcon = bundle.getString("userIcon");
        }
        // The dialog opens only here, while the load itself runs in onStart, so refresh calls made
        // later open no dialog of their own.
        DialogManager.getInstance().showProgressDialog(activity, "加载中...", this);
    }

    @Override
    public void setListener() {
        titleBar.getIvBack().setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
        depositLayout.setOnClickListener(this);
        accountInfoLayout.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
        tradeDetailLayout.setOnClickListener(this);
        secureLayout.setOnClickListener(this);
        myRpLayout.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_my_wallet;
    }

    /**
     * 刷新钱包信息
     */
    public void refresh() {
        // Public, so code holding this activity can trigger a reload. It reuses the name and icon
        // read in initData.
        loadWalletInfo(userName, userIcon);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_wallet_recharge) { // 充值
            RechargeActivity.start(MyWalletActivity.this);
        } else if (id == R.id.ll_getDeposit) { //提现
            GetDepositActivity.start(MyWalletActivity.this);
        } else if (id == R.id.rl_accountInfo) {
            AccountInfoActivity.start(MyWalletActivity.this);
        } else if (id == R.id.rl_mybank) { //  银行卡管理
            BankSettingActivity.start(MyWalletActivity.this);
        } else if (id == R.id.rl_tradeDetail) { //  交易记录
            // Trade history is opened through launch rather than start, passing this activity.
            TradeHistoryActivity.launch(this);
        } else if (id == R.id.rl_secureSetting) {
            SecureSettingActivity.start(MyWalletActivity.this);
        } else if (id == R.id.rl_my_rp) {
            MyRpActivity.start(MyWalletActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The token is blanked after super.onDestroy has run.
        thirdToken = "";
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, so the wallet data is requested again after any
        // screen opened from onClick closes.
        refresh();
        LogUtil.debug("onstart");
    }

}
