/*
 * Requests the group team list with an empty "json" body field and returns the response's "data"
 * array.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupTeamListRequest extends BaseHttpApi {

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseGroupTeams(json);
    }

    public GroupTeamListRequest() {
        super("/phone/PcolleagueAction/getGroupTeamList");
    }

    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        // The action receives the field with an empty value rather than no field at all.
        params.put("json", "");
    }

    protected JSONArray parseGroupTeams(JSONObject json) throws Exception {
        // Returns null when "data" is missing or not an array, so callers must check.
        return json.optJSONArray("data");
    }

}
