/*
 * Runs the top-up screen: it fetches the user's bank cards and lets the user pick one from a
 * bottom sheet that lists every card plus add-card rows. It then checks the typed amount and sends
 * a recharge request for the chosen card. Card data lives in cardList and the chosen position in
 * selectedIndex; the sheet reads both when it is rebuilt, and selectCard writes them back. Server
 * replies go to LoadCardsCallback and RechargeCallback, each given this activity, and
 * showPwdDialog opens a pay-password fragment for a card ID. initView must run before initData and
 * setListener, since those use the views it looks up.
 */
package com.velnetor.neteaselib.wallet.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.utils.ClickUtil;
import com.velnetor.neteaselib.base.utils.ImageLoader;
import com.velnetor.neteaselib.base.utils.ScreenUtils;
import com.velnetor.neteaselib.base.utils.StringUtils;
import com.velnetor.neteaselib.base.utils.ToastUtil;
import com.velnetor.neteaselib.base.view.ClearEditText;
import com.velnetor.neteaselib.base.view.TitleBar;
import com.velnetor.neteaselib.wallet.fragment.PayPwdFragment;
import com.velnetor.neteaselib.wallet.http.WalletApi;
import com.velnetor.neteaselib.wallet.http.model.BankCard;

import java.util.List;

/**
 * 充值页面
 */
public class RechargeActivity extends BaseActivity {
    LinearLayout bankCardLayout;
    LinearLayout addCardLayout;
    ImageView cardIcon;
    TextView cardName;
    TextView cardType;
    TextView limitTip;
    ClearEditText moneyInput;
    Button bt_next;
    PayPwdFragment pwdDialog;
    /**
     * Cards returned by the server; null until loaded, and submitRecharge refuses to go on while
     * it is null or empty.
     */
    List<BankCard> cardList;
    /**
     * Upper bound for one top-up; submitRecharge rejects any parsed amount above it.
     */
    float maxAmount;
    /**
     * Pay type from the last selectCard call; -1 until a row is picked.
     */
    private int selectedPayType = -1;
    /**
     * Position in cardList used for the recharge and marked in the sheet; starts at the first
     * card.
     */
    private int selectedIndex = 0;
    /**
     * Bottom-sheet dialog, built lazily by showCardDialog and reused afterwards.
     */
    private Dialog selectDialog;

    /**
     * Opens this screen with no extras; the card list is fetched in initData instead.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, RechargeActivity.class);
        activity.startActivity(intent);
    }

    //显示支付密码弹窗
    void showPwdDialog(final String cardID) {
        // The fragment and its input listener are created only once, so the listener keeps the
        // card ID from the first call; later calls only replace the arguments with the current
        // trimmed amount.
        if (pwdDialog == null) {
            pwdDialog = new PayPwdFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("fromKey", 0);
            bundle.putString("jrmf_w_recharge", moneyInput.getText().toString().trim());
            pwdDialog.setArguments(bundle);
            pwdDialog.setPwdInputListener(new PayPwdInputListener(this, cardID));
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("fromKey", 0);
            bundle.putString("jrmf_w_recharge", moneyInput.getText().toString().trim());
            pwdDialog.setArguments(bundle);
        }
        // Both branches end here, so a reused fragment is shown again under the same tag.
        pwdDialog.show(getSupportFragmentManager(), "input_pwd");
    }

    //加载所有银行卡
    private void loadCards() {
        // Asynchronous: the result goes to LoadCardsCallback with this activity, using userId and
        // thirdToken, which this class inherits rather than declares.
        WalletApi.getBankCards(activity, userId, thirdToken, new LoadCardsCallback(this));
    }

    /**
     * 选择充值卡
     */
    final void selectCard(int type, int index) {

        // Only a non-negative index is stored as the card to charge; a negative one keeps the
        // current selectedIndex.
        if (index >= 0) {
            selectedIndex = index;
        }
        // Needs the sheet to exist, so this must follow a showCardDialog call that built
        // selectDialog.
        selectDialog.dismiss();
        selectedPayType = type;
        //4 表示添加新卡
        if (selectedPayType == 4){
            AddCardFirstActivity.start(this);
        }else{
            // Reads the card at the index argument, not at selectedIndex; the two match whenever
            // index is non-negative.
            BankCard selectedCard = cardList.get(index);
            cardName.setText(selectedCard.bankName);
            // Header fields are filled from string resources, with the card number and recharge
            // limit as format arguments.
            cardType.setText(String.format(getString(R.string.jrmf_w_card_des), selectedCard.cardNo));
            limitTip.setText(String.format(getString(R.string.jrmf_w_card_recharge_limit), selectedCard.rechargeLimit));
            // Clearing the icon when there is no logo URL stops the previous card's logo from
            // staying on screen.
            if (StringUtils.isNotEmpty(selectedCard.logoUrl)) {
                ImageLoader.getInstance().displayImage(cardIcon, selectedCard.logoUrl);
            } else {
                cardIcon.setImageDrawable(null);
            }
        }
    }

