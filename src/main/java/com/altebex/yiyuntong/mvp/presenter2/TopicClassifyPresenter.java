/*
 * Fetches topics by name through TopicSearchModel and hands them to the fragment. startRecording
 * and beginRecord load with an empty name and startAmplitudeThread reloads with one, while
 * searchTopics filters by the given text. Each successful response replaces the topics field,
 * which getTopics then returns.
 */
package com.altebex.yiyuntong.mvp.presenter2;

import com.altebex.yiyuntong.activity.main.colleague.topic.TopicClassifyFragment;
import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contract.TopicListContract;
import com.altebex.yiyuntong.mvp.bbs.TopicSearchModel;

import java.util.ArrayList;
import java.util.List;

public class TopicClassifyPresenter extends TopicListContract.Presenter {
    private TopicClassifyFragment fragment;
    private TopicSearchModel model;
    private List<Topic> topics = new ArrayList<>();
    private int page = 0;

    public TopicClassifyPresenter(TopicClassifyFragment view) {
        super(view.getActivity());
        fragment = view;
        model = new TopicSearchModel();
    }

    public List<Topic> getTopics() {
        return topics;
    }

    @Override
    public void startRecording() {
        loadTopics("", false);
    }

    /**
     * clear set to true sends the result to appendTopics, and false sends it to showTopicList. An
     * empty result also shows the empty view. Success resets the inherited active flag, and
     * failure does nothing.
     */
    private void loadTopics(String name, boolean clear) {
        model.searchTopics(name, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                if (clear)
                    topics.clear();
                // The returned list becomes the field itself, so the clear above has no lasting
                // effect on what getTopics returns.
                topics = (List<Topic>) result;
                if (clear) {
                    fragment.appendTopics(topics);
                } else {
                    fragment.showTopicList(topics);
                }
                if (topics.size() == 0) {
                    fragment.showEmptyView(true);
                }
                active = false;
            }

            @Override
            public void onFailure(Exception e, String error) {

            }
        });
    }

    @Override
    public void startAmplitudeThread() {
        page = 0;
        loadTopics("", true);
    }

    @Override
    public void searchTopics(String s) {
        loadTopics(s, true);
    }

    @Override
    public void beginRecord() {
        page++;
        loadTopics("", false);
    }
}
