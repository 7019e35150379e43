package com.altebex.yiyuntong.net.request.json;

import com.altebex.yiyuntong.net.BaseHttpApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the user in to the CERP (ERP) web host: posts the user name and the service ticket got
 * from getOdooSt as JSON to the given login URL (ApiEndpoints.cerpLoginUrl). The session cookie it
 * answers with stays in the shared cookie store for the ERP pages opened afterwards.
 */
public class TokenPostRequest extends BaseHttpApi<JSONObject> {

    private String username;
    private String serviceTicket;

    public TokenPostRequest(String url) {
        super(url);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setServiceTicket(String serviceTicket) {
        this.serviceTicket = serviceTicket;
    }

    @Override
    protected void replenishJsonBody(JSONObject body) {
        try {
            body.put("username", username);
            if (serviceTicket != null) {
                body.put("st", serviceTicket);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject parseJson(JSONObject json) throws Exception {
        return json;
    }
}
