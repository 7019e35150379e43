/*
 * Posts a JSON object supplied by the caller to the approval endpoint as a single "json" body
 * field. The reply content is not read, and the parsed result is always null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class ApproveYesSubRequest extends BaseHttpApi<String>
{
    private JSONObject json;

    public ApproveYesSubRequest()
    {
        super("/phone/PapproveAction/getApproveyessub");
    }

    @Override
    protected void replenishBodyParams(Map<String, Object> params)
    {
        super.replenishBodyParams(params);
        // Call setJson before the request is built so that this line has a payload to serialise.
        params.put("json", json.toString());
    }

    public void setJson(JSONObject json)
    {
        this.json = json;
    }

    @Override
    protected String parseJson(JSONObject json) throws Exception
    {
        return parseResponse(json);
    }

    protected String parseResponse(JSONObject json) throws Exception
    {
        return null;
    }
}
