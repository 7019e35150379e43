package com.velnetor.neteaselib.rp.ui;

import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;
import com.velnetor.neteaselib.base.http.RequestManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the order to the third-party pay service (through the payment SDK) and gives its result
 * string to the pay screen's handler as message 1.
 */
class AlipayTask implements Runnable {

    private final PayTypeActivity activity;
    private final String orderInfo;

    AlipayTask(PayTypeActivity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        params.put("orderInfo", orderInfo);
        RequestManager.getInstance().send(activity, "rp/alipay", params, new HttpCallBack() {
            @Override
            public void onResponse(JSONObject response, JrmfClientException e) {
                String result = e == null ? response.optString("result")
                        : "resultStatus={4000};memo={" + e.getMessage() + "};result={}";
                activity.handler.obtainMessage(1, result).sendToTarget();
            }
        });
    }
}
