/*
 * Shows the banks whose cards are supported, one row per BankCardModel with its logo and name.
 * initData shows a loading dialog and starts the request through WalletHttpManager, with a
 * callback holding this activity. It then binds a BankCardAdapter to the ListView over bankCards,
 * which starts empty. The back icon is the only click handled.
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

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.adapter.CommonAdapter;
import com.velnetor.neteaselib.base.adapter.ViewHolder;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.utils.ImageLoader;
import com.velnetor.neteaselib.base.utils.StringUtils;
import com.velnetor.neteaselib.base.view.TitleBar;
import com.velnetor.neteaselib.wallet.http.WalletHttpManager;
import com.velnetor.neteaselib.wallet.http.model.BankCardModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 支持的银行卡列表
 */

public class SupportBankCardActivity extends BaseActivity {

    /**
     * Package-private; initData creates it empty and the adapter is built over this same list
     * object.
     */
    List<BankCardModel> bankCards;
    private ListView bankListView;
    BankCardAdapter adapter;

    public static void start(Activity context) {
        Intent intent = new Intent(context, SupportBankCardActivity.class);
        context.startActivity(intent);
    }

    private void loadBankCards() {
        DialogManager.getInstance().showLoadingWithListener(this, "加载中...", this);
        // The loading dialog gets this activity as its listener, as on the other wallet screens
        // here.
        WalletHttpManager.getSupportBankList(activity, userId, thirdToken, new SupportBankListCallback(this));
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        bankListView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected void initData(Bundle extras) {
        titleBar.setTitle("银行卡列表");

        loadBankCards();

        bankCards = new ArrayList<>();

        adapter = new BankCardAdapter(activity, bankCards, R.layout.jrmf_w_item_bank_cark_list);
        bankListView.setAdapter(adapter);

    }

    @Override
    public void setListener() {
        titleBar.getIvBack().setOnClickListener(this);

    }


    /**
     * Inner class built with the activity as context; convert fills one row view from one
     * BankCardModel.
     */
    class BankCardAdapter extends CommonAdapter<BankCardModel> {

        public BankCardAdapter(Context context, List<BankCardModel> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, BankCardModel item) {

            ImageView bankLogoView = (ImageView) helper.getView(R.id.iv_bankCardLogo);
            TextView bankNameView = (TextView) helper.getView(R.id.tv_cardName);

            // Rows without a logo URL skip the image load and have their tag and image cleared. The
            // name below is set in every case.
            if (StringUtils.isNotEmpty(item.logoUrl)) {
                // The tag records the URL this view was asked to load. Clearing both tag and image
                // in the else branch keeps a row view reused by the ListView from still showing an
                // earlier bank's logo.
                bankLogoView.setTag(item.logoUrl);
                ImageLoader.getInstance().loadImage(bankLogoView, item.logoUrl);
            } else {
                bankLogoView.setTag(null);
                bankLogoView.setImageDrawable(null);
            }

            bankNameView.setText(item.cardName);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_support_bank_card;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back is the only view with a click listener set here, so any other id falls through and
        // is ignored.
        if (id == R.id.iv_back) {
            finish();
        }

    }
}
