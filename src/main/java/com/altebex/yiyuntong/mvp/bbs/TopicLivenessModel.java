/*
 * Reads and posts topic liveness. The read builds a one-off request whose body parameters are
 * completed with the topic id, while the post sends a JSON object through BbsSaveApi. Both report
 * through Callback2 with the request's last result, or with the failure's exception and message.
 */
package com.altebex.yiyuntong.mvp.bbs;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contract.TopicDetailContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.BbsSaveApi;

import java.util.Map;

import org.json.JSONObject;

public class TopicLivenessModel implements TopicDetailContract.Model{
    @Override
    public void loadTopicLiveness(final String topicid, final Callback2 callback) {

        // topicid is declared final so this anonymous subclass can read it in replenishBodyParams.
        new BaseHttpApi<JSONObject>("/phone/PcolleagueAction/getTopicLiveness"){

            @Override
            protected JSONObject parseJson(JSONObject object) throws Exception {
                return object;
            }

            @Override
            protected void replenishBodyParams(Map params) {
                // It is put before the base call, so if the base also sets topicid, that value
                // replaces this one.
                params.put("topicid", topicid);
                super.replenishBodyParams(params);
            }
        }.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> httpApi) {
                callback.onSuccess(httpApi.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    @Override
    public void postTopicLiveness(JSONObject object, final Callback2 callback) {
        // The object is passed with setParams rather than a JSON body setter.
        BbsSaveApi bbsSaveApi =new BbsSaveApi();
        bbsSaveApi.setParams(object);
        bbsSaveApi.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> httpApi) {
                callback.onSuccess(httpApi.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }
}
