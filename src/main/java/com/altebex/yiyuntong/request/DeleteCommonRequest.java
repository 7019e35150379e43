/*
 * Deletes a common entry by putting its id in the URL path, and turns the "data" array of the
 * response into a list of form categories with Gson.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeleteCommonRequest extends BaseHttpApi<List<FormCategoryData>> {
  @Override
  protected List<FormCategoryData> parseJson(JSONObject json) throws Exception {
    return parseFormCategories(json);
  }

  public DeleteCommonRequest(String id) {
    super("/nphone/edit/common/%s/delete");
    // Fills the %s placeholder in the inherited requestUrl with the id, e.g. id "12" gives
    // "/nphone/edit/common/12/delete".
    requestUrl = String.format(requestUrl, id);
  }

  protected List<FormCategoryData> parseFormCategories(JSONObject json) throws Exception {
    Gson gson = new Gson();
    JSONArray jsonArray = json.optJSONArray("data");
    List<FormCategoryData> formCategoryDatas = new ArrayList<>();
    // If "data" is missing, is not an array, or is empty, the empty list from the line above is
    // kept, so callers get an empty list rather than null.
    if (jsonArray != null && jsonArray.length() > 0) {
      formCategoryDatas = gson.fromJson(jsonArray.toString(),
          new TypeToken<List<FormCategoryData>>() {
          }.getType());
    }
    return formCategoryDatas;
  }
}
