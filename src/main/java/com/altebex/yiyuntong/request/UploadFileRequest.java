/*
 * Uploads one file, placing it and its name in the body, and returns the whole response object;
 * parseFileId reads the file id from that object.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传文件
 */
public class UploadFileRequest extends BaseHttpApi<JSONObject> {
    private File file;

    public UploadFileRequest() {
        super("/phone/PublicAction/doUpload");
    }

    @Override
    protected JSONObject parseJson(JSONObject response) throws Exception {
        return parseResponse(response);
    }

    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        // If file is null, getName throws inside the try, the error is printed, and neither "name"
        // nor "file" is added.
        try {
            params.put("name", file.getName());
            params.put("file", file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Reads a top-level "fileid"; optString gives "" when it is absent.
     */
    public String parseFileId(JSONObject response){
        return response.optString("fileid");
    }

    protected JSONObject parseResponse(JSONObject response) throws Exception {
        return response;
    }
}
