/*
 * Asks the server for the status of a push message. The value from setMessageId is sent as the
 * messageid URL parameter, and the reply's data field is read as a Boolean.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

/**
 * 获取推送消息状态
 * 
 * 发送参数：messageid<br>
 * 返回参数：状态，默认true
 */
public class PushStatusQueryRequest extends BaseHttpApi {

	private String	messageId;

	@Override
	protected Object parseJson(JSONObject json) throws Exception {
		return parsePushStatus(json);
	}

	public PushStatusQueryRequest() {
		super("/phone/secret/zy/pushstatus");
	}

	@Override
	protected void replenishUrlParams(Map urls) {
		super.replenishUrlParams(urls);
		urls.put("messageid", messageId);
	}

	protected Boolean parsePushStatus(JSONObject json) throws Exception {
		// A missing or unreadable data field reads as true.
		return json.optBoolean("data", true);
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

}
