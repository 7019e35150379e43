/*
 * Sends a new name to the change-username endpoint as {"username": ...} under the "json" body key;
 * the typed result from parseResult is always null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

/**
 * 修改姓名
 */
public class ChangeUserNameRequest extends BaseHttpApi<String> {
    private String username;

    public ChangeUserNameRequest() {
        super("/phone/PsetAction/getChangeUserName");
    }

    @Override
    protected String parseJson(JSONObject response) throws Exception {
        return parseResult(response);
    }

    /**
     * Runs after the superclass adds its entries; a null username is dropped by put, leaving an
     * empty JSON object in the body.
     */
    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        JSONObject object = new JSONObject();
        try {
            object.put("username", username);
            params.put("json", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    protected String parseResult(JSONObject response) throws Exception {
        return null;
    }
}
