/*
 * Posts a JSON parameter object, plus an optional file, and returns the "replyList" array found
 * inside the response's "data" object.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObjectFilePostRequest extends BaseHttpApi {
    private JSONObject params;
    private File file;

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseResult(json);
    }

    public ObjectFilePostRequest() {
        super("/phone/PcolleagueAction/getBBSReply");
    }

    @Override
    protected void replenishBodyParams(Map map) {
        super.replenishBodyParams(map);
        // setJson must be called before the body is built, because a null params makes toString
        // throw.
        map.put("json", params.toString());
        // The "file" entry is added only when setFile was given a non-null file.
        if (file != null) {
            map.put("file", file);
        }
    }

    protected JSONArray parseResult(JSONObject json) throws Exception {
        // If "data" is absent, optJSONObject returns null and this call throws; a missing
        // "replyList" just yields null.
        return json.optJSONObject("data").optJSONArray("replyList");
    }

    public void setJson(JSONObject params) {
        this.params = params;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
