/*
 * Builds a department edit request in which the six values set through setters are packed into one
 * JSON object under the body key "json", and the response is discarded. The getters return the
 * same fields, so a caller can read back what will be sent.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class DepartmentUpdateRequest extends BaseHttpApi {
    /**
     * Sent under the key "preOrgid", which differs in case from the field name.
     */
    private int preOrgId;
    /**
     * Sent under the key "orgid".
     */
    private int orgId;
    private String orgName;
    private String manager;
    private String viceManager;
    /**
     * Passed through as one string under "userids", and this class neither splits nor checks it.
     */
    private String userIds;


    public DepartmentUpdateRequest() {
        super("/phone/OrgAction/doOrgEditor");
    }

    @Override
    protected void replenishBodyParams(Map map) {
        super.replenishBodyParams(map);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("preOrgid", preOrgId);
            jsonObject.put("orgName", orgName);
            jsonObject.put("manager", manager);
            jsonObject.put("userids", userIds);
            jsonObject.put("orgid", orgId);
            jsonObject.put("viceManager", viceManager);

            // The JSONObject itself is stored, not its string form.
            map.put("json", jsonObject);
        } catch (Exception e) {
            // If a put throws, the "json" entry is skipped and only what the superclass added
            // remains in the body.
            e.printStackTrace();
        }

    }

    public void setPreOrgId(int preOrgId) {
        this.preOrgId = preOrgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }

    public void setViceManager(String viceManager) {
        this.viceManager = viceManager;
    }

    public int getPreOrgId() {
        return preOrgId;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getManager() {
        return manager;
    }

    public String getViceManager() {
        return viceManager;
    }

    public String getUserIds() {
        return userIds;
    }

    protected String parseResult(JSONObject json) throws Exception {
        // The response is not read, so parseJson always yields null.
        return null;
    }

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseResult(json);
    }
}
