/*
 * Loads the role list and maps each entry of the data array to an OrganizationRoleData holding its
 * name and id.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.OrganizationRoleData;
import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleListRequest extends BaseHttpApi<List<OrganizationRoleData>> {

    @Override
    protected List<OrganizationRoleData> parseJson(JSONObject jsonObject) throws Exception {
        return parseRoles(jsonObject);
    }

    public RoleListRequest() {
        super("/phone/OrgAction/getRoleList");
    }

    protected List<OrganizationRoleData> parseRoles(JSONObject jsonObject) throws Exception {
        return buildRoleList(jsonObject.getJSONArray("data"));
    }

    /**
     * One catch wraps the whole loop, so the first entry missing rolename or roleid ends parsing
     * and only the roles before it are returned. For example, with three entries whose second
     * lacks roleid, the list holds only the first. An empty array gives an empty list.
     */
    public List<OrganizationRoleData> buildRoleList(JSONArray roleList) {
        List<OrganizationRoleData> allocatables = new ArrayList<>();//结果列表
        try {
            for (int i = 0; i < roleList.length(); i++) {
                OrganizationRoleData role = new OrganizationRoleData();
                JSONObject json = roleList.getJSONObject(i);
                role.setRoleName(json.getString("rolename"));
                role.setRoleId(json.getString("roleid"));
                allocatables.add(role);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allocatables;
    }
}
