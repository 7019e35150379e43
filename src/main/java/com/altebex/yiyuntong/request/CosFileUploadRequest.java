/*
 * Uploads one file. The File given to setFile is placed in the body under "file", and Gson maps
 * the response's "data" object into the upload result model.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.TencentFileModel;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class CosFileUploadRequest extends BaseHttpApi {

	public CosFileUploadRequest() {
		super("/phone/cos/file/upload");
	}

	@Override
	protected Object parseJson(JSONObject json) throws Exception {
		return parseTencentFile(json);
	}

	@Override
	protected void replenishBodyParams(Map params) {
		super.replenishBodyParams(params);
		// The File object itself goes into the map, not a path string.
		params.put("file", file);
	}

    private File file;

    public void setFile(File file) {
        this.file = file;
    }

    protected TencentFileModel parseTencentFile(JSONObject json) throws Exception {
        // getJSONObject throws when "data" is missing or is not an object, so the failure
        // propagates out of parseJson.
        JSONObject jsonObject = json.getJSONObject("data");
        Gson gson = new Gson();
        String jsonStr = jsonObject.toString();
        Type type = new TypeToken<TencentFileModel>() {
        }.getType();
        return gson.fromJson(jsonStr, type);
    }

	/**
	 * Holds a number the caller chooses. It is not put into the URL or the body here.
	 */
	private int sequence;

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
}
