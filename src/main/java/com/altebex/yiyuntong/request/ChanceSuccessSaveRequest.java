/*
 * Saves a successful conversion record. replenishUrlParams adds the username that was set and the
 * session's login user id to the URL. replenishBodyParams packs the conversion fields into one
 * JSON object under "json". parseResult returns null, so the caller gets no parsed value from the
 * reply.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存转化成功接口
 */

public class ChanceSuccessSaveRequest extends BaseHttpApi {

	private String username;
	private String changeId;
	private String changeName;
	private String remark;//备注
	private String changeProduct;// 结单产品
	private String successMoney;// 结单金额
	private String successTime;// 结单时间

	public ChanceSuccessSaveRequest() {
		// The path lies under the app's configured server, as set when this request is created.
		super(ApiEndpoints.yiyuntongBaseUrl + "/wdcrm/crm/phone/chance/saveSuccess");
	}

	@Override
	protected Object parseJson(JSONObject json) throws Exception {
		return parseResult(json);
	}

	@Override
	protected void replenishUrlParams(Map params) {
		super.replenishUrlParams(params);
		params.put("username", this.username);
		// userid is read from the session when the URL is built, while username is whatever
		// setUsername stored.
		params.put("userid", UserSession.getInstance().getLoginUserId());
	}

	@Override
	protected void replenishBodyParams(Map params) {
		super.replenishBodyParams(params);
		// org.json drops a key when put is given a null value. Any field whose setter was never
		// called is therefore absent from the body.
		JSONObject json = new JSONObject();
		try {
			json.put("changeId", changeId);// 转化id

			json.put("changeName", changeName);// 转化名称
			json.put("changeProduct", changeProduct);// 结单产品
			json.put("successMoney", successMoney);// 结单金额
			json.put("successTime", successTime);// 结单时间
			// The remark is sent under the key spelled "reamrk", and that spelling is the field
			// name the body carries.
			json.put("reamrk", remark);// 备注
			params.put("json", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setChangeId(String changeId) {
		this.changeId = changeId;
	}

	public void setChangeName(String changeName) {
		this.changeName = changeName;
	}

	public void setChangeProduct(String changeProduct) {
		this.changeProduct = changeProduct;
	}

	public void setSuccessMoney(String successMoney) {
		this.successMoney = successMoney;
	}

	public void setSuccessTime(String successTime) {
		this.successTime = successTime;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	protected String parseResult(JSONObject json) throws Exception {
		return null;
	}
}
