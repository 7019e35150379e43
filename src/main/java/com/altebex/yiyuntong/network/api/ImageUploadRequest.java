/*
 * Sends one file and its name to the upload endpoint and returns only the response's data object.
 * setFile must be called before the request is sent, because the body parameters read the file.
 */
package com.altebex.yiyuntong.network.api;

import com.altebex.yiyuntong.net.ApiRequest;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * Uploads one image file (/phone/PublicAction/doUpload); the result is the stored file's record
 * ("data": fileid, osskey).
 */
public class ImageUploadRequest extends ApiRequest<JSONObject> {

    private File file;

    public ImageUploadRequest() {
        super("/phone/PublicAction/doUpload");
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    protected void replenishBodyParams(Map<String, Object> params) {
        super.replenishBodyParams(params);
        // A file that was never set is null here, and getName then throws NullPointerException.
        params.put("name", file.getName());
        params.put("file", file);
    }

    @Override
    protected JSONObject parseJson(JSONObject json) throws Exception {
        // getJSONObject throws when data is missing or is not an object, so such a response fails
        // while it is parsed.
        return json.getJSONObject("data");
    }
}
