/*
 * Sends customer ids, together with the logged-in user's id and name, as URL parameters to a CRM
 * endpoint under ApiEndpoints.yiyuntongBaseUrl. The response is ignored and the result is always
 * null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

import java.util.Map;

import org.json.JSONObject;

/**
 * 转入公海
 *
 */

public class RecycleCustomerRequest extends BaseHttpApi<String>{
    private String ids;

    @Override
    protected String parseJson(JSONObject response) throws Exception {
        return parseData(response);
    }

    public RecycleCustomerRequest() {
        super(ApiEndpoints.yiyuntongBaseUrl + "/wdcrm/crm/phone/cust/saveRecycle");
    }

    @Override
    protected void replenishUrlParams(Map<String, String> params) {
        super.replenishUrlParams(params);
        params.put("ids",ids);
        // Read from UserSession at the moment the parameters are built, so a user must be logged
        // in. getUserData() is dereferenced without a check.
        params.put("userid", UserSession.getInstance().getLoginUserId());
        params.put("username", UserSession.getInstance().getUserData().getUsername());

    }

    protected String parseData(JSONObject response) throws Exception {
        return null;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }
}
