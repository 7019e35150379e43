/*
 * Saves a new system user. The contact JSON given to setContactJson is sent as a string under
 * "json". After the reply, the same fields are copied into a ContactData, combined with the user
 * id from the reply and the session user's id and dbcid, and saved. The raw reply is returned
 * unchanged. setContactJson must be called before sending, because both steps read contactJson.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

import java.util.Map;

import org.json.JSONObject;

public class SysUserSaveRequest extends BaseHttpApi {

    public SysUserSaveRequest() {
        super("/phone/PloginAction/sysuser/save");
    }

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return saveContact(json);
    }

    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        // The object is sent as its string form, not as a JSONObject.
        params.put("json", contactJson.toString());
    }

    private JSONObject contactJson;

    /**
     * The opt readers give "" or 0 for missing keys, so absent fields become empty or zero instead
     * of failing. For example, a contact JSON with no "orgid" gives orgid 0.
     */
    protected JSONObject saveContact(JSONObject json) throws Exception {
        ContactData contactData = new ContactData();
        contactData.setMobile(contactJson.optString("mobile"));
        contactData.setUsername(contactJson.optString("userName"));
        contactData.setOrgid(contactJson.optInt("orgid"));
        contactData.setPostid(contactJson.optString("postids"));
        contactData.setRoleid(contactJson.optString("roleids"));
        contactData.setUserLeader(contactJson.optString("userleader"));
        contactData.setViscert(contactJson.optInt("viscert"));
        // Owner and dbcid are read from the session at parse time, after the server has replied.
        contactData.setOwner(UserSession.getInstance().getUserData().getUserid());
        contactData.setDbcid(UserSession.getInstance().getUserData().getDbcid());

        // The stored user id is the one the server returned. An absent "userid" yields "".
        String userid = json.optString("userid");
        contactData.setUserid(userid);
        contactData.save();
        return json;
    }

    public void setContactJson(JSONObject contactJson) {
        this.contactJson = contactJson;
    }

}
