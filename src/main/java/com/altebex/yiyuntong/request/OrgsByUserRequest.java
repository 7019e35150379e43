/*
 * Calls the getOrgsByUser endpoint with no parameters of its own and returns the response JSON
 * unchanged, leaving interpretation to the caller.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import org.json.JSONObject;

public class OrgsByUserRequest extends BaseHttpApi {

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parseResponse(jsonObject);
    }

    public OrgsByUserRequest() {
        super("/phone/OrgAction/getOrgsByUser");
    }

    protected JSONObject parseResponse(JSONObject jsonObject) throws Exception {
        return jsonObject;
    }
}
