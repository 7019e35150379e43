/*
 * Requests the user report with an empty "json" body field and returns the response's "data"
 * array.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserReportRequest extends BaseHttpApi {

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseReport(json);
    }

    public UserReportRequest() {
        super("/phone/PofromAction/getUserReport");
    }

    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        // The field is sent with an empty value rather than omitted.
        params.put("json", "");
    }

    protected JSONArray parseReport(JSONObject json) throws Exception {
        // Null when "data" is missing or not an array.
        return json.optJSONArray("data");
    }
}
