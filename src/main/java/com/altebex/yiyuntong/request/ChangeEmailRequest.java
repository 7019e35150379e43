/*
 * Sends a new email address to the change-email endpoint, wrapped as {"email": ...} under the
 * "json" body key; parseJson delegates to parseResult, which yields null whatever the response
 * holds.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

/**
 * 修改邮箱
 */
public class ChangeEmailRequest extends BaseHttpApi<String> {
    private String email;

    public ChangeEmailRequest() {
        super("/phone/PsetAction/getChangeEmail");
    }

    @Override
    protected String parseJson(JSONObject response) throws Exception {
        return parseResult(response);
    }

    /**
     * If email was never set, JSONObject.put with a null value stores no mapping, so the body
     * carries an empty JSON object.
     */
    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        JSONObject object = new JSONObject();
        try {
            object.put("email", email);
            params.put("json", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    protected String parseResult(JSONObject response) throws Exception {
        return null;
    }
}
