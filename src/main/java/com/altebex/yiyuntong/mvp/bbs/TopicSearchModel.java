/*
 * Searches topics by name: the request posts the keyword as the topicname body parameter and
 * parses the response's "data" field into Topic objects. The callback gets that list on success,
 * or the exception and message on failure.
 */
package com.altebex.yiyuntong.mvp.bbs;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contract.TopicListContract;
import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TopicSearchModel implements TopicListContract.Model{
    @Override
    public void searchTopics(final String keyword, final Callback2 callback) {
        new BaseHttpApi<List<Topic>>("/phone/PcolleagueAction/findTopic"){

            @Override
            protected List<Topic> parseJson(JSONObject object) throws Exception {
                return parseTopics(object);
            }

            protected List<Topic> parseTopics(JSONObject object) throws Exception {
                // Reads "data" as a string and lets JsonHelper map it onto a Topic array, giving a
                // List of Topic.
                return JsonHelper.fromJsonArray(object.getString("data").toString(), Topic[].class);
            }

            @Override
            protected void replenishBodyParams(Map map) {
                super.replenishBodyParams(map);
                // It is added after the base parameters, so this keyword wins over any topicname
                // the base might set.
                map.put("topicname", keyword);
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
}
