/*
 * Requests a verification code for a mobile number. The "data" object of the response is mapped
 * onto UserMobileCodeData with Gson. The constructor calls setWithUserId(false) on the base
 * request before any parameters are built.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.UserMobileCodeData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class MobileCodeRequest extends BaseHttpApi<UserMobileCodeData> {
    private String mobile;

    @Override
    protected UserMobileCodeData parseJson(JSONObject response) throws Exception {
        return parseMobileCodeData(response);
    }

    public MobileCodeRequest() {
        super("/phone/PsetAction/getNewMobileCode");
        setWithUserId(false);
    }

    @Override

    protected void replenishBodyParams(Map<String, Object> params) {
        super.replenishBodyParams(params);

        JSONObject json = new JSONObject();
        try {
            json.put("mobile", mobile);
            params.put("json", json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected UserMobileCodeData parseMobileCodeData(JSONObject response) throws Exception {
        // optJSONObject returns null for a missing "data", and the toString call that follows then
        // throws NullPointerException.
        JSONObject jsonData = response.optJSONObject("data");
        Gson gson = new Gson();
        // Gson matches JSON keys to the field names of UserMobileCodeData. Unknown keys are
        // ignored, and missing ones leave fields at their defaults.
        UserMobileCodeData mobileData = gson.fromJson(jsonData.toString(), UserMobileCodeData.class);
        return mobileData;
    }


    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
