/*
 * Parses bankList from the reply into BankCardModel objects and refills SupportBankCardActivity's
 * bankCards list with them. It then notifies the activity's adapter so the list redraws.
 */
package com.velnetor.neteaselib.wallet.ui;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;
import com.velnetor.neteaselib.wallet.http.model.BankCardModel;

import org.json.JSONObject;

import java.util.List;

/**
 * Lists the banks whose cards can be bound.
 */
class SupportBankListCallback extends HttpCallBack {

    private final SupportBankCardActivity activity;

    SupportBankListCallback(SupportBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response, JrmfClientException e) {
        DialogManager.getInstance().dismissLoading();
        if (e != null) {
            return;
        }
        // A missing bankList parses as "[]", which leaves the shown list empty.
        List<BankCardModel> banks = new Gson().fromJson(response.optJSONArray("bankList") == null ? "[]" : response.optJSONArray("bankList").toString(),
                new TypeToken<List<BankCardModel>>() {
                }.getType());
        // Cleared and refilled rather than reassigned, and the adapter is notified after both
        // steps.
        activity.bankCards.clear();
        activity.bankCards.addAll(banks);
        activity.adapter.notifyDataSetChanged();
    }
}
