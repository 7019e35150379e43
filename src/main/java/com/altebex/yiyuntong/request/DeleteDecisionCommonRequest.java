/*
 * Deletes a decision entry by putting its id in the URL path. It then replaces the locally stored
 * PolicyRequestModel rows with the response's "data" array and returns the response unchanged.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.PolicyRequestModel;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class DeleteDecisionCommonRequest extends BaseHttpApi<JSONObject> {
  @Override
  protected JSONObject parseJson(JSONObject json) throws Exception {
    return parseAndSavePolicies(json);
  }

  public DeleteDecisionCommonRequest(String id) {
    super("/nphone/edit/DecisionCommon/%s/delete");
    // Fills the %s with the id, e.g. id "5" gives "/nphone/edit/DecisionCommon/5/delete".
    requestUrl = String.format(requestUrl, id);
  }

  protected JSONObject parseAndSavePolicies(JSONObject json) throws Exception {
    Gson gson = new Gson();
    // The table is cleared before "data" is read, so a response without a "data" array leaves it
    // empty and getJSONArray then throws.
    DataSupport.deleteAll(PolicyRequestModel.class);
    // saveAllAsync returns at once, so the new rows may not be stored yet when parseJson returns.
    DataSupport.saveAllAsync(gson.fromJson(json.getJSONArray("data").toString(),
        new TypeToken<List<PolicyRequestModel>>() {
        }.getType()));
    return json;
  }
}
