/*
 * Fetches a decision QR code for a ment id: loadPolicy sends a POST to /nphone/getDecisionQRCode
 * and hands the reply, or the failure, to the given Callback2. Nothing is unpacked here; the
 * caller receives the whole JSON response.
 */
package com.altebex.yiyuntong.mvp.presenter.share;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.policy.PolicyContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

import java.util.Map;

import org.json.JSONObject;

/**
 * 获取决策二维码
 */
public class DecisionQrCodePresenter implements PolicyContract.PolicyUserCallback {
    @Override
    public void loadPolicy(final String mentId, final Callback2 callback){
        BaseHttpApi<JSONObject> api = new BaseHttpApi<JSONObject>("/nphone/getDecisionQRCode") {
            @Override
            protected void replenishUrlParams(Map map) {
                // The session must hold authorization data when the parameters are built, since
                // its openid is read directly.
                map.put("openid", UserSession.getInstance().getAuthorizationData().getOpenid());
                map.put("mentid",mentId);
                super.replenishUrlParams(map);
            }

            @Override
            protected JSONObject parseJson(JSONObject response) throws Exception {
                // The reply is returned unchanged, so lastResult is the full JSONObject and any
                // field checks fall to the callback.
                return response;
            }
        };
        api.asyncPost(new BaseHttpApi.ResponseListener(){
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                callback.onSuccess(api.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String failedMessage) {
                // Exception and message reach the callback as received.
                callback.onFailure(e,failedMessage);
            }
        });
    }
}
