/*
 * Builds a request to the getBBSSaves endpoint that carries a caller-built JSON payload, an
 * optional single file and a list of files, and hands the response back unchanged. Callers fill
 * the three fields through the setters before the request body is built.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BbsSavesRequest extends BaseHttpApi {
    private JSONObject json;
    private File file;
    private List<File> myFiles;

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parseResponse(jsonObject);
    }

    public BbsSavesRequest() {
        super("/phone/PcolleagueAction/getBBSSaves");
    }

    /**
     * setJson must have been called first, because json.toString() runs every time. The file entry
     * is added only when it is non-null, but myfiles is put even when the list is null.
     */
    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        params.put("json", json.toString());
        if (file != null) {
            params.put("file", file);
        }
        params.put("myfiles", myFiles);
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public void setFile(File file) {

        this.file = file;
    }

    public void setMyFiles(List<File> myFiles) {
        this.myFiles = myFiles;
    }

    protected JSONObject parseResponse(JSONObject jsonObject) throws Exception {
        return jsonObject;
    }

}
