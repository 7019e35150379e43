/*
 * Saves a user's organisation, post and role assignments: four string fields are copied into a
 * JSON object under the "json" body key, and parseJson yields parseResult's null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class SaveSyUserRequest extends BaseHttpApi<String> {
    private String orgId;
    private String userId;
    /**
     * Post and role ids are each held as one string and sent as given; no splitting or checking is
     * done here.
     */
    private String postIds;
    private String roleIds;

    public SaveSyUserRequest() {
        super("/phone/PapproveAction/saveSyuser");
    }

    @Override
    protected String parseJson(JSONObject response) throws Exception {
        return parseResult(response);
    }

    /**
     * Any field left unset is omitted from the JSON object, since put drops null values; the
     * superclass fills the map before "json" is added.
     */
    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        JSONObject object = new JSONObject();
        try {
            object.put("orgid",orgId);
            object.put("userid",userId);
            object.put("postids",postIds);
            object.put("roleids",roleIds);
            params.put("json", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String parseResult(JSONObject response) throws Exception {
        return null;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPostIds(String postIds) {
        this.postIds = postIds;
    }

    public void setRoleIds(String roleIds) {
        this.roleIds = roleIds;
    }
}
