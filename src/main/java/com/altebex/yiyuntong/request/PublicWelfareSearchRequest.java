/*
 * Searches public welfare organizations by name during registration. The body carries only the
 * typed text, with no paging. Each element of the reply's "data" array becomes an OrganizationData
 * with company name, dbcid, company code, creator, remark and logo photo.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.OrganizationData;
import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicWelfareSearchRequest extends BaseHttpApi {

	private String name;//搜索框输入的文字
	public PublicWelfareSearchRequest(){
		super("/phone/PloginAction/register/searchPublicWelfares");
	}

	@Override
	protected Object parseJson(JSONObject json) throws Exception {
		return parseOrganizationList(json);
	}

	@Override
	protected void replenishBodyParams(Map params) {
		super.replenishBodyParams(params);
		JSONObject json = new JSONObject();
		try {
			// A null name leaves the "name" key out of the object.
			json.put("name",name);
			params.put("json",json);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	protected List<OrganizationData> parseOrganizationList(JSONObject json) throws Exception{
		JSONArray arr = json.getJSONArray("data");
		return toOrganizationList(arr);
	}
	/**
	 * getString throws on any missing key. The catch ends the loop and returns the organizations
	 * built before the bad element, so a failure midway gives a shorter list instead of an error.
	 * For example, with five elements where the fourth lacks "logophoto", three are returned.
	 */
	private List<OrganizationData> toOrganizationList(JSONArray arr) {
		List<OrganizationData> organizations=new ArrayList<OrganizationData>();
		try {
			// An empty array returns an empty list.
			if (arr.length() > 0) {
				for (int i = 0; i < arr.length(); i++) {
					JSONObject object = arr.getJSONObject(i);
					OrganizationData data = new OrganizationData();
					data.setCompanyname(object.getString("companyname"));//企業名稱
					data.setDbcid(object.getString("dbcid"));//企業code
					data.setCompanycode(object.getString("companycode"));//公司編號
					data.setCreateuser(object.getString("createuser"));//創建人
					data.setRemark(object.getString("remark"));//備註
					data.setLogophoto(object.getString("logophoto"));//頭像
					organizations.add(data);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return organizations;
	}
	public void setName(String name) {
		this.name = name;
	}
}
