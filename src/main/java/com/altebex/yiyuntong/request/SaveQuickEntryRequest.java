/*
 * Sends a mentid URL parameter to the save-quick-entry endpoint and returns the whole reply JSON
 * for the caller to inspect.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class SaveQuickEntryRequest extends BaseHttpApi<JSONObject>
{
    private String mentid;

    public SaveQuickEntryRequest()
    {
        super("/phone/PformAction/saveQuickEntry");
    }

    @Override
    protected void replenishUrlParams(Map<String, String> params)
    {
        super.replenishUrlParams(params);
        // Sent exactly as given through setMentid, with no formatting or checking done here.
        params.put("mentid", mentid);
    }

    public void setMentid(String mentid)
    {
        this.mentid = mentid;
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
