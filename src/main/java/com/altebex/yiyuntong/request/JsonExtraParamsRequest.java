/*
 * General request for any action path that posts an optional JSON object plus arbitrary extra form
 * fields and returns the response's "data" object.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class JsonExtraParamsRequest extends BaseHttpApi {

    private JSONObject json;
    private Map extraParams;

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseData(json);
    }

    public JsonExtraParamsRequest(String action) {
        super(action);
    }

    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        // A null json is sent as an empty string, so the field is always present.
        if (json == null) {
            params.put("json", "");
        } else {
            params.put("json", json.toString());
        }
        // Extras are added last, so an extra key named "json" or any base key replaces the value
        // already put; e.g. extras {"json":"x"} send json=x.
        if (extraParams != null) {
            params.putAll(extraParams);
        }
    }

    protected JSONObject parseData(JSONObject json) throws Exception {
        // Null when "data" is missing or not an object.
        return json.optJSONObject("data");
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public void setExtraParams(Map extraParams) {
        this.extraParams = extraParams;
    }
}
