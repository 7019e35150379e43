/*
 * Requests a code for the given user. The body carries {"user": user} under "json". The code is
 * pulled from the reply by GetCodeRequest.extractCode, so both requests share the same reply
 * parsing.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

/**
 * 獲取驗證碼
 */

public class UserCodeRequest extends BaseHttpApi{

	public UserCodeRequest(){
		super("/phone/PsetAction/getCode");
	}

	@Override
	protected Object parseJson(JSONObject json) throws Exception {
		return parseCode(json);
	}

	@Override
	protected void replenishBodyParams(Map params) {
		super.replenishBodyParams(params);
		try {
			JSONObject json = new JSONObject();
			// A null user leaves the "user" key out of the object.
			json.put("user",user);
			params.put("json",json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected String parseCode(JSONObject json) throws Exception{
		return GetCodeRequest.extractCode(json);
	}

	private String user;

	public void setUser(String user) {
		this.user = user;
	}
}
