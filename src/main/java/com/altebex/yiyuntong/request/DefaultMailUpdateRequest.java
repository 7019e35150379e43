/*
 * Sends an email address together with the session user's id to the updateDefaultMail endpoint.
 * The reply's "data" array is then turned into MailAccount objects through
 * MailInfoRequest.parseMailList, so the caller receives the account list the server returns.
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

public class DefaultMailUpdateRequest extends BaseHttpApi {

    public DefaultMailUpdateRequest() {
        super("/phone/PmailAction/updateDefaultMail");
    }

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parseMailList(jsonObject);
    }

    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        JSONObject object = new JSONObject();
        try {
            object.put("emailAddress", emailAddress);
            // The user id is read from the session when the body is built. It reflects whoever is
            // logged in at send time, not at construction.
            object.put("userid", UserSession.getInstance().getUserData().getUserid());
            params.put("json", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String emailAddress;

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    protected ArrayList<MailAccount> parseMailList(JSONObject object) throws Exception {
        // getJSONArray throws when "data" is absent or is not an array, so such a reply fails
        // instead of giving an empty list.
        JSONArray arr = object.getJSONArray("data");
        return MailInfoRequest.parseMailList(arr);
    }
}
