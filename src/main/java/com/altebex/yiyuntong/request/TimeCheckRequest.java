/*
 * Posts a JSON object built by the caller, as a string under "json", to getTimeCheck and returns
 * the reply's "data" object.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class TimeCheckRequest extends BaseHttpApi {

    public TimeCheckRequest() {
        super("/phone/PattendanceAction/getTimeCheck");
    }

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseData(json);
    }

    private JSONObject json;

    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        // setJson must be called first, because toString on a null json would throw here.
        params.put("json", json.toString());
    }

    /**
     * The parameter is the server response, and it shadows the json field that holds the request
     * body.
     */
    protected JSONObject parseData(JSONObject json) throws Exception {
        return json.getJSONObject("data");
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }
}
