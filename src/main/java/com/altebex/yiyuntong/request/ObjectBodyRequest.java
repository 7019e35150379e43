/*
 * General request for any action path whose only body entry is the JSON object under "json",
 * returning the response's "data" object.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class ObjectBodyRequest extends BaseHttpApi {

    private JSONObject json;

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseData(json);
    }

    public ObjectBodyRequest(String action) {
        super(action);
    }

    // Puts the JSONObject itself and skips the base body params.
    @Override
    protected void replenishBodyParams(Map params) {
        // The value is the stored reference, so it should be set before this runs; a null is put
        // as is.
        params.put("json", json);
    }

    protected JSONObject parseData(JSONObject json) throws Exception {
        // Yields null if "data" is absent or is not a JSON object.
        return json.optJSONObject("data");
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }
}
