/*
 * Model for vote creation with two calls. uploadVoteFile sends a file through UploadFileRequest,
 * and doVote posts a caller-built JSONObject as the raw JSON body. Both forward the request's
 * lastResult or error to Callback2 without inspecting it.
 */
package com.altebex.yiyuntong.mvp.bbs;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contract.VoteCreateContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.UploadFileRequest;

import java.io.File;

import org.json.JSONObject;

public class VoteApi implements VoteCreateContract.Model {

    @Override
    public void uploadVoteFile(final File file, final Callback2 callback) {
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
    public void doVote(JSONObject json, final Callback2 callback) {
        // No body-parameter hook is overridden, so the whole payload comes from json.
        BaseHttpApi voteApi = new BaseHttpApi<JSONObject>("/phone/oaTopicAction/doVote") {
            @Override
            protected JSONObject parseJson(JSONObject jsonObject) throws Exception {
                return jsonObject;
            }
        };
        // json must be non-null. toString takes a snapshot before the request starts, so later
        // changes to json do not reach this request.
        voteApi.asyncPostJson(json.toString(), new BaseHttpApi.ResponseListener() {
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
}
