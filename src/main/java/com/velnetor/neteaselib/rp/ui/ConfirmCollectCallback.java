/*
 * Handles the answer to accepting a transfer: on success the detail screen reports result "1" and
 * closes, and on an error it stays open.
 */
package com.velnetor.neteaselib.rp.ui;

import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;

import org.json.JSONObject;

/**
 * The transfer was accepted
 */
class ConfirmCollectCallback extends HttpCallBack {

    private final TransDetailActivity activity;

    ConfirmCollectCallback(TransDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response, JrmfClientException e) {
        // This runs before the error check, so the loading dialog also closes after a failed
        // request.
        DialogManager.getInstance().dismissLoading();
        if (e != null) {
            return;
        }
        activity.reportTransResult("1");
        activity.finish();
    }
}
