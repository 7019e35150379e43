/*
 * General request for any action path that posts a caller-set JSON object as the "json" body field
 * and returns the response's "data" field as a string.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class StringBodyRequest extends BaseHttpApi {

    private JSONObject json;


    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseString(json);
    }

    public StringBodyRequest(String action) {
        super(action);
    }

    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        // A null json throws here, so setJson is a precondition.
        params.put("json", json.toString());
    }

    protected String parseString(JSONObject json) throws Exception {
        // Returns "" when "data" is missing.
        return json.optString("data");
    }


    public void setJson(JSONObject json) {
        this.json = json;
    }
}
