/*
 * Posts a QR login code together with a username and password to the yiyuntong base URL's qrLogin
 * update endpoint. The three values go in as separate body fields, and no dbc id is sent. The
 * reply body is not read, so the parsed result is always null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class QrLoginUpdateRequest extends BaseHttpApi<String>
{
    private String code;
    private String username;
    private String password;

    public QrLoginUpdateRequest()
    {
        super(com.altebex.yiyuntong.net.ApiEndpoints.yiyuntongBaseUrl + "/qrLogin/update");
        // Turns off the dbc id parameter that the base class handles.
        setWithDbcId(false);
    }

    @Override
    protected void replenishBodyParams(Map<String, Object> params)
    {
        super.replenishBodyParams(params);
        // The values are put as individual body fields rather than wrapped in a single "json"
        // object, so the server receives code, username and password directly.
        params.put("code", code);
        params.put("username", username);
        params.put("password", password);
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public void setPassword(String password)
    {
        this.password = password;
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
