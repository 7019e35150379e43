/*
 * Fetches the welcome tip and maps the reply's "data" object into a WelcomeTipData through
 * JsonHelper.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.WelcomeTipData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.utils.JsonHelper;

import org.json.JSONObject;

public class WelcomeTipRequest extends BaseHttpApi {

	@Override
	protected Object parseJson(JSONObject json) throws Exception {
		return parseWelcomeTip(json);
	}

	public WelcomeTipRequest() {
		super("/phone/PapproveAction/getWelcomeTip");
	}
	
	protected WelcomeTipData parseWelcomeTip(JSONObject json) throws Exception{
		// optJSONObject returns null when "data" is absent or is not an object, so toString then
		// throws and the parse fails.
		return JsonHelper.fromJson(json.optJSONObject("data").toString(), WelcomeTipData.class);  
	}

}
