package com.velnetor.neteaselib.rp.ui;

import com.google.gson.Gson;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;
import com.velnetor.neteaselib.rp.http.model.EnvelopesEntity;

import org.json.JSONObject;

/**
 * The packet the service made for the typed amount goes to the pay screen.
 */
class SendEnvelopeCallback extends HttpCallBack {

    private final SendSingleEnvelopesActivity activity;

    SendEnvelopeCallback(SendSingleEnvelopesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response, JrmfClientException e) {
        DialogManager.getInstance().dismissLoading();
        if (e != null) {
            return;
        }
        EnvelopesEntity entity = new Gson().fromJson(response.toString(), EnvelopesEntity.class);
        // The pay screen reads the id as envelopeId, the send screen as envelopesId.
        if (entity.envelopesId == null) {
            entity.envelopesId = entity.envelopeId;
        } else if (entity.envelopeId == null) {
            entity.envelopeId = entity.envelopesId;
        }
        activity.goToPayType(entity, activity.messageEdit.getText().toString().trim(),
                activity.amountEdit.getText().toString(), activity.redEnvelopeType, String.valueOf(activity.sendNum),
                response.optBoolean("isVailPwd"));
    }
}
