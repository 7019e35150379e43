/*
 * Fetches agreement data for a mobile number from the yiyuntong base URL and returns the whole
 * reply JSON unparsed. It sends the number and a fixed type of "2" as URL parameters.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class AgreementRequest extends BaseHttpApi<JSONObject>
{
    private String mobile;

    public AgreementRequest()
    {
        super(ApiEndpoints.yiyuntongBaseUrl + "/home/qidian/agreement");
    }

    @Override
    protected void replenishUrlParams(Map<String, String> params)
    {
        super.replenishUrlParams(params);
        // Call setMobile before the request is built, because the value is sent exactly as set.
        params.put("mobile", mobile);
        params.put("type", "2");
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    @Override
    protected JSONObject parseJson(JSONObject json) throws Exception
    {
        return parseResponse(json);
    }

    protected JSONObject parseResponse(JSONObject json) throws Exception
    {
        // Callers receive the full response object and read its fields themselves.
        return json;
    }
}
