/*
 * Sends a message id with type "0" as two body parameters and returns the raw response JSON.
 */
package com.altebex.yiyuntong.request;

import java.util.Map;

import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;

public class UpdateMessageRequest extends BaseHttpApi {

	private String messageId;

	@Override
	protected Object parseJson(JSONObject json) throws Exception {
		return parseResponse(json);
	}

	public UpdateMessageRequest() {
		super("/phone/PloginAction/updateUsermessage");
	}

	/**
	 * Only these two entries are put, and the base replenishBodyParams is not called here. The
	 * message id is null if it was never set.
	 */
	@Override
	protected void replenishBodyParams(Map params) {
		params.put("type", "0");
		params.put("messageid", messageId);
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	protected JSONObject parseResponse(JSONObject json) throws Exception {
		return json;
	}

}
