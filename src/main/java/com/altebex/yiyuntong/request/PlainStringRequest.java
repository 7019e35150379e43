/*
 * General request for any action path that adds nothing to the base body and returns the
 * response's "data" field as a string.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class PlainStringRequest extends BaseHttpApi {

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseString(json);
    }

    public PlainStringRequest(String action) {
        super(action);
    }

    @Override
    protected void replenishBodyParams(Map params) {
        // Delegates straight to the base, so the body holds only what the base class supplies.
        super.replenishBodyParams(params);
    }

    protected String parseString(JSONObject json) throws Exception {
        // Gives "" when "data" is missing.
        return json.optString("data");
    }
}
