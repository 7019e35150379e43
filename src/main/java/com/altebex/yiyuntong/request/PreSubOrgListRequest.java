/*
 * Fetches the sub-organisation data under one orgid and builds it into a DepartmentData through
 * DepartmentData.createSubDepartment.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class PreSubOrgListRequest extends BaseHttpApi {

    private int orgId;

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parseSubDepartment(jsonObject);
    }

    public PreSubOrgListRequest() {
        super("/phone/OrgAction/getPreSubOrgList");
    }

    /**
     * orgid is an int that stays 0 when setOrgId is not called. The JSONObject is put under json
     * directly rather than as a string.
     */
    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orgid", orgId);
            params.put("json", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    /**
     * A response without a data object throws here, before createSubDepartment is reached.
     */
    protected DepartmentData parseSubDepartment(JSONObject jsonObject) throws Exception {
        JSONObject rootObject = jsonObject.getJSONObject("data");
        return DepartmentData.createSubDepartment(rootObject);
    }
}
