/*
 * Calls the compare-information endpoint with only the base parameters and returns the whole
 * response object unchanged.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import org.json.JSONObject;

/**
 * 比较信息
 */
public class CompareInformationRequest extends BaseHttpApi<JSONObject> {
  @Override
  protected JSONObject parseJson(JSONObject json) throws Exception {
    return parseData(json);
  }

  public CompareInformationRequest() {
    super("/phone/PattendanceAction/CompareInformation");
  }

  protected JSONObject parseData(JSONObject json) throws Exception {
    return json;
  }


}
