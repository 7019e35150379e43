/*
 * Pages through approval forms: each request asks for 10 items of the page set with setPage, and
 * Gson converts the reply's "data" array into VerifyFormFragData objects.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.VerifyFormFragData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求：分页获取OA数据
 * 
 * 发送参数：size,page<br>
 * 返回参数：详见parseVerifyForms方法<br>
 * 
 */
public class VerifyFormListRequest extends BaseHttpApi<List<VerifyFormFragData>> {

	private int	page;

	@Override
	protected List<VerifyFormFragData> parseJson(JSONObject json) throws Exception {
		return parseVerifyForms(json);
	}

	public VerifyFormListRequest() {
		super("/phone/PapproveAction/getVerifiFormPageList");
	}

	@Override
	protected void replenishBodyParams(Map params) {
		super.replenishBodyParams(params);
		try {
			JSONObject json = new JSONObject();
			// The page size is fixed at 10; page stays 0 when setPage is never called.
			json.put("size", 10);
			json.put("page", page);
			params.put("json", json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用Gson解析"data"数组，数组为空时返回空列表
	 */
	protected List<VerifyFormFragData> parseVerifyForms(JSONObject json) throws Exception {
		Gson gson = new Gson();
		JSONArray verifyFormsJa = json.getJSONArray("data");
		List<VerifyFormFragData> verifyFormDataList = new ArrayList<VerifyFormFragData>();
		// An empty array skips Gson and returns the fresh ArrayList, so the result is never null
		// for an empty page; a missing "data" key throws from getJSONArray above.
		if (verifyFormsJa.length() > 0) {
			verifyFormDataList = gson.fromJson(verifyFormsJa.toString(), new TypeToken<List<VerifyFormFragData>>() {
			}.getType());
		}
		return verifyFormDataList;
	}

	public void setPage(int page) {
		this.page = page;
	}

}
