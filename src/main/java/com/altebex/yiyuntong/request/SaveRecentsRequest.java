/*
 * Sends a mentid URL parameter to the save-recents endpoint. The reply body is not read, and the
 * parsed result is always null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class SaveRecentsRequest extends BaseHttpApi<String>
{
    private String mentid;

    public SaveRecentsRequest()
    {
        super("/phone/PformAction/saveRecents");
    }

    @Override
    protected void replenishUrlParams(Map<String, String> params)
    {
        super.replenishUrlParams(params);
        // The value is sent unchanged, so setMentid must be called before the parameters are
        // built.
        params.put("mentid", mentid);
    }

    public void setMentid(String mentid)
    {
        this.mentid = mentid;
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
