/*
 * Sends a list of app ids as one URL parameter and maps the response "data" array to OdooData
 * objects with Gson.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.OdooData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;

public class OdooListRequest extends BaseHttpApi {

	private String appIds;

	@Override
	protected Object parseJson(JSONObject json) throws Exception {
		return parseResponse(json);
	}

	public OdooListRequest() {
		super("/phone/PloginAction/getOdooList");
	}

	/**
	 * appIds goes out as given, as one string. Any joining of several ids happens before
	 * setAppIds.
	 */
	@Override
	protected void replenishUrlParams(Map params) {
		super.replenishUrlParams(params);
		params.put("appids", appIds);
	}

	/**
	 * A missing "data" makes getJSONArray throw. An empty array yields an empty list from Gson.
	 */
	protected List<OdooData> parseResponse(JSONObject json) throws Exception {
		JSONArray jsonArray = json.getJSONArray("data");
		return new Gson().fromJson(jsonArray.toString(), new TypeToken<List<OdooData>>() {
		}.getType());
	}

	public void setAppIds(String appIds) {
		this.appIds = appIds;
	}

}
