/*
 * Posts caller-supplied JSON to the wage detail endpoint and returns the whole reply unparsed.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class WageDetailRequest extends BaseHttpApi {

	private JSONObject params;

	@Override
	protected Object parseJson(JSONObject json) throws Exception {
		return parseWageDetail(json);
	}

	public WageDetailRequest() {
		super("/phone/PattendanceAction/getWageDetail");

	}

	@Override
	protected void replenishBodyParams(Map params) {
		super.replenishBodyParams(params);
		// The JSON is sent as a string, unlike the other requests here, which put the JSONObject
		// itself; setParams must be called first or toString throws a NullPointerException.
		params.put("json", this.params.toString());
	}

	public void setParams(JSONObject params) {
		this.params = params;
	}

	protected JSONObject parseWageDetail(JSONObject json) throws Exception {
		return json;
	}

}
