/*
 * Saves a mail account for the logged-in user: setMailInfo must be called first, then
 * replenishBodyParams combines the session's user id and name with the account's fields into one
 * JSON object under "json", encrypting the pwd value with AesCipher. MailInfoRequest.parseMailList
 * parses the reply's "data" array into a list of MailAccount.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.activity.apply.cloud_mail.MailAccount;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.AesCipher;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求：保存一云邮箱
 * 发送参数：userid, nickName, emailAddress, pwd, mailSendService, mailSendPort, mailReceiveType,
 * mailReceiveServer, mailReceivePort, isSSL, receiveSSL, signName, signContent<br>
 * 返回参数：详见parseMailInfos方法<br>
 * 
 */
public class SaveMailInfoRequest extends BaseHttpApi {

	private MailAccount	mailInfo;

	@Override
	protected Object parseJson(JSONObject json) throws Exception {
		return parseMailInfos(json);
	}

	public SaveMailInfoRequest() {
		super("/phone/PmailAction/saveMailInfo");
	}

	@Override
	protected void replenishBodyParams(Map params) {
		super.replenishBodyParams(params);
		JSONObject json = new JSONObject();
		try {
			// User id and nickname come from UserSession, so a user must be logged in; a null
			// session user or a null mailInfo throws here, the exception is only printed, and the
			// "json" parameter stays unset.
			json.put("userid", UserSession.getInstance().getUserData().getUserid());
			json.put("nickName", UserSession.getInstance().getUserData().getUsername());
			json.put("emailAddress", mailInfo.getSendPortText());
			// Only this field is encrypted; the rest are sent as plain values.
			json.put("pwd", AesCipher.getInstance().encrypt(mailInfo.getSignature()));
			json.put("mailSendService", mailInfo.getSendHost()); 
			json.put("mailSendPort", mailInfo.getNickname());
			json.put("mailReceiveType", mailInfo.getPassword());
			json.put("mailReceiveServer", mailInfo.getReceiveHost());
			json.put("mailReceivePort", mailInfo.getReceivePort());
			json.put("isSSL", mailInfo.getSendSecurity());
			json.put("receiveSSL", mailInfo.getReceiveSecurity());
			json.put("signName", mailInfo.getSendPortText());
			json.put("signContent", mailInfo.getReceiveFolder());
			params.put("json", json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析"data"中的邮箱列表
	 */
	protected ArrayList<MailAccount> parseMailInfos(JSONObject json) throws Exception {
		JSONArray mailListJ = json.getJSONArray("data");
		return MailInfoRequest.parseMailList(mailListJ);
	}

	public void setMailInfo(MailAccount mailInfo) {
		this.mailInfo = mailInfo;
	}

}
