/*
 * Saves a company name to whichever endpoint the constructor receives. companyName and id are sent
 * as a serialised JSON string under "json". The raw response object is returned unchanged.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

/**
 * 保存公司名称
 */

public class UpdateCompanyRequest  extends BaseHttpApi<JSONObject> {
    private String companyName;
    private String companyId;

    @Override
    protected JSONObject parseJson(JSONObject response) throws Exception {
        return parseData(response);
    }

    public UpdateCompanyRequest(String url) {
        super(url);
    }

    @Override
    protected void replenishBodyParams(Map<String, Object> params) {
        super.replenishBodyParams(params);
        JSONObject json = new JSONObject();
        try {
            json.put("companyName",companyName);
            json.put("id",companyId);

            // The object is passed as a string here, not as a JSONObject, and null fields are
            // omitted from it.
            params.put("json", json.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 解析数据
     */
    protected JSONObject parseData(JSONObject response) throws Exception {

        // The whole response envelope is returned, not just its "data" part.
        return response;
    }
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
}
