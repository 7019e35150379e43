/*
 * Queries a form's field-linkage endpoint and returns the raw reply JSON. The path holds two %s
 * slots, so formatRequestTag must be called once with the form id and the field id before sending.
 * fieldValue and sub go out as URL parameters.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class FormLinkageRequest extends BaseHttpApi<JSONObject>
{
    private String fieldValue;
    private String sub;

    public FormLinkageRequest()
    {
        super("/nphone/cust/form/%s/linkage/%s");
    }

    public void formatRequestTag(String formId, String fId)
    {
        // Overwrites requestUrl in place. With ids "12" and "7" it gives
        // "/nphone/cust/form/12/linkage/7". A second call finds no %s left and leaves the URL
        // unchanged.
        requestUrl = String.format(requestUrl, formId, fId);
    }

    @Override
    protected void replenishUrlParams(Map<String, String> params)
    {
        super.replenishUrlParams(params);
        params.put("fieldValue", fieldValue);
        params.put("sub", sub);
    }

    public void setFieldValue(String fieldValue)
    {
        this.fieldValue = fieldValue;
    }

    public void setSub(String sub)
    {
        this.sub = sub;
    }

    @Override
    protected JSONObject parseJson(JSONObject json) throws Exception
    {
        return parseResponse(json);
    }

    protected JSONObject parseResponse(JSONObject json) throws Exception
    {
        return json;
    }
}
