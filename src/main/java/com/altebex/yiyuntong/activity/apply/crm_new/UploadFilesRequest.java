/*
 * Uploads a list of files as the "files" body parameter to a given CRM endpoint and returns the
 * response JSON unparsed. Call setFiles before sending, because the field is read when the body
 * params are built.
 */
package com.altebex.yiyuntong.activity.apply.crm_new;

import com.altebex.yiyuntong.request.CrmApiBase;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UploadFilesRequest extends CrmApiBase<Object>{

    private List<File> files;

    public UploadFilesRequest(String url) {
        super(url);
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }

    @Override
    protected void replenishBodyParams(Map<String, Object> params) {
        super.replenishBodyParams(params);
        params.put("files",files);
    }

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return json;
    }
}
