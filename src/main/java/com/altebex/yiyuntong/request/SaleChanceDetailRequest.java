/*
 * Fetches the detail of one sales chance for a customer from an absolute CRM URL, sending both ids
 * and the session's user id as query parameters, and binds the "data" object to a
 * SaleChanceDetailModel with Gson.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.SaleChanceDetailModel;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.json.JSONObject;

public class SaleChanceDetailRequest extends BaseHttpApi {

    /**
     * Set through the setters before the request is sent; unset ids go out as null.
     */
    private String changeId;
    private String custId;

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseDetail(json);
    }

    public SaleChanceDetailRequest() {
        super("http://203.0.113.33:8111/wdcrm/crm/phone/chance/getChanceCustDetail");
    }

    @Override
    protected void replenishUrlParams(Map params) {
        super.replenishUrlParams(params);
        params.put("changeId", changeId);
        params.put("custId", custId);
        // The logged-in user's id is taken from the session singleton at the moment parameters are
        // built, not stored on the request.
        params.put("userid", UserSession.getInstance().getLoginUserId());
    }

    protected SaleChanceDetailModel parseDetail(JSONObject json) throws Exception {
        // A missing or non-object "data" makes getJSONObject throw instead of returning an empty
        // model.
        return new Gson().fromJson(json.getJSONObject("data").toString(), new TypeToken<SaleChanceDetailModel>() {
        }.getType());
    }

    public void setChangeId(String changeId) {
        this.changeId = changeId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }
}
