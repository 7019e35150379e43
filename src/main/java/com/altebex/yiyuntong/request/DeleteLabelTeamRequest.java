/*
 * Posts a caller-built JSON object as the "json" body field to the delete-label-team endpoint, and
 * returns the response's "data" value as text.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class DeleteLabelTeamRequest extends BaseHttpApi<String> {
    private JSONObject jsonBody;

    @Override
    protected String parseJson(JSONObject json) throws Exception {
        return parseData(json);
    }

    public DeleteLabelTeamRequest() {
        super("/phone/PcolleagueAction/deleteLabelTeam");
    }


    @Override
    protected void replenishBodyParams(Map<String, Object> params) {
        super.replenishBodyParams(params);
        // setJsonBody must be called first, because the field is serialized here with no null
        // check.
        params.put("json", jsonBody.toString());
    }

    protected String parseData(JSONObject json) throws Exception {
        // optString returns an empty string when "data" is missing, and the text form of a value
        // that is not a string.
        return json.optString("data");
    }

    public void setJsonBody(JSONObject jsonBody) {
        this.jsonBody = jsonBody;
    }
}
