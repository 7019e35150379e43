/*
 * Asks for the newest version by posting a fixed bbdateno inside the "json" body parameter, and
 * parses the "data" object of the reply into a VersionCodeData.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.VersionCodeData;
import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新接口<br>
 * 发送参数：bbdateno<br>
 * 返回参数：详见parseVersion方法<br>
 * 
 */
public class NewLatestVersionRequest extends BaseHttpApi {

	@Override
	protected Object parseJson(JSONObject json) throws Exception {
		return parseVersion(json);
	}

	public NewLatestVersionRequest() {
		super("/phone/PindexAction/getNewLatestVersion");
	}

	@Override
	protected void replenishBodyParams(Map params) {
		super.replenishBodyParams(params);
		JSONObject json = new JSONObject();
		try {
			// The number sent is a constant in the code, so every instance reports the same value
			// and it changes only when this line does.
			json.put("bbdateno", 2021081121);
			params.put("json", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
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
		version.setUpdateText(dataJ.optString("updatetext"));
		// Unlike LatestVersionRequest, the fallback update URL here is a relative path with no
		// base URL in front; optString also turns a missing updatetext into an empty string, while
		// the four fields above throw if absent.
		version.setUpdateUrl(dataJ.optString("updateurl", "/help/index_m.html?id=2"));
		return version;
	}

}
