/*
 * General request for any action path: posts a caller-set JSON object as the "json" form field and
 * returns the full response object.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class JsonBodyRequest extends BaseHttpApi {

    private JSONObject json;

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseData(json);
    }

    /**
     * The action string is passed straight to the base class, letting one class serve several
     * endpoints.
     */
    public JsonBodyRequest(String action) {
        super(action);
    }

    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        // Requires setJson beforehand; a null json throws here.
        params.put("json", json.toString());
    }

    protected JSONObject parseData(JSONObject json) throws Exception {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }
}
