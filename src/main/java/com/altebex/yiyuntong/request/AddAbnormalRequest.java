/*
 * Sends a caller-built JSON object as the form field "json" to the add-abnormal action and returns
 * the whole response object unchanged; setJson must run before the body parameters are built.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class AddAbnormalRequest extends BaseHttpApi {

    private JSONObject json;

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseData(json);
    }

    public AddAbnormalRequest() {
        super("/phone/PformAction/addAbnormal");
    }

    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        params.put("json", json.toString());
    }

    protected JSONObject parseData(JSONObject json) throws Exception {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }
}
