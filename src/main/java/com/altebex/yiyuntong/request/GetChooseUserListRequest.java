/*
 * Fetches the user list and converts its "data" array into department objects through
 * DepartmentData.chooseDepartmentData.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetChooseUserListRequest extends BaseHttpApi<List<DepartmentData>> {
  @Override
  protected List<DepartmentData> parseJson(JSONObject json) throws Exception {
    return parseChooseDepartments(json);
  }

  public GetChooseUserListRequest() {
    super("/phone/PloginAction/getUserList");
  }

  protected List<DepartmentData> parseChooseDepartments(JSONObject json) throws Exception {
    // getJSONArray throws when "data" is missing or is not an array, which fails the parse.
    // GetUserListRequest calls the same endpoint but converts with createDepartmentData.
    JSONArray array = json.getJSONArray("data");
    return DepartmentData.chooseDepartmentData(array);
  }
}
