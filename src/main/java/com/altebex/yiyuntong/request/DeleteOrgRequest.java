/*
 * Deletes an organization unit by wrapping its id in a JSON object, {"orgid": n}, and sending it
 * as the "json" body field; the response body is not read.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

/**
 * 删除组织机构
 */
public class DeleteOrgRequest extends BaseHttpApi<String> {
  private int orgId;

  @Override
  protected String parseJson(JSONObject json) throws Exception {
    return parseData(json);
  }

  public DeleteOrgRequest() {
    super("/phone/OrgAction/doDeleteOrg");
  }


  @Override
  protected void replenishBodyParams(Map<String, Object> params) {
    super.replenishBodyParams(params);
    JSONObject json = new JSONObject();
    // put can throw the checked JSONException. If it does, the trace is printed and no "json"
    // field is sent.
    try {
      // orgId is 0 unless setOrgId was called first.
      json.put("orgid",orgId);
      params.put("json", json);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }


  public void setOrgId(int orgId) {
    this.orgId = orgId;
  }

  protected String parseData(JSONObject json) throws Exception {
    return null;
  }
}
