/*
 * Calls the promotion-URL endpoint with an empty "json" body field, and returns the entire
 * response serialized back to JSON text.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class PromUrlRequest extends BaseHttpApi<String> {
  @Override
  protected String parseJson(JSONObject json) throws Exception {
    return parseResponseText(json);
  }

  public PromUrlRequest() {
    super("/phone/PromAction/doPromUrl");
  }


  @Override
  protected void replenishBodyParams(Map<String, Object> params) {
    super.replenishBodyParams(params);
    params.put("json", "");
  }

  protected String parseResponseText(JSONObject json) throws Exception {
    // The caller gets the whole response as text, not just its "data" value.
    return json.toString();
  }
}
