/*
 * Saves one follow-up record for a chance. The URL carries the chance id, a fixed temp value of
 * "2", and the logged-in user's name and id. The body carries the visit remark, time, status,
 * content and customer id in one JSON object under "json". The constructor passes a complete URL,
 * not a path. parseResult returns null, so callers get no parsed value.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

import java.util.Map;

import org.json.JSONObject;

/**
 * 保存跟踪记录接口
 */

public class VisitSaveRequest extends BaseHttpApi {

	public VisitSaveRequest() {
		super("http://203.0.113.10:8111/wdcrm/crm/phone/visit/savecrmVisit");
	}

	@Override
	protected Object parseJson(JSONObject json) throws Exception {
		return parseResult(json);
	}

	@Override
	protected void replenishUrlParams(Map params) {
		super.replenishUrlParams(params);
		params.put("chanceId", chanceId);
		params.put("temp", "2");// 跟踪类型
		// username comes from the session's user data, while userid comes from getLoginUserId, so
		// the two are read through different session accessors when the URL is built.
		params.put("username", UserSession.getInstance().getUserData().getUsername());
		params.put("userid", UserSession.getInstance().getLoginUserId());
	}

	@Override
	protected void replenishBodyParams(Map params) {
		super.replenishBodyParams(params);
		JSONObject json = new JSONObject();
		try {
			json.put("visitRemark", visitRemark);
			json.put("visitTime", visitTime);
			json.put("visitStatus", visitStatus);
			// The content and customer id go under the keys "visitcontent" and "visitCustid".
			// Renaming the setters does not change these keys.
			json.put("visitcontent", visitContent);
			json.put("visitCustid", visitCustId);
			params.put("json", json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	/**
	 * The fields are plain strings passed through as set. Any unset field is dropped from the body
	 * by org.json's put, while a null chanceId is still put into the URL map.
	 */
	private String chanceId;
	private String visitRemark;
	private String visitTime;
	private String visitStatus;
	private String visitContent;
	private String visitCustId;

	public void setChanceId(String chanceId) {
		this.chanceId = chanceId;
	}

	public void setVisitRemark(String visitRemark) {
		this.visitRemark = visitRemark;
	}

	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}

	public void setVisitStatus(String visitStatus) {
		this.visitStatus = visitStatus;
	}

	public void setVisitContent(String visitContent) {
		this.visitContent = visitContent;
	}

	public void setVisitCustId(String visitCustId) {
		this.visitCustId = visitCustId;
	}

	protected String parseResult(JSONObject json) throws Exception {
		return null;
	}
}
