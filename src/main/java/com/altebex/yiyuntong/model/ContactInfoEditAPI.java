/*
 * Sends an edit of an organisation member's record (organisation, roles, posts, name, leader and
 * visibility setting) to the user-editor endpoint. Callers set each value through the setters, and
 * replenishBodyParams then packs them into one JSON object in the request body. The response
 * produces no parsed result.
 */
package com.altebex.yiyuntong.model;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class ContactInfoEditAPI extends BaseHttpApi<String> {
    private int orgId;
    private String editUserId;
    private String roleIds;
    private String postIds;
    private String userName;
    private String leaderId;
    private int viscert;


    public ContactInfoEditAPI() {
        super("/phone/OrgAction/doUserEditor");
    }

    @Override
    protected void replenishBodyParams(Map<String, Object> bodyParams) {
        super.replenishBodyParams(bodyParams);
        JSONObject json = new JSONObject();
        try {
            json.put("orgid", orgId);
            json.put("editorUser", editUserId);
            json.put("roleids", roleIds);
            json.put("postids", postIds);
            json.put("username", userName);
            json.put("userleader", leaderId);//隶属上级
            json.put("viscert", viscert);//可见权限
            bodyParams.put("json", json);
        } catch (Exception e) {
            // A failure while building the JSON is only printed, so in that case no "json" entry
            // is added.
            e.printStackTrace();
        }
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setPostIds(String posId) {
        this.postIds = posId;
    }

    public void setRoleIds(String roleId) {
        roleIds = roleId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setLeaderId(String leaderId) {
        this.leaderId = leaderId;
    }

    public void setEditUserId(String editUserId) {
        this.editUserId = editUserId;
    }

    public void setViscert(int viscert) {
        this.viscert = viscert;
    }

    @Override
    protected String parseJson(JSONObject obj) throws Exception {
        return null;
    }
}
