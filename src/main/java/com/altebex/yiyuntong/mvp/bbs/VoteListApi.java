/*
 * Lists votes with a GET whose query parameters come from the caller's map, and deletes a vote by
 * posting a JSON body that holds its voteid. The list request parses the data array into Vote
 * objects inside parseJson. Both methods pass the request's lastResult or error straight to
 * Callback2.
 */
package com.altebex.yiyuntong.mvp.bbs;

import com.altebex.yiyuntong.model.Vote;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contract.VoteListContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteListApi implements VoteListContract.Model {

    @Override
    public void getVoteList(final Map<String, Object> queryMap, final Callback2 callback) {
        // The raw type lets parseJson return Object. What it actually returns is the List built by
        // JsonHelper.fromJsonArray, so lastResult is that list.
        BaseHttpApi topicApi = new BaseHttpApi("/phone/oaTopicAction/getVoteList") {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                String data = jsonObject.getString("data");
                return JsonHelper.fromJsonArray(data, Vote[].class);
            }

            @Override
            protected void replenishUrlParams(Map params) {
                // All caller entries are copied in before super runs, so any parameter the base
                // class puts under the same key replaces the caller's value. An empty map adds
                // nothing.
                params.putAll(queryMap);
                super.replenishUrlParams(params);
            }
        };
        // This is a GET, so the parameters from replenishUrlParams go into the URL rather than a
        // body.
        topicApi.asyncGet(new BaseHttpApi.ResponseListener() {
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
    public void deleteVote(Vote vote, final Callback2 callback) {
        BaseHttpApi api = new BaseHttpApi<JSONObject>("/phone/oaTopicAction/delVote") {
            @Override
            protected JSONObject parseJson(JSONObject jsonObject) throws Exception {
                return jsonObject;
            }
        };
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException here is only printed, and the request below is still sent with
            // whatever the object holds.
            jsonObject.put("voteid", vote.getVoteid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.asyncPostJson(jsonObject.toString(), new BaseHttpApi.ResponseListener() {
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
