/*
 * Reads the group-level address book. For each company entry with a sysUsers array, each user is
 * tagged with the company code and name, and the array is stored in the result map under the
 * entry's childDbcId. Entries without sysUsers are left out of the map.
 */
package com.altebex.yiyuntong.request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 集团端通讯录，部门人员列表
 */

public class GroupUserListRequest extends AddressBookSyncApi {

    public GroupUserListRequest() {
        super("/phone/com/group/user/list");
    }

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        JSONArray arrays = json.getJSONArray("data");
        Map<String, JSONArray> sysUsers = new HashMap<>();
        for (int i = 0; i < arrays.length(); i++) {
            JSONObject object = arrays.getJSONObject(i);
            JSONArray array = object.optJSONArray("sysUsers");
            if (array == null) {
                continue;
            }
            String dbcid = object.optString("childDbcId");
            String companycode = object.optString("companycode");
            // The company name that is attached to users comes from childRemark.
            String companyName = object.optString("childRemark");
            for (int j = 0; j < array.length(); j++) {
                JSONObject userJson = array.getJSONObject(j);
                //添加公司编码到每一个用户对象中
                userJson.put("companycode", companycode);
                userJson.put("companyName", companyName);
            }
            // A later entry with the same childDbcId replaces the earlier array in the map.
            sysUsers.put(dbcid, array);
        }
        return sysUsers;
    }

    @Override
    protected void replenishUrlParams(Map params) {
        // Only the base class's URL parameters are sent.
        super.replenishUrlParams(params);
    }
}
