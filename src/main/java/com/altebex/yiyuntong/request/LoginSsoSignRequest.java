/*
 * Requests a single sign-on signature through the LoginRequest flow, adding device details to the
 * JSON body and handing back the response object itself.
 */
package com.altebex.yiyuntong.request;

import android.os.Build;

import org.json.JSONObject;

/**
 * 获取单点登录签名
 */
public class LoginSsoSignRequest extends LoginRequest {
    public LoginSsoSignRequest() {
        super("/phone/PloginAction/getLoginSsoSign");
    }

    /**
     * super.parseJson still runs for its effects, but its return value is discarded.
     */
    @Override
    protected JSONObject parseJson(JSONObject response) throws Exception {
        super.parseJson(response);
        return response;
    }

    @Override
    protected void replenishJsonBody(JSONObject object) {
        // The device fields are put after the superclass's entries, so any shared key ends up with
        // the value set here.
        super.replenishJsonBody(object);
        try {
            object.put("version",Build.VERSION.SDK_INT);
            object.put("loginmac","android");
            object.put("loginip",Build.VERSION.RELEASE);
            // Joins maker and model with one space, so maker "M" and model "X1" give "M X1".
            object.put("loginname",Build.MANUFACTURER+" "+Build.MODEL);
            object.put("verified","0");
            object.put("unionid","");
            object.put("apitype",0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