    //点击下一步
    final void submitRecharge() {
        // Checks run in order: a card must exist, an amount must be typed, and it must not exceed
        // maxAmount. Each failure shows a toast and returns before any request is sent.
        if (cardList == null || cardList.size() <= 0) {
            ToastUtil.showToast(activity, getString(R.string.jrmf_w_no_card_bind));
            return;
        }
        String money = moneyInput.getText().toString().trim();
        if (StringUtils.isEmpty(money)) {
            ToastUtil.showToast(activity, getString(R.string.jrmf_w_input_recharge_amount));
            return;
        }
        // A value ending in a decimal point goes through StringUtils.removeLastChar before it is
        // compared and sent.
        if (money.endsWith(".")) {
            money = StringUtils.removeLastChar(money);
        }
        // Parsed with StringUtils.toFloat; only values greater than maxAmount are rejected, so an
        // amount equal to the limit passes.
        if (StringUtils.toFloat(money) > maxAmount) {
            ToastUtil.showToast(this, "充值金额超限");
            return;
        }
        // The card charged is the one at selectedIndex, which selectCard keeps in step with the
        // sheet.
        BankCard selectedCard = cardList.get(selectedIndex);
        // The loading dialog opens before the call; RechargeCallback receives this activity for
        // the reply.
        DialogManager.getInstance().showLoading(activity, "加载中...", this);
        WalletApi.recharge(activity, userId, thirdToken, selectedCard.bankCardId, money, new RechargeCallback(this));
    }

    /**
     * Rebuilds the sheet rows from scratch on every call: one row per card, then a new-card row,
     * then a change row, each full width and 48dp tall. It writes into cardContainer, which exists
     * only after showCardDialog has inflated the sheet. With a null or empty cardList the
     * container is just emptied and nothing is added.
     */
    private void fillCardList() {
        cardContainer.removeAllViews();
        if (cardList != null && cardList.size() > 0) {
            for (int i = 0; i < cardList.size(); i++) {
                BankCard payInfo = cardList.get(i);
                RelativeLayout itemLayout = (RelativeLayout) View.inflate(activity, R.layout.jrmf_w_item_select_pay_type, null);
                RelativeLayout rlPayType = (RelativeLayout) itemLayout.findViewById(R.id.rl_pay_type);
                ImageView ivSelected = (ImageView) itemLayout.findViewById(R.id.iv_selected);
                ImageView bankCardLogo = (ImageView) itemLayout.findViewById(R.id.iv_bankCardLogo);
                TextView tvCardName = (TextView) itemLayout.findViewById(R.id.tv_cardName);
                tvCardName.setText(String.format(getString(R.string.jrmf_w_cardname_card_des), payInfo.bankName, payInfo.cardNo));
                if (StringUtils.isNotEmpty(payInfo.logoUrl)) {
                    ImageLoader.getInstance().displayImage(bankCardLogo, payInfo.logoUrl);
                }
                // Rows are freshly inflated each time, so only the selected one needs its check
                // mark switched on.
                if (selectedIndex == i) {
                    ivSelected.setVisibility(View.VISIBLE);
                }
                // Each listener captures its loop index, so a tap carries the card's position in
                // cardList.
                rlPayType.setOnClickListener(new PayTypeClickListener(this, i));
                cardContainer.addView(itemLayout, LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(activity,48));
            }
            //新银行卡支付
            RelativeLayout itemView = (RelativeLayout) View.inflate(activity, R.layout.jrmf_w_item_new_card, null);
            RelativeLayout rlNewPay = (RelativeLayout) itemView.findViewById(R.id.rl_new_card);
            rlNewPay.setOnClickListener(new NewCardClickListener(this));
            cardContainer.addView(itemView, LinearLayout.LayoutParams.MATCH_PARENT,ScreenUtils.dip2px(activity,48));

            RelativeLayout changeItemView = (RelativeLayout) View.inflate(activity, R.layout.jrmf_w_item_select_change, null);
            ImageView changeLogo = (ImageView) changeItemView.findViewById(R.id.iv_changeLogo);
            // mutate() gives this row its own drawable state, so the alpha of 100 (out of 255)
            // does not carry over to other views that share the same background resource.
            changeLogo.getBackground().mutate().setAlpha(100);
            cardContainer.addView(changeItemView, LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(activity,48));
        }
    }

