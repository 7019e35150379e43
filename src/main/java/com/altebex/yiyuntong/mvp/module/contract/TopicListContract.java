/*
 * Topic list roles: the model searches topics by a value through Callback2. On top of LoadingView,
 * the view has separate calls for a topic list and for appended topics. The presenter searches and
 * manages recording on AudioRecordHelper.
 */
package com.altebex.yiyuntong.mvp.module.contract;

import android.app.Activity;

import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract3.AudioRecordHelper;
import com.altebex.yiyuntong.mvp.view.LoadingView;

import java.util.List;

public interface TopicListContract {
    interface View2 extends LoadingView {
        void showTopicList(List<Topic> data);
        void appendTopics(List<Topic> data);
    }

    abstract class Presenter extends AudioRecordHelper {

        public Presenter(Activity activity) {
            super(activity);
        }


        public abstract void startRecording();
        public abstract void beginRecord();
        public abstract void searchTopics(String searchValue);
        public abstract void startAmplitudeThread();
    }

    interface Model{
        void searchTopics(String searchValue, Callback2 callback2);
    }
}
