/*
 * Requests a fixed endpoint and returns one string field from the response.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import org.json.JSONObject;

public class MailRequest extends BaseHttpApi {

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseResult(json);
    }

    public MailRequest() {
        super("/phone/secret/enterprise-email");
    }

    protected String parseResult(JSONObject json) throws Exception {
        // "data" wins whenever the key exists, and "body" is read only without it. optString gives
        // an empty string when that is missing too.
        if (json.has("data")) {
            return json.optString("data");
        } else {
            return json.optString("body");
        }
    }
}
