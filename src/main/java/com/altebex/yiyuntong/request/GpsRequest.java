/*
 * Sends a position pair as two plain string body parameters and reports whether the response
 * "data" integer equals zero.
 */
package com.altebex.yiyuntong.request;

import java.util.Map;

import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;

@Deprecated
public class GpsRequest extends BaseHttpApi {

	private double positionX;
	private double positionY;

	@Override
	protected Object parseJson(JSONObject json) throws Exception {
		return parseResponse(json);
	}

	public GpsRequest() {
		super("/phone/PublicAction/gps");
	}

	@Override
	protected void replenishBodyParams(Map params) {
		super.replenishBodyParams(params);
		try {
			// Concatenation turns each double into its decimal text, for example 120.5 becomes
			// "120.5". Unset values go out as "0.0".
			params.put("positionx", positionX + "");
			params.put("positiony", positionY + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The result is true only when "data" is exactly 0. getInt throws if "data" is absent or not
	 * numeric.
	 */
	protected Boolean parseResponse(JSONObject json) throws Exception {
		return json.getInt("data") == 0;
	}

	public void setPositionX(double positionX) {
		this.positionX = positionX;
	}

	public void setPositionY(double positionY) {
		this.positionY = positionY;
	}

}
