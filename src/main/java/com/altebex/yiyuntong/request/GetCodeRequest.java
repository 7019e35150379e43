/*
 * Asks for a verification code for a mobile number and pulls "data"."code" out of the response.
 * Lookup failures come back as null, not as an exception.
 */
package com.altebex.yiyuntong.request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;

public class GetCodeRequest extends BaseHttpApi {

	private String mobile;

	@Override
	protected Object parseJson(JSONObject json) throws Exception {
		return parseResponse(json);
	}

	public GetCodeRequest() {
		super("/phone/PloginAction/register/getCode");
	}

	@Override
	protected void replenishBodyParams(Map params) {
		super.replenishBodyParams(params);

		// Unlike most requests here, the body value is the JSON string, not the JSONObject.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile", mobile);
			params.put("json", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected String parseResponse(JSONObject json) throws Exception {
		return extractCode(json);
	}

	/**
	 * The method is static so it can read the code from any response JSON. It returns null when
	 * "data" or "code" is missing or has the wrong type.
	 */
	public static String extractCode(JSONObject json) {
		try {
			return json.getJSONObject("data").getString("code");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}

}
