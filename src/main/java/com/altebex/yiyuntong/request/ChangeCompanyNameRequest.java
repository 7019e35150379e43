/*
 * Sends a new company name to the server inside a JSON object under the "json" body parameter. The
 * response body is ignored and the result is always null. The name must be set through
 * setCompanyName before the request builds its parameters.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class ChangeCompanyNameRequest extends BaseHttpApi<String> {

    private String companyName;

    @Override
    protected String parseJson(JSONObject response) throws Exception {
        return parseData(response);
    }

    public ChangeCompanyNameRequest() {
        super("/phone/PsetAction/getChangeCompanyName");
    }

    @Override
    protected void replenishBodyParams(Map<String, Object> params) {
        super.replenishBodyParams(params);

        JSONObject json = new JSONObject();
        try {
            // A null name removes the key, so an empty object is sent.
            json.put("companyname", companyName);
            params.put("json", json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析数据
     */
    protected String parseData(JSONObject response) throws Exception {
        return null;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
