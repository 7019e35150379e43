/*
 * Sends a username, a mobile number and an email as URL parameters, and returns the raw response
 * JSON.
 */
package com.altebex.yiyuntong.request;

import java.util.Map;

import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;

public class InviteUserRequest extends BaseHttpApi {

	private String username;
	private String mobile;
	private String email;

	@Override
	protected Object parseJson(JSONObject json) throws Exception {
		return parseResponse(json);
	}

	public InviteUserRequest() {
		super("/phone/PloginAction/doInviteUser");
	}

	/**
	 * Unset fields are put as null. No check requires any of the three to be present.
	 */
	@Override
	protected void replenishUrlParams(Map params) {
		super.replenishUrlParams(params);
		params.put("username", username);
		params.put("mobile", mobile);
		params.put("email", email);
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * The JSON is returned untouched, so callers have to read the status and data themselves.
	 */
	protected JSONObject parseResponse(JSONObject json) throws Exception {
		return json;
	}

}
