/*
 * Hits the endpoint for marking notices as read without adding any parameters of its own, and
 * returns the raw response JSON.
 */
package com.altebex.yiyuntong.request;

import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;

public class MarkNoticeReadRequest extends BaseHttpApi {

	@Override
	protected Object parseJson(JSONObject json) throws Exception {
		return parseResponse(json);
	}

	public MarkNoticeReadRequest() {
		super("/phone/PtrendsAction/doNotiSetUpRead");
	}

	protected JSONObject parseResponse(JSONObject json) throws Exception {
		return json;
	}

}
