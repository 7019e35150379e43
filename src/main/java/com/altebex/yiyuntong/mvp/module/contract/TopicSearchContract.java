/*
 * Topic search roles: the model finds topics by search value through Callback2, and the view shows
 * results over LoadingView. The presenter searches and runs recording on AudioRecordHelper, whose
 * constructor receives the Activity.
 */
package com.altebex.yiyuntong.mvp.module.contract;

import android.app.Activity;

import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract3.AudioRecordHelper;
import com.altebex.yiyuntong.mvp.view.LoadingView;

import java.util.List;

public interface TopicSearchContract {
    interface Model {
        void findTopics(String searchValue, Callback2 callback2);
    }

    interface View2 extends LoadingView {
        void showTopicResults(List<Topic> topics);
    }


    abstract class Presenter extends AudioRecordHelper {
        public Presenter(Activity activity) {
            super(activity);
        }

        public abstract void startAmplitudeThread();

        public abstract void search(String searchValue);

        public abstract void startRecording();
    }


}
