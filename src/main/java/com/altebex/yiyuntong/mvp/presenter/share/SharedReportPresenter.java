/*
 * Loads the shared report list for the logged-in user: loadReports sends a GET to
 * /nphone/getShareTableNew with the session user's mobile, turns the reply's data member into
 * SharedReport objects and reports the list or a failure through Callback2.
 */
package com.altebex.yiyuntong.mvp.presenter.share;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.policy.SharedReportContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.model.SharedReport;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取共享报表列表
 */
public class SharedReportPresenter implements SharedReportContract.SharedReportCallback {
    @Override
    public void loadReports(final Callback2 callback) {
        BaseHttpApi<JSONObject> api = new BaseHttpApi<JSONObject>("/nphone/getShareTableNew") {
            @Override
            protected void replenishUrlParams(Map map) {
                // The session's user data must be present here, since its mobile is read directly.
                map.put("mobile", UserSession.getInstance().getUserData().getMobile());
                super.replenishUrlParams(map);
            }

            @Override
            protected JSONObject parseJson(JSONObject response) throws Exception {
                // Passes the reply through unchanged; unpacking happens in onRequestSuccess.
                return response;
            }
        };
        api.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject data = (JSONObject) api.lastResult();
                try {
                    // The data member is read as text and parsed by JsonHelper as a SharedReport
                    // array. A reply without data throws JSONException, which becomes onFailure
                    // with that exception's message, so onSuccess is reached only after parsing
                    // has returned.
                    java.util.List<SharedReport> result = JsonHelper.fromJsonArray(data.getString("data"), SharedReport[].class);
                    callback.onSuccess(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(e, e.getMessage());
                }
            }

            @Override
            public void onRequestFailed(Exception e, String failedMessage) {
                // Network or server failures are forwarded unchanged.
                callback.onFailure(e, failedMessage);
            }
        });
    }
}
