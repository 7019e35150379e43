/*
 * Loads the companies at group level and stores their department trees. parseJson maps the "data"
 * array to Company objects. For each company that has departments, attachDepartments walks the
 * nested department arrays and saves each one under that company's child dbc id. The returned list
 * keeps server order, and departments are written only as a side effect.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupDbcidListRequest extends BaseHttpApi {
    public GroupDbcidListRequest() {
        super("/phone/com/group/dbcid/list");
    }

    @Override
    protected void replenishUrlParams(Map params) {
        super.replenishUrlParams(params);
    }

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        JSONArray jsonarray = json.optJSONArray("data");
        String jsonstr = jsonarray.toString();//string类型的数据
        // companys and jsonarray come from the same array, so index i refers to the same company
        // in both. The loop below relies on that match.
        List<Company> companys = JsonHelper.fromJsonArray(jsonstr, Company[].class);
        //获取权限下企业的部门信息
        for (int i = 0; i < jsonarray.length(); i++) {
            Company company = companys.get(i);
            JSONObject childObj = jsonarray.getJSONObject(i);
            JSONArray sysOorgModels = childObj.optJSONArray("sysOorgModels");
            // Companies whose sysOorgModels array is missing or empty get no department pass.
            if (sysOorgModels != null && sysOorgModels.length() > 0) {
                attachDepartments(sysOorgModels, company);
            }
        }
        return companys;
    }

    /**
     * Walks depth-first: each department is saved and its subOrgs are visited before the next
     * sibling, all tagged with the same company's id. For example, A with child A1 and sibling B
     * gives the save order A, A1, B.
     */
    private void attachDepartments(JSONArray sysOorgModels, Company company) {
        for (int i = 0; i < sysOorgModels.length(); i++) {
            // The try covers one department. A failure there, including inside its subtree, skips
            // only that branch, and the loop goes on with the next sibling.
            try {
                JSONObject departObj = sysOorgModels.getJSONObject(i);
                //解析部门数据
                DepartmentData department = JsonHelper.fromJson(departObj.toString(), DepartmentData.class);
                // The department takes the company's child dbc id before saving, so the dbcId and
                // orgid condition in saveOrUpdate matches it under that company.
                department.setDbcid(company.getChildDbcId());
                //添加并更新子单位
                department.saveOrUpdate("dbcId=? and orgid=?" ,department.getDbcid()
                        , String.valueOf(department.getOrgId()));
                //获取子层子部门数据
                JSONArray subOrgs = departObj.optJSONArray("subOrgs");
                // This step runs after the save, so a department is already stored even if reading
                // or walking its children fails.
                if (subOrgs.length() > 0) {
                    attachDepartments(subOrgs, company);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
