/*
 * Posts a single user identifier to the company assignment endpoint, wrapped in a JSON object
 * under the "json" body parameter. The response body is ignored and the parsed result is always
 * null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class CompanyAssignmentRequest extends BaseHttpApi<String> {

    private String useridx;

    @Override
    protected String parseJson(JSONObject response) throws Exception {
        return parseData(response);
    }

    public CompanyAssignmentRequest() {
        super("/phone/PersonSetAction/company/assignment");
    }

    @Override
    protected void replenishBodyParams(Map<String, Object> params) {
        super.replenishBodyParams(params);

        JSONObject json = new JSONObject();
        try {
            // If useridx was never set, org.json drops the key and an empty object is sent; on any
            // exception the "json" parameter is omitted.
            json.put("useridx", useridx);
            params.put("json", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String parseData(JSONObject response) throws Exception {
        return null;
    }

    public void setUseridx(String useridx) {
        this.useridx = useridx;
    }

}
