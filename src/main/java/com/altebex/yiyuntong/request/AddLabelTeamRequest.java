/*
 * Sends a caller-built JSON object to the label-team endpoint as the "json" body field, and
 * returns the response's "data" value as text.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

/**
 * 新增团队标签
 */
public class AddLabelTeamRequest extends BaseHttpApi<String> {
  private JSONObject jsonBody;

  @Override
  protected String parseJson(JSONObject json) throws Exception {
    return parseData(json);
  }

  public AddLabelTeamRequest() {
    super("/phone/PcolleagueAction/doLabelTeam");
  }


  @Override
  protected void replenishBodyParams(Map<String, Object> params) {
    super.replenishBodyParams(params);
    // setJsonBody must be called before the body is built, because the field is serialized here
    // with no null check.
    params.put("json", jsonBody.toString());
  }

  protected String parseData(JSONObject json) throws Exception {
    // optString gives an empty string when "data" is absent, and the text form of a value that is
    // not a string.
    return json.optString("data");
  }

  public void setJsonBody(JSONObject jsonBody) {
    this.jsonBody = jsonBody;
  }
}
