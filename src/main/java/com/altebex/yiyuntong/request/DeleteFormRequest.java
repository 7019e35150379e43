package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

/**
 * 删除表单
 */
public class DeleteFormRequest extends BaseHttpApi<String> {
  private String docId;

  @Override
  protected String parseJson(JSONObject json) throws Exception {
    return parseData(json);
  }

  public DeleteFormRequest() {
    super("/nphone/cust/form/delete/%s");
  }

  @Override
  protected void replenishUrlParams(Map<String, String> params) {
    super.replenishUrlParams(params);
    params.put("docid", docId);
  }

  /**
   * Fills the %s left in requestUrl by the constructor, e.g. formId "7" gives
   * "/nphone/cust/form/delete/7". Call once; a second call finds no placeholder and changes
   * nothing.
   */
  public void setFormId(String formId) {
    this.requestUrl = String.format(this.requestUrl, formId);
  }

  public void setDocId(String docId) {
    this.docId = docId;
  }

  protected String parseData(JSONObject json) throws Exception {
    return null;
  }
}
