/*
 * Lists the user's bound bank cards, each with bank name, card number and logo, above a footer row
 * that opens the add-card screen. initView builds the footer in code, and initData binds a
 * CommonAdapter to the cards list. onStart reloads the cards each time the screen becomes visible,
 * so a card added on the add-card screen appears on return. The back icon and the footer both send
 * clicks to onClick, which tells them apart by view id.
 */
package com.velnetor.neteaselib.wallet.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.adapter.CommonAdapter;
import com.velnetor.neteaselib.base.adapter.ViewHolder;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;
import com.velnetor.neteaselib.base.utils.ImageLoader;
import com.velnetor.neteaselib.base.utils.StringUtils;
import com.velnetor.neteaselib.base.view.TitleBar;
import com.velnetor.neteaselib.wallet.http.WalletApi;
import com.velnetor.neteaselib.wallet.http.model.BankCard;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡管理: the bound cards, and a row below them to add one.
 */
public class BankSettingActivity extends BaseActivity {

    private ListView cardListView;
    /**
     * Shared with the adapter; loadCards clears and refills it so the adapter's next redraw shows
     * the new cards.
     */
    private final List<BankCard> cards = new ArrayList<>();
    private CommonAdapter<BankCard> adapter;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, BankSettingActivity.class));
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        cardListView = (ListView) findViewById(R.id.listView);
        TextView addCard = new TextView(this);
        // This id lets onClick tell the footer from the back icon.
        addCard.setId(R.id.rl_new_card);
        addCard.setText("添加银行卡");
        // 14 dp turned into pixels: at density 2.0 the padding is 28 px on each side.
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        addCard.setPadding(pad, pad, pad, pad);
        // Added in initView, before initData sets the adapter; older Android versions accept list
        // footers only before setAdapter.
        cardListView.addFooterView(addCard);
        addCard.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle extras) {
        titleBar.setTitle("银行卡管理");
        // convert fills one row: the name line is a string resource formatted with the bank name
        // and card number.
        adapter = new CommonAdapter<BankCard>(activity, cards, R.layout.jrmf_w_item_bank_cark_list) {
            @Override
            public void convert(ViewHolder helper, BankCard item) {
                ((TextView) helper.getView(R.id.tv_cardName)).setText(String.format(getString(R.string.jrmf_w_cardname_card_des), item.bankName, item.cardNo));
                // With no logo URL the image is cleared, so a recycled row does not keep another
                // card's logo.
                if (StringUtils.isNotEmpty(item.logoUrl)) {
                    ImageLoader.getInstance().displayImage((ImageView) helper.getView(R.id.iv_bankCardLogo), item.logoUrl);
                } else {
                    ((ImageView) helper.getView(R.id.iv_bankCardLogo)).setImageDrawable(null);
                }
            }
        };
        cardListView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not just the first, so the list is fetched again after returning
        // from adding a card.
        loadCards(this);
    }

    private void loadCards(Context context) {
        DialogManager.getInstance().showLoading(context, "加载中...", this);
        WalletApi.getBankCards(context, userId, thirdToken, new HttpCallBack() {
            @Override
            public void onResponse(JSONObject response, JrmfClientException e) {
                DialogManager.getInstance().dismissLoading();
                // On error the cards shown before stay as they were.
                if (e != null) {
                    return;
                }
                // A missing cardList parses as "[]", giving an empty list rather than null, so
                // addAll below has a list to add.
                List<BankCard> list = new Gson().fromJson(response.optJSONArray("cardList") == null ? "[]" : response.optJSONArray("cardList").toString(),
                        new TypeToken<List<BankCard>>() {
                        }.getType());
                cards.clear();
                cards.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setListener() {
        titleBar.getIvBack().setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_support_bank_card;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.rl_new_card) {
            AddCardFirstActivity.start(this);
        }
    }
}
