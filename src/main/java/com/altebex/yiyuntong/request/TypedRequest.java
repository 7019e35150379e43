/*
 * Calls whatever path the caller passes in and adds the "type" URL parameter; parseData does not
 * read the response and returns null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class TypedRequest extends BaseHttpApi<String> {
  private int type;

  @Override
  protected String parseJson(JSONObject json) throws Exception {
    return parseData(json);
  }

  public TypedRequest(String path) {
    super(path);
  }

  @Override
  protected void replenishUrlParams(Map<String, String> params) {
    super.replenishUrlParams(params);

    // type is 0 unless setType was called first, and it is sent as decimal text.
    params.put("type", String.valueOf(type));
  }


  public void setType(int type) {
    this.type = type;
  }

  protected String parseData(JSONObject json) throws Exception {
    return null;
  }
}
