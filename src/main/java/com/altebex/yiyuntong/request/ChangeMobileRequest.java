/*
 * Sends a new mobile number to the change-mobile endpoint as {"mobile": ...} under the "json" body
 * key; parseJson goes through parseResult, whose result is null regardless of the response.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

/**
 * 修改手机号
 */
public class ChangeMobileRequest extends BaseHttpApi<String> {

    private String mobile;

    public ChangeMobileRequest() {
        super("/phone/PsetAction/getChangeMobile");
    }

    @Override
    protected String parseJson(JSONObject response) throws Exception {
        return parseResult(response);
    }

    /**
     * The superclass runs first, then this adds "json"; with mobile left null, put omits the key
     * and the object sent is empty.
     */
    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", mobile);
            params.put("json", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    protected String parseResult(JSONObject response) throws Exception {
        return null;
    }
}
