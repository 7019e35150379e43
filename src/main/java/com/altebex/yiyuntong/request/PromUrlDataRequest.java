/*
 * Calls the doPromUrl endpoint with no extra parameters and returns the reply's "data" value as a
 * String.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import org.json.JSONObject;

public class PromUrlDataRequest extends BaseHttpApi {

	public PromUrlDataRequest(){
		super("/phone/PromAction/doPromUrl");
	}

	@Override
	protected Object parseJson(JSONObject json) throws Exception {
		return parseUrl(json);
	}

	protected String parseUrl(JSONObject json) throws Exception{
		return json.getString("data");
	}
}
