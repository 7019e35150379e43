/*
 * Posts a caller-built JSON object as the "json" body field to the delete-activity endpoint;
 * parseData does not read the response and returns null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class DeleteActivityRequest extends BaseHttpApi<String> {
  private JSONObject jsonBody;

  @Override
  protected String parseJson(JSONObject json) throws Exception {
    return parseData(json);
  }

  public DeleteActivityRequest() {
    super("/phone/PformAction/deleteActivity");
  }


  @Override
  protected void replenishBodyParams(Map<String, Object> params) {
    super.replenishBodyParams(params);
    // setJsonBody must run before the body is built, since toString is called on the field
    // unguarded.
    params.put("json", jsonBody.toString());
  }

  public void setJsonBody(JSONObject jsonBody) {
    this.jsonBody = jsonBody;
  }

  protected String parseData(JSONObject json) throws Exception {
    return null;
  }
}
