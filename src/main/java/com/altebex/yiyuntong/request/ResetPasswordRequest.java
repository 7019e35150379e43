/*
 * Sends a user value and a password, wrapped as a JSON object in the "json" body field, to the
 * reset-password endpoint. The reply is not read, and the parsed result is always null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class ResetPasswordRequest extends BaseHttpApi<String>
{
    private String user;
    private String password;

    public ResetPasswordRequest()
    {
        super("/phone/PsetAction/getResetPwd");
    }

    @Override
    protected void replenishBodyParams(Map<String, Object> params)
    {
        super.replenishBodyParams(params);

        // Built from the current fields each time the body is assembled, so setUser and
        // setPassword must be called first. If a put fails, the error is only printed and no
        // "json" field is added.
        JSONObject json = new JSONObject();
        try {
            json.put("password", password);
            json.put("user", user);
            params.put("json", json);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setUser(String user)
    {
        this.user = user;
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
