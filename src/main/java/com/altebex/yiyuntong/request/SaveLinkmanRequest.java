/*
 * Saves a contact. The seven fields set through setters, plus the logged-in user's id, are sent as
 * URL parameters to an absolute address rather than a relative path. The response is discarded.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

import java.util.Map;

import org.json.JSONObject;

public class SaveLinkmanRequest extends BaseHttpApi {

    private String name;
    private String telphone;
    private String qq;
    private String phone;
    private String email;
    private String job;
    private String linkmanId;//联系人id

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseResult(json);
    }

    public SaveLinkmanRequest() {
        super("http://192.168.5.33:8111/wdcrm/crm/phone/linkman/savecrmLinkman");
    }

    @Override
    protected void replenishUrlParams(Map map) {
        // The superclass's URL parameters go in first, so any of its keys with the same name as an
        // entry below is replaced.
        super.replenishUrlParams(map);
        map.put("name",name);
        map.put("telphone",telphone);
        map.put("qq",qq);
        map.put("phone",phone);
        map.put("email",email);
        map.put("job",job);
        map.put("linkmanId",linkmanId);
        // Read when the parameters are built, so the id is whoever is logged in then, not when the
        // setters ran.
        map.put("userid", UserSession.getInstance().getLoginUserId());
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

    public void setLinkmanId(String linkmanId) {
        this.linkmanId = linkmanId;
    }

    protected String parseResult(JSONObject json) throws Exception {
        // The response is not read, so parseJson always yields null.
        return null;
    }
}
