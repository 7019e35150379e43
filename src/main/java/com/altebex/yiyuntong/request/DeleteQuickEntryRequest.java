/*
 * Deletes a quick entry by sending its id as the "umid" body field; parseData does not read the
 * response and returns null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class DeleteQuickEntryRequest extends BaseHttpApi<String> {
  private int quickEntryId;

  @Override
  protected String parseJson(JSONObject json) throws Exception {
    return parseData(json);
  }

  public DeleteQuickEntryRequest() {
    super("/phone/PformAction/delQuickEntry");
  }

  @Override
  protected void replenishBodyParams(Map<String, Object> params) {
    super.replenishBodyParams(params);
    // The id goes into the params directly as a boxed int, not wrapped in a "json" object. It is 0
    // unless setQuickEntryId was called.
    params.put("umid", quickEntryId);
  }

  public void setQuickEntryId(int quickEntryId) {
    this.quickEntryId = quickEntryId;
  }

  protected String parseData(JSONObject json) throws Exception {
    return null;
  }
}
