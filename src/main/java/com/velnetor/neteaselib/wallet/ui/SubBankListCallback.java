package com.velnetor.neteaselib.wallet.ui;

import com.google.gson.Gson;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;
import com.velnetor.neteaselib.wallet.http.model.SubBankListModel;

import org.json.JSONObject;

/**
 * Takes the branches of the card's bank in the chosen city and opens the picker on them; with none the branch may be typed.
 */
class SubBankListCallback extends HttpCallBack {

    private final SelectSubBankActivity activity;

    SubBankListCallback(SelectSubBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response, JrmfClientException e) {
        DialogManager.getInstance().dismissLoading();
        if (e != null) {
            return;
        }
        SubBankListModel model = new Gson().fromJson(response.toString(), SubBankListModel.class);
        activity.banks = model.subBankList;
        activity.canInputBranch = activity.banks == null || activity.banks.isEmpty();
        activity.showPickerDialog();
    }
}
