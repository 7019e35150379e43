/*
 * Uploads a log file and sends, as its filename, the user's mobile number prefixed to the file's
 * own name; parseJson returns parseResult's null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传日志
 */
public class UploadLogsRequest extends BaseHttpApi<String> {
    private File logFile;

    public UploadLogsRequest() {
        super("/phone/PloginAction/uploadLogs");
    }

    @Override
    protected String parseJson(JSONObject response) throws Exception {
        return parseResult(response);
    }

    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        params.put("file",logFile);
        // The name is the mobile number, an underscore and the file name, so mobile m and file
        // "app.log" give "m_app.log"; a null logFile or missing user data throws here, outside any
        // try.
        params.put("filename", UserSession.getInstance().getUserData().getMobile()+"_"+logFile.getName());
    }

    protected String parseResult(JSONObject response) throws Exception {
        return null;
    }

    public void setLogFile(File logFile){
        this.logFile = logFile;
    }
}
