/*
 * Searches topics by name with a POST that carries topicname. Parsing happens inside the request's
 * parseJson, so lastResult already holds a List<Topic> when the success listener forwards it.
 */
package com.altebex.yiyuntong.mvp.bbs;

import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contract.TopicSearchContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TopicSearchApi implements TopicSearchContract.Model {

    @Override
    public void findTopics(final String topicName, final Callback2 callback) {
        BaseHttpApi<List<Topic>> api = new BaseHttpApi<List<Topic>>("/phone/PcolleagueAction/findTopic") {
            @Override
            protected List<Topic> parseJson(JSONObject response) throws Exception {
                return parseTopics(response);
            }

            // Reads the top-level data field as text and maps it to Topic objects. A missing data
            // field makes getString throw inside parseJson, and BaseHttpApi decides how that
            // surfaces.
            protected List<Topic> parseTopics(JSONObject response) throws Exception {
                return JsonHelper.fromJsonArray(response.getString("data"), Topic[].class);
            }

            @Override
            protected void replenishBodyParams(Map params) {
                // super runs first here, so topicname overwrites any value the base class put
                // under that key.
                super.replenishBodyParams(params);
                params.put("topicname", topicName);
            }
        };
        api.asyncPost(new BaseHttpApi.ResponseListener() {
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
