/*
 * Posts one device's lognum to the delete-device endpoint and returns the response JSON unchanged,
 * so setLognum must be called before the request is sent.
 */
package com.altebex.yiyuntong.net.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

/**
 * 请求：解除绑定一台登录设备，发送参数：lognum
 */
public class DeleteEpdidRequest extends BaseHttpApi {

    /**
     * Stays 0 until setLognum is called, so a request sent before that posts lognum 0.
     */
    private int lognum;

    public DeleteEpdidRequest() {
        super("/phone/PsetAction/deleteEpdid");
    }

    public void setLognum(int lognum) {
        this.lognum = lognum;
    }

    @Override
    protected void replenishBodyParams(Map params) {
        // The base parameters go in first, and lognum is added after them.
        super.replenishBodyParams(params);
        params.put("lognum", lognum);
    }

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return json;
    }
}
