/*
 * Sends an email address to the remove-mail endpoint and returns the list of mail accounts found
 * in the reply. The address and the session user's id are placed in one JSON body field. The
 * reply's "data" array is decoded by MailInfoRequest.parseMailList.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.activity.apply.cloud_mail.MailAccount;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoveMailRequest extends BaseHttpApi<ArrayList<MailAccount>> {

    private String emailAddress;

    public RemoveMailRequest() {
        super("/phone/PmailAction/doRemoveMailInfo");
    }

    @Override
    protected void replenishBodyParams(Map<String, Object> params) {
        super.replenishBodyParams(params);

        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("emailAddress", emailAddress);
            // Read from UserSession's user data when the body is built, not supplied through a
            // setter.
            requestJson.put("userid", UserSession.getInstance().getUserData().getUserid());
            // The JSONObject itself goes into the map, so its encoding is left to BaseHttpApi.
            params.put("json", requestJson);

        } catch (JSONException e) {
            // If a put fails, the trace is printed and no "json" field is added.
            e.printStackTrace();
        }

    }

    @Override
    protected ArrayList<MailAccount> parseJson(JSONObject json) throws Exception {
        return parseMailList(json);
    }

    protected ArrayList<MailAccount> parseMailList(JSONObject json) throws Exception {
        // getJSONArray throws when "data" is missing or is not an array. Turning the array into
        // MailAccount objects is shared with MailInfoRequest.
        JSONArray mailArray = json.getJSONArray("data");
        return MailInfoRequest.parseMailList(mailArray);
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
}
