/*
 * Looks up one file by id, passed as a URL parameter, and returns its name and type from the
 * response's "data" object as a two-entry map.
 */
package com.altebex.yiyuntong.request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;

public class FileInfoRequest extends BaseHttpApi {

	private String fileId;

	@Override
	protected Object parseJson(JSONObject json) throws Exception {
		return parseResponse(json);
	}

	public FileInfoRequest() {
		super("/phone/PtrendsAction/selectFile");
	}

	/**
	 * The id goes into the URL parameters, not the body. An unset id is put as null.
	 */
	@Override
	protected void replenishUrlParams(Map params) {
		super.replenishUrlParams(params);
		params.put("fileid", fileId);
	}

	/**
	 * getJSONObject and getString throw if "data", "fileName" or "fileType" is missing, so the
	 * exception leaves parseJson and no map is returned.
	 */
	protected Map<String, String> parseResponse(JSONObject json) throws Exception {
		Map<String, String> map = new HashMap<>();
		JSONObject jsonObject = json.getJSONObject("data");
		String fileName = jsonObject.getString("fileName");
		String fileType = jsonObject.getString("fileType");
		map.put("fileName", fileName);
		map.put("fileType", fileType);
		return map;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

}
