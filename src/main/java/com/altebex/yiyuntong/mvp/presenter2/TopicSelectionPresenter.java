/*
 * Searches topics by text through TopicSearchApi and shows the results on the selection activity.
 * startRecording shows the refresh indicator and searches with an empty query, while
 * startAmplitudeThread repeats that search without the indicator. Success and failure both stop
 * the refresh indicator.
 */
package com.altebex.yiyuntong.mvp.presenter2;

import com.altebex.yiyuntong.activity.main.colleague.topic.TopicSelectionActivity;
import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contract.TopicSearchContract;
import com.altebex.yiyuntong.mvp.bbs.TopicSearchApi;

import java.util.ArrayList;
import java.util.List;

public class TopicSelectionPresenter extends TopicSearchContract.Presenter {
    private TopicSelectionActivity activity;
    private TopicSearchApi model;
    private List<Topic> topics = new ArrayList<>();

    public TopicSelectionPresenter(TopicSelectionActivity view) {
        super(view);
        activity = view;
        model = new TopicSearchApi();
    }

    @Override
    public void startRecording() {
        activity.startRefresh();
        search("");
    }

    @Override
    public void search(String s) {
        model.findTopics(s, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                activity.stopRefresh();
                // The field list is cleared and refilled in place, so the same list object goes to
                // showTopicResults each time; an empty result also shows the empty view.
                topics.clear();
                topics.addAll((List<Topic>) result);
                activity.showTopicResults(topics);
                if (topics.size() == 0) {
                    activity.showEmptyView(true);
                }
            }

            @Override
            public void onFailure(Exception e, String error) {
                activity.stopRefresh();
            }
        });
    }

    @Override
    public void startAmplitudeThread() {
        search("");
    }
}
