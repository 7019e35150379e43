/*
 * Parses the transfer-detail answer into a TransInfo, stores it on the detail screen and draws its
 * state; an error leaves the stored transInfo as it was.
 */
package com.velnetor.neteaselib.rp.ui;

import com.google.gson.Gson;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;
import com.velnetor.neteaselib.rp.http.model.TransInfo;

import org.json.JSONObject;

/**
 * Shows the transfer the service answered.
 */
class LoadDetailCallback extends HttpCallBack {

    private final TransDetailActivity activity;

    LoadDetailCallback(TransDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response, JrmfClientException e) {
        DialogManager.getInstance().dismissLoading();
        if (e != null) {
            return;
        }
        // Gson maps the JSON onto TransInfo by field name, and the object is stored on the
        // activity before showTransState draws it.
        activity.transInfo = new Gson().fromJson(response.toString(), TransInfo.class);
        activity.showTransState(activity.transInfo);
    }
}
