/*
 * Sends a docids string as a URL parameter to the eaac move endpoint. The reply body is ignored,
 * and the parsed result is null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class MoveEaacRequest extends BaseHttpApi<String>
{
    private String docids;

    public MoveEaacRequest()
    {
        super("/nphone/eaac/moveEaac");
    }

    @Override
    protected void replenishUrlParams(Map<String, String> params)
    {
        super.replenishUrlParams(params);
        // Sent exactly as set, so any joining of several ids into one string is left to the
        // caller.
        params.put("docids", docids);
    }

    public void setDocids(String docids)
    {
        this.docids = docids;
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