    /**
     * Row container inside the sheet; null until showCardDialog first runs.
     */
    private LinearLayout cardContainer;
    private View dialogView;

    /**
     * Only looks views up; initData and setListener call methods on titleBar and the buttons, so
     * this must come first.
     */
    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        bankCardLayout = (LinearLayout) findViewById(R.id.ll_bankCard);
        addCardLayout = (LinearLayout) findViewById(R.id.ll_add_card);
        cardIcon = (ImageView) findViewById(R.id.iv_bankCardIcon);
        cardName = (TextView) findViewById(R.id.tv_cardName);
        cardType = (TextView) findViewById(R.id.tv_cardType);
        limitTip = (TextView) findViewById(R.id.tv_mount_tip);
        moneyInput = (ClearEditText) findViewById(R.id.cet_money);
        bt_next = (Button) findViewById(R.id.btn_next);
    }

    /**
     * Shows the loading dialog before fetching cards; the extras argument is not read.
     */
    @Override
    protected void initData(Bundle extras) {
        titleBar.setTitle("充值");
        DialogManager.getInstance().showLoading(this, "加载中...", this);
        loadCards();
    }

    /**
     * Every click routes to onClick, which dispatches on view ID.
     */
    @Override
    public void setListener() {
        titleBar.getIvBack().setOnClickListener(this);
        bt_next.setOnClickListener(this);
        bankCardLayout.setOnClickListener(this);
        addCardLayout.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_recharge;
    }

    /**
     * Public entry for fetching the cards again; unlike initData, it opens no loading dialog.
     */
    public void reloadCards() {
        loadCards();
    }

    /**
     * 展示银行卡列表
     */
    public void showCardDialog() {
        if (selectDialog == null) {
            selectDialog = new Dialog(this, R.style.Jrmf_w_ActionSheetDialogStyle);
            dialogView = LayoutInflater.from(this).inflate(R.layout.jrmf_w_dialog_select_pay_type, null);
            cardContainer = (LinearLayout) dialogView.findViewById(R.id.ll_paytype_container);
            View quitButton = dialogView.findViewById(R.id.iv_quit);
            quitButton.setOnClickListener(this);
            // fillCardList writes into cardContainer, so it must come after the container lookup
            // above.
            fillCardList();
            WindowManager.LayoutParams layoutParams = selectDialog.getWindow().getAttributes();
            selectDialog.setContentView(dialogView);
            Window dialogWindow = selectDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            layoutParams.height = ScreenUtils.dip2px(this, 300);
            layoutParams.width = ScreenUtils.getScreenWidth(this);
            dialogWindow.setAttributes(dialogWindow.getAttributes());

        } else {
            fillCardList();
        }
        selectDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_bankCard) {
            showCardDialog();
        } else if (id == R.id.btn_next) {
            // submitRecharge runs only when ClickUtil.isDoubleClick returns false for this tap.
            if (!ClickUtil.isDoubleClick()) {
                submitRecharge();
            }
        } else if (id == R.id.iv_quit) {
            // Closes the sheet without changing the selection.
            selectDialog.dismiss();
        } else if (id == R.id.ll_add_card) {
            AddCardFirstActivity.start(this);
        }
    }
}
