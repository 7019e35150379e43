/*
 * Updates one user by sending only the user id as the "user" URL parameter; the body is left to
 * the superclass and the result is null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class UpdateSysPeopleRequest extends BaseHttpApi<String> {
    private String userId;

    public UpdateSysPeopleRequest() {
        super("/phone/ProleAction/updateSysPeople");
    }

    @Override
    protected String parseJson(JSONObject response) throws Exception {
        return parseResult(response);
    }

    /**
     * The id is added after the superclass's URL entries, so it replaces any "user" entry set
     * there.
     */
    @Override
    protected void replenishUrlParams(Map params) {
        super.replenishUrlParams(params);
        params.put("user",userId);
    }

    protected String parseResult(JSONObject response) throws Exception {
        return null;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
