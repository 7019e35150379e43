/*
 * Requests information on one SAP joint order and returns the response's "data" value as a string.
 * The form id and docket set through the setters are sent both as body and as URL parameters,
 * under "mentid" and "docket".
 */
package com.altebex.yiyuntong.activity.apply.sap.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class SapJointOrderInfoRequest extends BaseHttpApi<String> {
    private String mentId;
    private String orderId;
    private String orderType;
    private String docket;

    public SapJointOrderInfoRequest() {
        super("/phone/phoneSapAction/sap-joint/order-info");
    }

    @Override
    protected String parseJson(JSONObject json) throws Exception {
        return parseData(json);
    }

    protected String parseData(JSONObject json) throws Exception {
        // optString returns the value as text whether it is a string, a number or an object, and
        // an empty string when "data" is absent.
        return json.optString("data");
    }

    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        try {
            params.put("mentid", mentId);
            params.put("docket", docket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void replenishUrlParams(Map params) {
        super.replenishUrlParams(params);
        params.put("mentid", mentId);
        params.put("docket", docket);
    }

    public void setMentId(String mentId) {
        this.mentId = mentId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setDocket(String docket) {
        this.docket = docket;
    }
}
