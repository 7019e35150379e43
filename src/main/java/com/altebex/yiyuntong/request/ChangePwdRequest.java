/*
 * Submits a password change, sending the old and new values as "oldpwd" and "pwd" inside one JSON
 * object under the "json" body key. Both setters should be called before the body is built, and
 * parseResult gives null for any response.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class ChangePwdRequest extends BaseHttpApi<String> {
    private String oldPwd;
    private String pwd;

    public ChangePwdRequest() {
        super("/phone/PsetAction/getChangePwd");
    }

    @Override
    protected String parseJson(JSONObject response) throws Exception {
        return parseResult(response);
    }

    /**
     * Each put with a null value leaves that key out, so an unset old password yields an object
     * holding only "pwd".
     */
    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        JSONObject object = new JSONObject();
        try {
            object.put("oldpwd",oldPwd);
            object.put("pwd",pwd);
            params.put("json",object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    protected String parseResult(JSONObject response) throws Exception {
        return null;
    }
}
