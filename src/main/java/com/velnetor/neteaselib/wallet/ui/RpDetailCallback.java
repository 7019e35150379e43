/*
 * Parses the whole reply into an RpDetailInfo and hands it to RpDetailActivity.bindDetail. It then
 * advances pageIndex, so the next detail request asks for the page after this one.
 */
package com.velnetor.neteaselib.wallet.ui;

import com.google.gson.Gson;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;
import com.velnetor.neteaselib.wallet.http.model.RpDetailInfo;

import org.json.JSONObject;

/**
 * Shows a page of the red packet's details; the next request asks for the following page.
 */
class RpDetailCallback extends HttpCallBack {

    private final RpDetailActivity activity;

    RpDetailCallback(RpDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response, JrmfClientException e) {
        DialogManager.getInstance().dismissLoading();
        if (e != null) {
            return;
        }
        activity.bindDetail(new Gson().fromJson(response.toString(), RpDetailInfo.class));
        // Incremented only after a successful page, so after a failure the same page is asked for
        // again.
        activity.pageIndex++;
    }
}
