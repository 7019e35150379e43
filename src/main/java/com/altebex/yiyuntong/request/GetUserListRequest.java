/*
 * Fetches the user list and converts the response's "data" array into department objects through
 * DepartmentData.createDepartmentData.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserListRequest extends BaseHttpApi<List<DepartmentData>> {
  @Override
  protected List<DepartmentData> parseJson(JSONObject json) throws Exception {
    return parseDepartments(json);
  }

  public GetUserListRequest() {
    super("/phone/PloginAction/getUserList");
  }

  protected List<DepartmentData> parseDepartments(JSONObject json) throws Exception {
    // A missing or non-array "data" makes getJSONArray throw, which fails the parse instead of
    // giving an empty list.
    JSONArray array = json.getJSONArray("data");
    return DepartmentData.createDepartmentData(array);
  }
}
