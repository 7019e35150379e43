/*
 * Creates a contact from seven text fields plus the logged-in user's id, all sent as URL
 * parameters. Unlike the other requests, it is built on an absolute URL rather than a relative
 * path, and its parsed result is always null.
 */
package com.altebex.yiyuntong.request;

import java.util.Map;

import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

public class InsertLinkmanRequest extends BaseHttpApi {

    private String name ;
    private String telphone ;
    private String qq ;
    private String phone ;
    private String email ;
    private String job ;
    private String companyId ;

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseResponse(json);
    }

    protected String parseResponse(JSONObject json) throws Exception {
        return null;
    }

    public InsertLinkmanRequest() {
        super("http://203.0.113.33:8111/wdcrm/crm/phone/linkman/insertcrmLinkman");
    }

    /**
     * Every field is put even when unset, so missing values go in as null entries.
     */
    @Override
    protected void replenishUrlParams(Map params) {
        super.replenishUrlParams(params);
        params.put("name",name);
        params.put("telphone",telphone);
        params.put("qq",qq);
        params.put("phone",phone);
        params.put("email",email);
        params.put("job",job);
        params.put("companyId",companyId);
        // The user id is read from the session when the parameters are built, not when the request
        // is created. A login change in between therefore affects this value.
        params.put("userid",UserSession.getInstance().getLoginUserId());
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
}
