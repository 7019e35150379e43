/*
 * Searches companies by a name fragment, one page at a time. The body carries the text, the page
 * index and a page size of 20. Each element of the reply's "data" array becomes an
 * OrganizationData with six string fields copied over.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.OrganizationData;
import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikeCompanyInfoRequest extends BaseHttpApi {

	private String name;//搜索框输入的文字
	/**
	 * Starts at 0. Callers set another page index with setPage before sending again.
	 */
	private int page =0;//下一頁

	public LikeCompanyInfoRequest(){
		super("/phone/PersonSetAction/getLikeCompanyInfo");
	}

	@Override
	protected Object parseJson(JSONObject json) throws Exception {
		return parseOrganizationList(json);
	}

	@Override
	protected void replenishBodyParams(Map params) {
		super.replenishBodyParams(params);
		try {
			JSONObject json = new JSONObject();
			json.put("name",name);
			json.put("page",page);
			// The page size is 20 for every search.
			json.put("size",20);
			params.put("json",json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected List<OrganizationData> parseOrganizationList(JSONObject json) throws Exception{
		JSONArray arr = json.getJSONArray("data");
		return toOrganizationList(arr);
	}
	/**
	 * Each field is read with getString, which throws on a missing key. The catch then ends the
	 * loop and returns what was built so far. For example, if the third element lacks "remark",
	 * the list holds only the first two organizations.
	 */
	private List<OrganizationData> toOrganizationList(JSONArray arr) {
		List<OrganizationData> organizationList=new ArrayList<OrganizationData>();
		try {
			// An empty array skips the loop and returns an empty list.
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
					organizationList.add(data);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return organizationList;
	}

	public void setName(String name) {
		this.name = name;
	}
	public void setPage(int page){
		this.page=page;
	}
}
