/*
 * Fetches the devices this account has logged in on and maps the response's data array into an
 * EpdidManagerData array.
 */
package com.altebex.yiyuntong.net.request;

import com.altebex.yiyuntong.model.EpdidManagerData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求：当前账号登录过的设备列表（data[] → EpdidManagerData）
 */
public class EpdidListRequest extends BaseHttpApi {

    public EpdidListRequest() {
        super("/phone/PsetAction/getEpdidList");
    }

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        // optJSONArray gives null when data is missing or is not an array, and the fallback then
        // hands JsonHelper an empty array string.
        JSONArray data = json.optJSONArray("data");
        return JsonHelper.fromJsonArray(data == null ? "[]" : data.toString(), EpdidManagerData[].class);
    }
}
