package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

import org.json.JSONObject;

public class PopularListRequest extends BaseHttpApi {

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parseResponse(jsonObject);
    }

    /**
     * The user id is formatted into the path once, here. The session must therefore hold user data
     * when the request is created, and a later login change does not alter an existing instance.
     */
    public PopularListRequest() {
        super("/nphone/popularList/%s");
        requestUrl = String.format(requestUrl, UserSession.getInstance().getUserData().getUserid());
    }

    protected JSONObject parseResponse(JSONObject jsonObject) throws Exception {
        return jsonObject;
    }
}
