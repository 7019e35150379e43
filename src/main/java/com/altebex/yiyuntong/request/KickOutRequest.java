/*
 * Asks the server to remove a user from a company, sending the id inside a JSON body. Its parsed
 * result is always null.
 */
package com.altebex.yiyuntong.request;

import java.util.Map;

import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;

public class KickOutRequest extends BaseHttpApi {

	private String userId;

	@Override
	protected Object parseJson(JSONObject json) throws Exception {
		return parseResponse(json);
	}

	public KickOutRequest() {
		super("/phone/PersonSetAction/company/kickOut");
	}

	@Override
	protected void replenishBodyParams(Map params) {
		super.replenishBodyParams(params);
		JSONObject jsonObject = new JSONObject();
		try {
			// The id is sent under the "useridx" key. It is null if setUserId was never called.
			jsonObject.put("useridx", userId);
			params.put("json", jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected String parseResponse(JSONObject json) throws Exception {
		return null;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
