/*
 * Creates a discussion team. The caller sets the name, owner and member list. replenishBodyParams
 * sends them with an empty "invite" value in a JSON object under "json". parseData returns the
 * "data" string from the response.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateTeamRequest extends BaseHttpApi<String> {
    private String teamName;
    private String owner;
    private List<String> members;

    @Override
    protected String parseJson(JSONObject response) throws Exception {
        return parseData(response);
    }

    public CreateTeamRequest() {
        super("/nphone/discuss/newteam");
    }

    @Override
    protected void replenishBodyParams(Map<String, Object> params) {
        super.replenishBodyParams(params);

        JSONObject json = new JSONObject();
        try {
            json.put("tname", teamName);
            json.put("owner", owner);
            json.put("invite", "");

            JSONArray memArray = new JSONArray();
            // members must be set before the request runs. A null list throws NullPointerException
            // here, which the catch below prints, leaving "json" out of the parameters.
            for (String s : members) {
                memArray.put(s);
            }
            // Members go out as a JSON array of strings, e.g. ["u1","u2"].
            json.put("members", memArray);

            params.put("json", json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析数据
     */
    protected String parseData(JSONObject response) throws Exception {
        // getString throws when "data" is absent, which fails the parse.
        return response.getString("data");
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setMembers(List<String> members) {
        this.members = members;
    }
}
