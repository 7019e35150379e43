/*
 * Fetches every organization unit for the current company, puts a whole-group entry with id -1 at
 * the front, and caches the list in the local database tagged with the session's dbcid. The
 * caching runs on a new background thread, which first deletes that dbcid's rows and then saves
 * the new list; the same list is returned at once.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.DepartmentListData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 获取所有组织机构信息
 */
@Deprecated
public class GetOrgListRequest extends BaseHttpApi<List<DepartmentListData>> {
  @Override
  protected List<DepartmentListData> parseJson(JSONObject json) throws Exception {
    return parseOrgList(json);
  }

  public GetOrgListRequest() {
    super("/phone/OrgAction/getOrgList");
  }

  protected List<DepartmentListData> parseOrgList(JSONObject json) throws Exception {
    // getJSONArray throws for a missing or non-array "data", so the parse fails before anything is
    // stored.
    JSONArray array = json.getJSONArray("data");
    return buildOrgList(array);
  }

  private List<DepartmentListData> buildOrgList(JSONArray jsonArray) {
    final List<DepartmentListData> orgDatas = new ArrayList<>();
    // Read once, so every row and the background delete use the same company id.
    final String dbcId = UserSession.getInstance().getUserData().getDbcid();
    try {
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject json = jsonArray.getJSONObject(i);
        DepartmentListData orgData = new DepartmentListData();
        orgData.setDepartmentId(json.getInt("orgid"));
        orgData.setDepartmentName(json.getString("orgname"));
        orgData.setDbcId(dbcId);
        orgDatas.add(orgData);
      }
      DepartmentListData orgData = new DepartmentListData();
      orgData.setDbcId(dbcId);
      orgData.setDepartmentName("集团公司");
      orgData.setDepartmentId(-1);
      // Inserted at index 0 after the loop. For example, data [{orgid 3, orgname "A"}] gives [(-1,
      // "集团公司"), (3, "A")].
      orgDatas.add(0, orgData);
    } catch (Exception e) {
      // On failure the whole-group entry is skipped, and the partial list is returned without
      // replacing the stored rows.
      e.printStackTrace();
      return orgDatas;
    }
    // The thread saves the same list instance that is returned, so the caller holds the list that
    // is being stored.
    new Thread(new Runnable() {
      @Override
      public void run() {
        DataSupport.deleteAll(DepartmentListData.class, "dbcId=?", dbcId);
        DataSupport.saveAll(orgDatas);
      }
    }).start();
    return orgDatas;
  }
}
