/*
 * Shows liveness statistics for one topic received through the Intent. The constructor shows the
 * topic's name at once. `startRecording` then fetches the items by topic id and shows either the
 * empty view or the list; a failed request leaves the screen unchanged.
 */
package com.altebex.yiyuntong.mvp.presenter2;

import com.altebex.yiyuntong.activity.main.colleague.topic.TopicStatisticsActivity;
import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contract.TopicItemContract;
import com.altebex.yiyuntong.mvp.bbs.TopicLivenessApi;

import java.util.List;

public class TopicStatisticsPresenter extends TopicItemContract.Presenter {
    private TopicStatisticsActivity activity;
    private TopicLivenessApi model;
    private Topic topic;

    public TopicStatisticsPresenter(TopicStatisticsActivity view) {
        super(view);
        this.activity = view;
        model = new TopicLivenessApi();
        topic = (Topic) activity.getIntent().getSerializableExtra(Topic.class.getSimpleName());
        // The Topic extra must be present, since `getTopic()` is called on it directly.
        activity.showTopicTip(topic.getTopic());
    }

    @Override
    public void startRecording() {
        model.getTopicLiveness(topic.getId(), new Callback2() {
            @Override
            public void onSuccess(Object result) {
                List topicItemList = (List) result;
                // An empty result switches to the empty view instead of showing an empty list.
                if (topicItemList.size() == 0) {
                    activity.showEmptyView(true);
                } else {
                    activity.showTopicItems(topicItemList);
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {

            }
        });
    }
}
