/*
 * Marks customers as not private. Their ids are sent as the "ids" URL parameter to a CRM endpoint
 * built from ApiEndpoints.yiyuntongBaseUrl. The response is ignored and the result is always null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

/**
 * 设为非私客
 *
 */

public class NotPrivateCustomerRequest extends BaseHttpApi<String>{
    private String ids;

    @Override
    protected String parseJson(JSONObject response) throws Exception {
        return parseData(response);
    }

    public NotPrivateCustomerRequest() {
        super(ApiEndpoints.yiyuntongBaseUrl + "/wdcrm/crm/phone/cust/notPrivate");
    }

    @Override
    protected void replenishUrlParams(Map<String, String> params) {
        super.replenishUrlParams(params);
        // One string carries every id for the request, in the form the caller supplied.
        params.put("ids",ids);

    }

    protected String parseData(JSONObject response) throws Exception {
        return null;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }
}
