/*
 * Calls the company-dissolution endpoint with only the base parameters, adds none of its own, and
 * returns null without reading the response.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import org.json.JSONObject;

public class DissolveCompanyRequest extends BaseHttpApi<String> {
  @Override
  protected String parseJson(JSONObject json) throws Exception {
    return parseData(json);
  }

  public DissolveCompanyRequest() {
    super("/phone/PersonSetAction/company/dissolution");
  }

  protected String parseData(JSONObject json) throws Exception {
    return null;
  }


}
