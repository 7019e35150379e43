/*
 * Posts a caller-built JSON object as the "json" body field to the delete-post endpoint; the
 * result type is JSONArray, but parseData does not read the response and returns null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 删除帖子主贴
 */
public class DeleteBbsPostRequest extends BaseHttpApi<JSONArray> {
  private JSONObject jsonBody;

  @Override
  protected JSONArray parseJson(JSONObject json) throws Exception {
    return parseData(json);
  }

  public DeleteBbsPostRequest() {
    super("/phone/PcolleagueAction/doBBSDel");
  }


  @Override
  protected void replenishBodyParams(Map<String, Object> params) {
    super.replenishBodyParams(params);
    // setJsonBody must be called first, because the field is serialized here with no null check.
    params.put("json", jsonBody.toString());
  }

  public void setJsonBody(JSONObject jsonBody) {
    this.jsonBody = jsonBody;
  }

  protected JSONArray parseData(JSONObject json) throws Exception {
    return null;
  }
}
