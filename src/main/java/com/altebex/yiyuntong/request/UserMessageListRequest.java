/*
 * Requests one page of user messages by page number and maps the response "data" object to
 * OdooFormListData with Gson.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.OdooFormListData;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;

public class UserMessageListRequest extends BaseHttpApi {

	private int pagesNumber;

	@Override
	protected Object parseJson(JSONObject json) throws Exception {
		return parseResponse(json);
	}

	public UserMessageListRequest() {
		super("/phone/PloginAction/getUsermessageList");
	}

	/**
	 * The page number goes in as a boxed Integer, not as a string. The base replenishBodyParams is
	 * not called here.
	 */
	@Override
	protected void replenishBodyParams(Map params) {
		params.put("pagesnumber", pagesNumber);
	}

	/**
	 * The response must carry a "data" object: optJSONObject gives null when it is absent or not
	 * an object, and that null is dereferenced at once.
	 */
	protected OdooFormListData parseResponse(JSONObject json) throws Exception {
		JSONObject jsonObject = json.optJSONObject("data");
		return new Gson().fromJson(jsonObject.toString(), OdooFormListData.class);
	}

	public void setPagesNumber(int pagesNumber) {
		this.pagesNumber = pagesNumber;
	}

}
