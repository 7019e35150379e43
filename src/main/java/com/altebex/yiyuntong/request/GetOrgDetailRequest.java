/*
 * Fetches one organization unit's detail by sending {"orgid": n} as the "json" body field, then
 * builds a DepartmentDetailData from the response's "data" object. buildDetail fills the unit's
 * own fields first, then the child units from "subOrgs", then the members from "userids". Parse
 * errors inside buildDetail are printed and swallowed, so callers can get a partly filled detail
 * instead of an exception.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.CommonIdNameData;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.model.DepartmentDetailData;
import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 组织机构详情
 */
public class GetOrgDetailRequest extends BaseHttpApi<DepartmentDetailData> {
  private int orgId;

  @Override
  protected DepartmentDetailData parseJson(JSONObject json) throws Exception {
    return parseData(json);
  }

  public GetOrgDetailRequest() {
    super("/phone/OrgAction/getOrgDetail");
  }


  @Override
  protected void replenishBodyParams(Map<String, Object> params) {
    super.replenishBodyParams(params);
    JSONObject json = new JSONObject();
    // If put throws JSONException, the trace is printed and the "json" field is left out of the
    // body.
    try {
      // orgId is 0 unless setOrgId was called before the request is built.
      json.put("orgid",orgId);
      params.put("json", json);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }


  protected DepartmentDetailData parseData(JSONObject json) throws Exception {
    // Unlike the fields read in buildDetail, a missing "data" object throws here and fails the
    // whole parse.
    JSONObject data = json.getJSONObject("data");
    return buildDetail(data);
  }

  public void setOrgId(int orgId) {
    this.orgId = orgId;
  }

  private DepartmentDetailData buildDetail(JSONObject json) {
    DepartmentDetailData detail = new DepartmentDetailData();
    // Fields are set in order, and the first missing or mistyped key jumps to the catch. For
    // example, without "subOrgs" the names and ids above are kept, but neither child units nor
    // members are set.
    try {
      detail.setViceManagerName(json.getString("vicemanagername"));
      detail.setViceManager(json.getString("vicemanager"));
      detail.setPreOrgName(json.getString("preorgname"));
      detail.setManager(json.getString("manager"));
      detail.setPreOrgid(json.getInt("preorgid"));
      detail.setOrgid(json.getInt("orgid"));
      detail.setOrgname(json.getString("orgname"));
      detail.setManagerName(json.getString("managername"));
      JSONArray subOrgs = json.getJSONArray("subOrgs");
      List<DepartmentData> childOrgs = new ArrayList<>();
      // Each sub-unit keeps only its id and name.
      for (int i = 0; i < subOrgs.length(); i++) {
        JSONObject subOrg = subOrgs.getJSONObject(i);
        DepartmentData org = new DepartmentData();
        org.setOrgId(subOrg.getInt("orgid"));
        org.setOrgName(subOrg.getString("orgname"));
        childOrgs.add(org);
      }
      detail.setChildOrgs(childOrgs);
      JSONArray userids = json.getJSONArray("userids");
      List<CommonIdNameData> commonIdNameDatas = new ArrayList<>();
      for (int i = 0; i < userids.length(); i++) {
        JSONObject user = userids.getJSONObject(i);
        CommonIdNameData useData = new CommonIdNameData();
        // Members are stored as id/name pairs, with userid as the id and username as the name.
        useData.setCommonId(user.getString("userid"));
        useData.setCommonName(user.getString("username"));
        commonIdNameDatas.add(useData);
      }
      detail.setUserids(commonIdNameDatas);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return detail;
  }

}
