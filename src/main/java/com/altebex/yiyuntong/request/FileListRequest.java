/*
 * Requests one page of a user's files, filtered by type, with the page size fixed at ten. It turns
 * each element of the response's "data" array into a UserFileData.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.UserFileData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;

public class FileListRequest extends BaseHttpApi {

	private int page;

	private int type;

	@Override
	protected Object parseJson(JSONObject json) throws Exception {
		return parseResponse(json);
	}

	public FileListRequest() {
		super("/phone/MyfileAction/getFileList");
	}

	/**
	 * The body JSON always carries type, page and size. For example, setType(1) and setPage(2)
	 * send {"type":1,"page":2,"size":10}.
	 */
	@Override
	protected void replenishBodyParams(Map params) {
		super.replenishBodyParams(params);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			jsonObject.put("page", page);
			jsonObject.put("size", 10);
			params.put("json", jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * getJSONArray throws if "data" is missing or is not an array. That exception leaves
	 * parseJson, unlike errors on single items.
	 */
	protected List<UserFileData> parseResponse(JSONObject json) throws Exception {
		JSONArray jsonArray = json.getJSONArray("data");
		return parseFileList(jsonArray);

	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Fields read with getString are required, while osskey and createuser fall back to empty
	 * strings. The first bad item stops the loop, and the items built before it are returned. An
	 * empty array gives an empty list.
	 */
	public List<UserFileData> parseFileList(JSONArray jsonArray) {
		List<UserFileData> dataList = new ArrayList<>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				UserFileData itemMessage = new UserFileData();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				itemMessage.setCreateDate(jsonObject.getString("createdate"));
				itemMessage.setFileName(jsonObject.getString("filename"));
				itemMessage.setFileType(jsonObject.getString("filetype"));
				itemMessage.setFileid(jsonObject.getString("fileid"));
				itemMessage.setFileSize(jsonObject.getString("filesize"));
				itemMessage.setOssKey(jsonObject.optString("osskey"));
				itemMessage.setCreateUser(jsonObject.optString("createuser"));
				dataList.add(itemMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

}
