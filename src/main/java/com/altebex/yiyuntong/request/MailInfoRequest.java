/*
 * Reads the user's mail account settings from the response "data" array and builds one MailAccount
 * per element. The stored "pwd" value is decrypted on the way.
 */
package com.altebex.yiyuntong.request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.altebex.yiyuntong.activity.apply.cloud_mail.MailAccount;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.utils.AesCipher;

public class MailInfoRequest extends BaseHttpApi {

	@Override
	protected Object parseJson(JSONObject json) throws Exception {
		return parseResponse(json);
	}

	public MailInfoRequest() {
		super("/phone/PmailAction/getMailInfo");
	}

	/**
	 * getJSONArray throws if "data" is missing, so that failure reaches the caller. Errors inside
	 * parseMailList do not.
	 */
	protected ArrayList<MailAccount> parseResponse(JSONObject json) throws Exception {
		JSONArray jsonArray = json.getJSONArray("data");
		return parseMailList(jsonArray);
	}

	/**
	 * A null or empty array gives an empty list. Missing string keys become empty strings and
	 * missing int keys become 0 through the opt methods. An exception part way through, for
	 * example from decryption, ends the loop, prints the error and returns the accounts built so
	 * far.
	 */
	public static ArrayList<MailAccount> parseMailList(JSONArray jsonArray) {
		ArrayList<MailAccount> list = new ArrayList<>();
		try {
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					MailAccount mailAccount = new MailAccount();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					mailAccount.setAccount(jsonObject.optString("mailid"));
					mailAccount.setPassword(jsonObject.optString("mailreceivetype"));
					mailAccount.setNickname(jsonObject.optString("mailsendport"));
					// The "pwd" text passes through the shared AesCipher instance before it is
					// stored. Every other field is copied as read.
					mailAccount.setSignature(AesCipher.getInstance().decrypt(jsonObject.optString("pwd")));
					mailAccount.setReceiveHost(jsonObject.optString("mailreceiveserver"));
					mailAccount.setReplyTo(jsonObject.optString("nickname"));
					mailAccount.setSendSecurity(jsonObject.optInt("sendssl"));
					mailAccount.setReceiveSecurity(jsonObject.optInt("receivessl"));
					mailAccount.setSendHost(jsonObject.optString("mailsendservice"));
					mailAccount.setSendPortText(jsonObject.optString("emailaddress"));
					mailAccount.setSendPort(jsonObject.optInt("unreadmailcount"));
					mailAccount.setSendTimeout(jsonObject.optInt("mailcount"));
					mailAccount.setReceivePort(jsonObject.optString("mailreceiveport"));
					mailAccount.setReceiveFolder(jsonObject.optString("signcontent"));
					mailAccount.setReceiveTimeout(jsonObject.optInt("isdefault"));
					mailAccount.setReceiveRetries(jsonObject.optInt("synrate"));
					mailAccount.setReceivePageSize(jsonObject.optInt("synnums"));
					list.add(mailAccount);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

}
