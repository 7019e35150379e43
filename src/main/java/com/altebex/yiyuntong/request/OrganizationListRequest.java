/*
 * Fetches the companies the current user belongs to; no parameters are added, and
 * OrganizationData.createSwapOrganizationList turns the "data" array of the reply into
 * OrganizationData objects.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.OrganizationData;
import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求：获取企业列表
 * 
 * 无发送参数<br>
 * 返回参数：详见parseOrganizations
 * 
 */
public class OrganizationListRequest extends BaseHttpApi {

	@Override
	protected Object parseJson(JSONObject json) throws Exception {
		return parseOrganizations(json);
	}

	public OrganizationListRequest() {
		super("/phone/PersonSetAction/company/findAllByUser");
	}

	/**
	 * 解析"data"中的企业列表
	 */
	protected List<OrganizationData> parseOrganizations(JSONObject json) throws Exception {
		// getJSONArray throws if "data" is missing or is not an array, so the parse fails instead
		// of returning an empty list.
		JSONArray companiesJa = json.getJSONArray("data");
		List<OrganizationData> organizations = OrganizationData.createSwapOrganizationList(companiesJa);
		return organizations;
	}
}
