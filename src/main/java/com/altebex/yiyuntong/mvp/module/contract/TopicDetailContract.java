/*
 * Topic detail roles: the model loads a topic's liveness by id and posts liveness as JSON through
 * Callback2. The presenter loads replies under a parent id and records audio, and the view shows
 * the topic and its tags.
 */
package com.altebex.yiyuntong.mvp.module.contract;

import android.app.Activity;

import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract3.AudioRecordHelper;

import java.util.List;

import org.json.JSONObject;

public interface TopicDetailContract {

    interface View2 {
        void showTopic(Topic data);
        void showTopicTags(String title, String path, List<String> names);
        void hideTopicLoading();
    }

    abstract class Presenter extends AudioRecordHelper {
        public Presenter(Activity activity) {
            super(activity);
        }

        public abstract void loadTopicReplies(String parentId);
        public abstract void startRecording();
    }

    interface Model{
        void loadTopicLiveness(String id, Callback2 callback2);
        void postTopicLiveness(JSONObject data, Callback2 callback2);
    }
}
