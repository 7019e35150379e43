/*
 * Calls the annoList endpoint with a fixed type URL parameter and returns the response JSON
 * unchanged. The constructor passes false to setWithDbcId.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class AnnoListRequest extends BaseHttpApi {

    public AnnoListRequest() {
        super("/nphone/annoList");
        setWithDbcId(false);
    }

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseResult(json);
    }

    @Override
    protected void replenishUrlParams(Map params) {
        super.replenishUrlParams(params);
        // The type value is always "1". It is added after the base class has put in its own URL
        // parameters.
        params.put("type", "1");
    }

    protected JSONObject parseResult(JSONObject json) throws Exception {
        return json;
    }
}
