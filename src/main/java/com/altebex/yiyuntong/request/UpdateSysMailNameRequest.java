/*
 * Changes the display name of a mail address. The nickname and address from the setters, plus the
 * current user's id from the session, are sent in a JSON object under the "json" body key. The
 * parsed result is null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

import java.util.Map;

import org.json.JSONObject;

public class UpdateSysMailNameRequest extends BaseHttpApi<String> {
    private String nickname;
    private String emailAddress;

    public UpdateSysMailNameRequest() {
        super("/phone/PmailAction/updateSysMailName");
    }

    @Override
    protected String parseJson(JSONObject response) throws Exception {
        return parseResult(response);
    }

    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        JSONObject object = new JSONObject();
        try {
            object.put("nickname",nickname);
            // The user id is read from the session at build time; if the session has no user data,
            // the resulting NullPointerException is caught below, so no "json" entry is added.
            object.put("userid", UserSession.getInstance().getUserData().getUserid());
            object.put("emailAddress",emailAddress);
            params.put("json", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String parseResult(JSONObject response) throws Exception {
        return null;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
}
