/*
 * Creates an organisation unit. The parent id, name, manager, vice manager and member ids are
 * packed into one JSON object and sent as the "json" body field. The reply's "data" integer is
 * kept as the new org id, which getOrgId returns after the request completes. The typed result
 * itself is always null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class NewOrgRequest extends BaseHttpApi<Void> {
    /**
     * Parent organisation id. Because it is an int, it is 0 if setPreOrgid is never called.
     */
    private int preOrgid;
    private String orgName;
    private String manager;
    private String userids;
    private String viceManager;

    private int orgId;

    public NewOrgRequest() {
        super("/phone/OrgAction/doNewOrg");
    }

    @Override
    protected void replenishBodyParams(Map<String, Object> params) {
        super.replenishBodyParams(params);
        // Rebuilt from the current field values every time the body is assembled, so the setters
        // must run first.
        JSONObject json = new JSONObject();
        try {
            json.put("preOrgid", preOrgid);
            json.put("orgName", orgName);
            json.put("manager", manager);
            json.put("userids", userids);
            json.put("viceManager", viceManager);
            // The JSONObject itself is placed in the map rather than its string form, so its
            // encoding is left to BaseHttpApi.
            params.put("json", json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void parseJson(JSONObject json) throws Exception {
        return parseOrgId(json);
    }

    protected Void parseOrgId(JSONObject json) throws Exception {
        // optInt gives 0 when "data" is missing or not numeric, so a getOrgId result of 0 means no
        // id was parsed.
        orgId = json.optInt("data");
        return null;
    }

    public void setPreOrgid(int preOrgid) {
        this.preOrgid = preOrgid;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public void setUserids(String userids) {
        this.userids = userids;
    }

    public void setViceManager(String viceManager) {
        this.viceManager = viceManager;
    }

    public int getPreOrgid() {
        return preOrgid;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getManager() {
        return manager;
    }

    public String getUserids() {
        return userids;
    }

    public String getViceManager() {
        return viceManager;
    }

    public int getOrgId() {
        return orgId;
    }
}
