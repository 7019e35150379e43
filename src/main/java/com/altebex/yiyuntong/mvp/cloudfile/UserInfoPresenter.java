/*
 * Fetches two things from the server through ApiRequest and asyncGet: the current user's profile,
 * looked up by the session's openId, and a permission string for a given folder id. Each method
 * parses the response's "data" field in parseJson, reads the result back through
 * request.lastResult() in the success listener, and forwards it or the failure to the Callback2.
 */
package com.altebex.yiyuntong.mvp.cloudfile;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CpcUserInfo;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.UserInfoContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.ApiRequest;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.Map;

import org.json.JSONObject;

public class UserInfoPresenter implements UserInfoContract.UserInfoPresenter {

    @Override
    public void loadCurrentUser(final Callback2 callback) {
        // The openId is read from the session once, when the method is called, and captured for
        // replenishUrlParams.
        final String openId = UserSession.getInstance().getAuthorizationData().getOpenid();
        final ApiRequest request = new ApiRequest("/user/userInfo") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseUserInfo(json);
            }

            @Override
            protected void replenishUrlParams(Map map) {
                super.replenishUrlParams(map);
                map.put("openId", openId);
            }

            // A response without a "data" object yields null, and the success listener passes that
            // null straight to onSuccess instead of reporting a failure.
            protected CpcUserInfo parseUserInfo(JSONObject json) throws Exception {
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    return null;
                }
                return JsonHelper.fromJson(data.toString(), CpcUserInfo.class);
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                CpcUserInfo userInfo = (CpcUserInfo) request.lastResult();
                callback.onSuccess(userInfo);
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    @Override
    public void loadUser(final CFileModel file, final Callback2 callback) {
        final ApiRequest request = new ApiRequest("/common/area/permission/user/fdr") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parsePermission(json);
            }

            @Override
            protected void replenishUrlParams(Map map) {
                super.replenishUrlParams(map);
                // The folder's fdrId is sent as its decimal string.
                map.put("fdrId", String.valueOf(file.getFdrId()));
            }

            protected String parsePermission(JSONObject json) throws Exception {
                // The "data" field is returned as a String. When the key is absent, optString
                // gives its default instead of null.
                return json.optString("data");
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                String permission = (String) request.lastResult();
                callback.onSuccess(permission);
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }
}
