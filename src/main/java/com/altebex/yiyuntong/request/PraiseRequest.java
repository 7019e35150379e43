/*
 * Sends a caller-built JSON object as the "json" body field to the praise action and returns the
 * response's "data" object.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class PraiseRequest extends BaseHttpApi {

    private JSONObject json;

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseData(json);
    }

    public PraiseRequest() {
        super("/phone/PcolleagueAction/getPraise");
    }

    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        // setJson must come first, since toString is called on the stored object and a null
        // throws.
        params.put("json", json.toString());
    }

    protected JSONObject parseData(JSONObject json) throws Exception {
        // Null when "data" is absent or is not a JSON object.
        return json.optJSONObject("data");
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }
}
