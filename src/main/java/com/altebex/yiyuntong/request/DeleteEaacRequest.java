/*
 * Deletes a document by sending its id as the "docid" URL parameter; parseData does not read the
 * response and returns null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class DeleteEaacRequest extends BaseHttpApi<String> {
  private int docId;
  @Override
  protected String parseJson(JSONObject json) throws Exception {
    return parseData(json);
  }

  public DeleteEaacRequest() {
    super("/nphone/eaac/deleteEaac");
  }

  @Override
  protected void replenishUrlParams(Map<String, String> params) {
    super.replenishUrlParams(params);
    // docId is 0 unless setDocId was called, and it is sent as decimal text.
    params.put("docid", docId + "");
  }


  public void setDocId(int docId) {
    this.docId = docId;
  }

  protected String parseData(JSONObject json) throws Exception {
    return null;
  }

}
