/*
 * Sends a user id to the delete-user endpoint: the caller sets the id with setUserId, and
 * replenishBodyParams then wraps it as {"userid": ...} under the "json" body parameter when the
 * base class builds the request.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class DeleteSyuserRequest extends BaseHttpApi {

	private String userId;

	@Override
	protected Object parseJson(JSONObject json) throws Exception {
		return parseResult(json);
	}

	public DeleteSyuserRequest() {
		super("/phone/PapproveAction/deleteSyuser");
	}

	@Override
	protected void replenishBodyParams(Map params) {
		super.replenishBodyParams(params);
		JSONObject json = new JSONObject();
		try {
			json.put("userid", userId);
			// If building the JSON fails, the exception is only printed and the "json" parameter
			// is never added to the body.
			params.put("json", json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	protected String parseResult(JSONObject json) throws Exception {

		return null;
	}
}
