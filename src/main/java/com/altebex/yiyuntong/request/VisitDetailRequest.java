/*
 * Fetches one visit's details from an absolute CRM URL using the "visitid" query parameter and
 * binds the "data" object to a GetDynamicDetailModel with Gson.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.GetDynamicDetailModel;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.json.JSONObject;

public class VisitDetailRequest extends BaseHttpApi {
    /**
     * Sent as is when parameters are built, so setVisitId must run first or null is sent.
     */
    private String visitId;

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseDetail(json);
    }

    public VisitDetailRequest() {
        super("http://203.0.113.33:8111/wdcrm/crm/phone/visit/getcrmVisit");
    }

    @Override
    protected void replenishUrlParams(Map params) {
        super.replenishUrlParams(params);
        params.put("visitid", visitId);
    }

    protected GetDynamicDetailModel parseDetail(JSONObject json) throws Exception {
        // The "data" object is reserialised to text for Gson; a missing or non-object value makes
        // getJSONObject throw instead of yielding an empty model.
        return new Gson().fromJson(json.getJSONObject("data").toString(), new TypeToken<GetDynamicDetailModel>() {
        }.getType());
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }
}
