/*
 * Requests the RBBS pop list with an empty JSON object as its "json" body field and returns the
 * response's "data" array.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RbbsPopListRequest extends BaseHttpApi {
    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseList(json);
    }

    public RbbsPopListRequest() {
        super("/phone/PcolleagueAction/getRBBSPopList");
    }

    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        // The field carries the text "{}", not an empty string.
        params.put("json", new JSONObject().toString());
    }

    protected JSONArray parseList(JSONObject json) throws Exception {
        // Null when "data" is missing or not an array.
        return json.optJSONArray("data");
    }
}
