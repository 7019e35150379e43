/*
 * Calls the classroom endpoint and returns its payload as a string, taken from "data" when that
 * key exists and otherwise from "body".
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import org.json.JSONObject;

public class ClassroomRequest extends BaseHttpApi {

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseData(json);
    }

    public ClassroomRequest() {
        super("/phone/secret/net-ease/classroom");
    }

    protected String parseData(JSONObject json) throws Exception {
        // Example: {"body":"x"} gives "x"; a response with neither key gives "" because optString
        // defaults to empty.
        if (json.has("data")) {
            return json.optString("data");
        } else {
            return json.optString("body");
        }
    }
}
