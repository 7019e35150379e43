/*
 * Asks the server for the latest app version, passing type=2 as a URL parameter, and turns the
 * "data" object of the reply into a VersionCodeData.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.VersionCodeData;
import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

/**
 * 版本更新接口<br>
 * 发送参数：type<br>
 * 返回参数：详见parseVersion方法<br>
 * 
 */
public class LatestVersionRequest extends BaseHttpApi {

	@Override
	protected Object parseJson(JSONObject json) throws Exception {
		return parseVersion(json);
	}

	public LatestVersionRequest() {
		super("/phone/PindexAction/getLatestVersion");
	}

	@Override
	protected void replenishUrlParams(Map params) {
		super.replenishUrlParams(params);
		// The type value is fixed and goes in the URL rather than the body, so every instance
		// sends the same query.
		params.put("type", "2");
	}

	/**
	 * 解析"data"中的版本信息：bbdateno, bbno, bburl, andupdate, updatetext, updateurl
	 */
	protected VersionCodeData parseVersion(JSONObject json) throws Exception {
		VersionCodeData version = new VersionCodeData();
		JSONObject dataJ = json.getJSONObject("data");
		version.setBbVersionNo(dataJ.getInt("bbdateno"));
		version.setVersionName(dataJ.getString("bbno"));
		version.setVersionUrl(dataJ.getString("bburl"));
		version.setAndUpdate(dataJ.getString("andupdate"));
		// updatetext and updateurl are optional: a missing text becomes an empty string and a
		// missing URL falls back to the help page on the configured base URL, while the four
		// fields above throw if absent.
		version.setUpdateText(dataJ.optString("updatetext"));
		version.setUpdateUrl(dataJ.optString("updateurl", ApiEndpoints.yiyuntongBaseUrl + "/help/index_m.html?id=2"));
		return version;
	}

}
