/*
 * Fetches a topic's liveness list. A POST carries topicid, and parseJson passes the raw reply
 * through unchanged. The success listener then pulls data.livenessList out of the reply and maps
 * that array text to Topic objects before calling back. Transport errors and JSON-structure errors
 * both reach Callback2.onFailure.
 */
package com.altebex.yiyuntong.mvp.bbs;

import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contract.TopicItemContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicLivenessApi implements TopicItemContract.Model {

    @Override
    public void getTopicLiveness(final String topicId, final Callback2 callback) {
        // The request is built and started in one expression, and no reference to it is kept.
        new BaseHttpApi<JSONObject>("/phone/PcolleagueAction/getTopicLiveness") {
            @Override
            protected void replenishBodyParams(Map params) {
                params.put("topicid", topicId);
                super.replenishBodyParams(params);
            }

            @Override
            protected JSONObject parseJson(JSONObject jsonObject) throws Exception {
                return jsonObject;
            }
        }.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> response) {
                JSONObject jsonObject = (JSONObject) response.lastResult();
                // If data or livenessList is missing, the JSONException is printed and
                // passed to onFailure.
                try {
                    // getString hands back the array as text, which JsonHelper parses again into
                    // Topic[]. For example, data {"livenessList":[{…},{…}]} yields a two-element
                    // list.
                    String data = jsonObject.getJSONObject("data").getString("livenessList");
                    List<Topic> topics = JsonHelper.fromJsonArray(data, Topic[].class);
                    callback.onSuccess(topics);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(e, e.getMessage());
                }
            }

            @Override
            public void onRequestFailed(Exception e, String errorMsg) {
                callback.onFailure(e, errorMsg);
            }
        });
    }
}
