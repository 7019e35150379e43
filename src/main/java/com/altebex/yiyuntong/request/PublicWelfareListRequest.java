/*
 * Fetches the public welfare organisation list. The caller sets the JSON body, sent as a
 * serialised string under "json", and may supply an existing organisation list. parseData passes
 * that list, together with the response's "data" array, to OrganizationData.createOrganizationList
 * and returns its result.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.OrganizationData;
import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicWelfareListRequest extends BaseHttpApi<List<OrganizationData>> {
    private JSONObject body;
    // 组织数据集合
    private List<OrganizationData> organizations;
    @Override
    protected List<OrganizationData> parseJson(JSONObject response) throws Exception {
        return parseData(response);
    }

    public PublicWelfareListRequest() {
        super("/phone/PromAction/getPublicWelfareList");
    }

    @Override
    protected void replenishBodyParams(Map<String, Object> params) {
        super.replenishBodyParams(params);
        // body must be set before this runs, since it is dereferenced without a check.
        params.put("json", body.toString());

    }

    /**
     * 解析数据
     */
    protected List<OrganizationData> parseData(JSONObject response) throws Exception {

        JSONArray jsonArray = response.getJSONArray("data");
        // organizations is passed as given and stays null unless setOrganizations was called.
        // getJSONArray throws when "data" is missing.
        return OrganizationData.createOrganizationList(organizations, jsonArray);
    }

    public void setBody(JSONObject body) {
        this.body = body;
    }

    /**
     * 设置组织数据集合
     */
    public void setOrganizations(List<OrganizationData> organizations) {
        this.organizations = organizations;
    }
}
