/*
 * Fetches one user's details within a company group and builds a ContactData from the response's
 * "data" object. The user id and company id go out as URL parameters. When no company id was set,
 * the logged-in user's dbcid is used instead.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

import java.util.Map;

import org.json.JSONObject;

public class UserGroupDetailsRequest extends BaseHttpApi<ContactData> {

    //请求用户
    private String userId;
    //用户所在企业
    private String dbcid;


    @Override
    protected ContactData parseJson(JSONObject response) throws Exception {
        return parseContact(response);
    }

    public UserGroupDetailsRequest() {
        super("/phone/com/group/details/user");
    }

    @Override
    protected void replenishUrlParams(Map<String, String> params) {
        // These entries are added before the base call. If the base method writes the same keys,
        // its values replace these ones.
        params.put("udUserId",userId);
        // Only null triggers the session fallback; for example, when setDbcid is never called, the
        // current user's company is used. An empty string is sent as given.
        String cid = dbcid==null? UserSession.getInstance().getUserData().getDbcid():dbcid;
        params.put("udDbcid",cid);
        super.replenishUrlParams(params);
    }

    protected ContactData parseContact(JSONObject response) throws Exception {

        // getJSONObject throws when "data" is absent, which fails the parse.
        return ContactData.createContactModel(response.getJSONObject("data"));

    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDbcid(String dbcid) {
        this.dbcid = dbcid;
    }

}
