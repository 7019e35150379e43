/*
 * Shows the wallet account's holder name, masked ID number and mobile number as three text rows.
 * initView finds the title bar and list. initData binds an adapter to rows, shows a loading dialog
 * and asks WalletHttpManager for the account. The callback dismisses the dialog and fills rows.
 * The back icon closes the screen.
 */
package com.velnetor.neteaselib.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;
import com.velnetor.neteaselib.base.utils.StringUtils;
import com.velnetor.neteaselib.base.view.TitleBar;
import com.velnetor.neteaselib.wallet.http.WalletHttpManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户信息: the wallet account's holder, ID number (masked) and phone, as the service answers them.
 */
public class AccountInfoActivity extends BaseActivity {

    private ListView infoListView;
    /**
     * Handed to the adapter by reference; the callback clears and refills it in place, then
     * notifies the adapter.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AccountInfoActivity.class));
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        infoListView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected void initData(Bundle extras) {
        titleBar.setTitle("账户信息");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        infoListView.setAdapter(adapter);
        // The callback dismisses this dialog first, on success and on error alike.
        DialogManager.getInstance().showLoading(this, "加载中...", this);
        WalletHttpManager.getAccountInfo(activity, userId, thirdToken, new HttpCallBack() {
            @Override
            public void onResponse(JSONObject response, JrmfClientException e) {
                DialogManager.getInstance().dismissLoading();
                // On error the list stays empty and only the loading dialog is gone.
                if (e != null) {
                    return;
                }
                rows.clear();
                rows.add("姓名：" + response.optString("realName"));
                // Only the ID number passes through StringUtils.maskIdCardNo before display; name
                // and phone are shown as received, and optString gives empty text for a missing
                // field.
                rows.add("身份证号：" + StringUtils.maskIdCardNo(response.optString("identityNo")));
                rows.add("手机号：" + response.optString("mobileNo"));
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
        // In this class only the back icon is given this activity as its click listener.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
