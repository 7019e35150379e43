/*
 * Posts a JSON object that the caller supplies, under the "json" body entry, and returns the
 * response's "data" object. setJson must be called before the request is sent.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class AttendanceByObjectRequest extends BaseHttpApi {

    public AttendanceByObjectRequest() {
        super("/phone/PattendanceAction/getAttendanceByObject");
    }

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseData(json);
    }

    private JSONObject json;

    @Override
    protected void replenishBodyParams(Map params) {
        // The base version is not called here, so this is the only entry this method adds. The
        // JSONObject goes in as an object, not as its string form.
        params.put("json", json);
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
