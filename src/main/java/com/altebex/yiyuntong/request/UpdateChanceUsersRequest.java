/*
 * Sends a chance id, a newuserid and a username set by the caller to the updateChangeusers
 * endpoint as URL parameters, together with the login user's id taken from UserSession. The reply
 * body is not read, and the parsed result is always null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

import java.util.Map;

import org.json.JSONObject;

public class UpdateChanceUsersRequest extends BaseHttpApi<String> {


    private String username;
    /**
     * Held as a string here, unlike the long chance id in SaveChanceAttRequest, so it is sent
     * without conversion.
     */
    private String chanceId;
    private String newuserid;
    public UpdateChanceUsersRequest() {
        super("http://192.168.5.33:8111/wdcrm/crm/phone/chance/updateChangeusers");
    }


    @Override
    protected void replenishUrlParams(Map<String, String> params) {
        super.replenishUrlParams(params);
        params.put("username", username);
        params.put("chanceId", chanceId);
        params.put("newuserid", newuserid);
        // The login user's id is read from the session when the parameters are built and is sent
        // separately from newuserid.
        params.put("userid", UserSession.getInstance().getLoginUserId());
    }

    @Override
    protected String parseJson(JSONObject json) throws Exception {
        return parseResponse(json);
    }

    protected String parseResponse(JSONObject json) throws Exception {
        return null;
    }


    public void setUsername(String username) {
        this.username = username;
    }

    public void setChanceId(String chanceId) {
        this.chanceId = chanceId;
    }

    public void setNewuserid(String newuserid) {
        this.newuserid = newuserid;
    }
}
