package com.altebex.yiyuntong.request;

import org.json.JSONObject;

/**
 * Reads a single setting value from the CRM cust-eye-check action.
 */
public class CustEyeCheckRequest extends CrmApiBase {

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseSetValue(json);
    }

    public CustEyeCheckRequest() {
        super("/cust-eye-check");
    }

    protected String parseSetValue(JSONObject json) throws Exception {
        // The "data" object is required (getJSONObject throws without it), but a missing
        // "setvalue" falls back to "1".
        return json.getJSONObject("data").optString("setvalue", "1");
    }
}
