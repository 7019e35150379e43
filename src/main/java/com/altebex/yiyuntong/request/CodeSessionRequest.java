/*
 * Sends a code and a session id as URL parameters to a URL given by the caller, with the dbc id
 * turned off, and returns the reply's "msg" string.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class CodeSessionRequest extends BaseHttpApi<String>
{
    private String code;
    private String sessionId;

    public CodeSessionRequest(String url)
    {
        super(url);
        // Tells the base class to leave out its dbc id parameter for this call.
        setWithDbcId(false);
    }

    @Override
    protected void replenishUrlParams(Map<String, String> params)
    {
        super.replenishUrlParams(params);
        params.put("code", code);
        params.put("sessionId", sessionId);
    }

    @Override
    protected String parseJson(JSONObject json) throws Exception
    {
        return parseMessage(json);
    }

    protected String parseMessage(JSONObject json) throws Exception
    {
        // getString throws if "msg" is absent, so in that case the request fails instead of
        // returning an empty message.
        return json.getString("msg");
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

}
