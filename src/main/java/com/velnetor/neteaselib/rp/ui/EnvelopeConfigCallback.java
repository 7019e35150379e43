package com.velnetor.neteaselib.rp.ui;

import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;

import org.json.JSONObject;

/**
 * Takes the red-packet settings of the service: the largest amount of one packet and the request
 * id that the send request repeats.
 */
class EnvelopeConfigCallback extends HttpCallBack {

    private final SendSingleEnvelopesActivity activity;

    EnvelopeConfigCallback(SendSingleEnvelopesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response, JrmfClientException e) {
        if (e != null) {
            return;
        }
        activity.maxAmount = (float) response.optDouble("maxAmount", activity.maxAmount);
        activity.requestId = response.optString("requestId", activity.requestId);
    }
}
