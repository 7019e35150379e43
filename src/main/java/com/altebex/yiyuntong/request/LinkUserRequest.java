/*
 * Calls the common add-user link endpoint with only the base body parameters. The response is
 * discarded, so the result is always null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class LinkUserRequest extends BaseHttpApi<String>{
    private String userId;
    @Override
    protected String parseJson(JSONObject response) throws Exception {
        return parseData(response);
    }

    public LinkUserRequest() {
        super("/phone/sys/link/add/user/common");
    }

    @Override
    protected void replenishBodyParams(Map<String, Object> params) {
        super.replenishBodyParams(params);

 }


    protected String parseData(JSONObject response) throws Exception {
        return null;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
