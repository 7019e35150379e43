/*
 * Loads the organisation list and turns each entry of the data array into a DepartmentData tagged
 * with the current user's dbcid.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgListRequest extends BaseHttpApi<List<DepartmentData>> {

    @Override
    protected List<DepartmentData> parseJson(JSONObject jsonObject) throws Exception {
        return parseOrgList(jsonObject);
    }

    public OrgListRequest() {
        super("/phone/PapproveAction/getOrgList");
    }

    /**
     * Text fields fall back to empty strings, and preorgid and orgid fall back to -1 when absent.
     * An entry with no orgid therefore yields a department with id -1 rather than an error. The
     * session must already hold user data, because every entry reads its dbcid from it. An empty
     * array gives an empty list, and a missing one throws.
     */
    protected List<DepartmentData> parseOrgList(JSONObject jsonObject) throws Exception {
        JSONArray dataArray = jsonObject.getJSONArray("data");
        List<DepartmentData> resultList = new ArrayList<>();
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject orgJson = dataArray.getJSONObject(i);
            DepartmentData department = new DepartmentData();
            department.setManager(orgJson.optString("manager"));
            department.setViceManager(orgJson.optString("vicemanager"));
            department.setPreOrgName(orgJson.optString("preorgname"));
            department.setPreOrgid(orgJson.optInt("preorgid", -1));
            department.setOrgName(orgJson.optString("orgname"));
            department.setOrgId(orgJson.optInt("orgid", -1));
            department.setDbcid(UserSession.getInstance().getUserData().getDbcid());
            resultList.add(department);
        }
        return resultList;
    }

}
