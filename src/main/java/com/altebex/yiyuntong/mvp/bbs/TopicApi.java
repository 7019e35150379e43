/*
 * Implements the topic-action model over asynchronous HTTP requests. uploadFile and deleteTopic
 * each build a request object, start it with asyncPost, and pass the listener's result or error to
 * the caller's Callback2.
 */
package com.altebex.yiyuntong.mvp.bbs;

import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contract.TopicActionContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.UploadFileRequest;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class TopicApi implements TopicActionContract.Model {

    @Override
    public void saveTopic(Topic topic, Callback2 callback) {

    }

    @Override
    public void updateTopic(Topic topic, Callback2 callback) {

    }

    @Override
    public void uploadFile(final File file, final Callback2 callback) {
        // The upload target and the reply parsing come from UploadFileRequest. This method only
        // attaches the file and forwards lastResult() unchanged.
        UploadFileRequest request = new UploadFileRequest();
        request.setFile(file);
        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> response) {
                callback.onSuccess(response.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String errorMsg) {
                callback.onFailure(e, errorMsg);
            }
        });
    }

    @Override
    public void deleteTopic(Topic topic, Callback2 callback) {
        // The anonymous subclass binds the delete endpoint. parseJson returns the reply object as
        // is, so onSuccess receives the raw JSONObject.
        BaseHttpApi topicApi = new BaseHttpApi<JSONObject>("/phone/PcolleagueAction/delTopic") {
            @Override
            protected void replenishBodyParams(Map params) {
                // topic.getId() is read when the base class calls this hook, not when the request
                // object is built.
                params.put("topicid", topic.getId());
                // The topic id is put before the super call, so any value the base class puts
                // under the same key would replace it.
                super.replenishBodyParams(params);
            }

            @Override
            protected JSONObject parseJson(JSONObject jsonObject) throws Exception {
                return jsonObject;
            }
        };
        topicApi.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> response) {
                callback.onSuccess(response.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String errorMsg) {
                callback.onFailure(e, errorMsg);
            }
        });
    }

    @Override
    public void fetchTopicAll() {

    }
}
