/*
 * Lists the logged-in user's subordinates from an absolute CRM URL, sending the session username,
 * an empty query and the user id, and returns SubordinateModel entries built from the "data"
 * array. Entries whose user id matches the logged-in user are dropped, so the result contains only
 * other people.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.SubordinateModel;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubordinateRequest extends BaseHttpApi {

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseSubordinates(json);
    }

    public SubordinateRequest() {
        super("http://203.0.113.33:8111/wdcrm/crm/phone/main/findSubordinate");
    }

    @Override
    protected void replenishUrlParams(Map params) {
        super.replenishUrlParams(params);
        // Both identity values are read from the session at build time; "q" is always sent empty.
        params.put("username", UserSession.getInstance().getUserData().getUsername());
        params.put("q", "");
        params.put("userid", UserSession.getInstance().getUserData().getUserid());
    }

    protected List<SubordinateModel> parseSubordinates(JSONObject json) throws Exception {
        List<SubordinateModel> list = new ArrayList();
        // getJSONArray throws when "data" is missing, so the empty list below comes only from an
        // empty array.
        JSONArray jsonArray = json.getJSONArray("data");
        if(jsonArray != null && jsonArray.length() > 0) {
            for(int i=0; i<jsonArray.length(); i++) {
                JSONObject userJson = jsonArray.getJSONObject(i);
                // Skips the logged-in user
                if(userJson.getString("userid").equalsIgnoreCase(UserSession.getInstance().getUserData().getUserid())) continue;
                SubordinateModel SubordinateModel = new SubordinateModel();
                SubordinateModel.setUserid(userJson.getString("userid"));
                // userid is required per entry, but a missing userName is stored as "" through
                // optString.
                SubordinateModel.setUserName(userJson.optString("userName"));
                list.add(SubordinateModel);
            }
        }
        return list;
    }
}
