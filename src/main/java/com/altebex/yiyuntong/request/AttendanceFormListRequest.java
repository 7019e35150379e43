/*
 * Builds a request whose body is a caller-supplied JSON object, sent as a string, and returns the
 * response JSON unchanged as the result.
 */
package com.altebex.yiyuntong.request;

import java.util.Map;

import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;

public class AttendanceFormListRequest extends BaseHttpApi{
    private JSONObject body;

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseResponse(json);
    }

    protected JSONObject parseResponse(JSONObject json) throws Exception {
        return json;
    }

    public AttendanceFormListRequest() {
        super("/phone/PapproveAction/getAttendanceFormList");
    }

    /**
     * setBody must be called before this runs, because body.toString() is called on the field
     * directly.
     */
    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        params.put("json", body.toString());
    }

    public void setBody(JSONObject body) {
        this.body = body;
    }
}
