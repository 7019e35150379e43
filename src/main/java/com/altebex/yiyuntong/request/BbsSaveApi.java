/*
 * Sends a caller-built JSON params object as a string under "json", plus an optional file, and
 * returns the response object unchanged.
 */
package com.altebex.yiyuntong.request;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;

/**
 * 发布之点赞，评论，发表
 */

public class BbsSaveApi extends BaseHttpApi {
    private JSONObject params;
    private File file;
    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parseResult(jsonObject);
    }

    public BbsSaveApi() {
        super("/phone/PcolleagueAction/getBBSSave");
    }

    @Override
    protected void replenishBodyParams(Map paramMap) {
        super.replenishBodyParams(paramMap);
        // setParams must be called first, because toString on a null params throws before the
        // request is sent.
        paramMap.put("json",params.toString());
        // The file is added only when one was set, so text-only posts carry no "file" entry.
        if (file!=null){
            paramMap.put("file",file);
        }
    }
    protected JSONObject parseResult(JSONObject jsonObject)throws Exception {
        return jsonObject;
    }
    public void setParams(JSONObject params) {
        this.params = params;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
