/*
 * Topic item roles: the model gets topic liveness for a category id through Callback2, and the
 * view adds topic items and a text tip to LoadingView. Beyond AudioRecordHelper, the presenter
 * declares only recording.
 */
package com.altebex.yiyuntong.mvp.module.contract;

import android.app.Activity;

import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract3.AudioRecordHelper;
import com.altebex.yiyuntong.mvp.view.LoadingView;

import java.util.List;

public interface TopicItemContract {
    interface View2 extends LoadingView {
        void showTopicItems(List<Topic> data);
        void showTopicTip(String s);
    }

    abstract class Presenter extends AudioRecordHelper {

        public Presenter(Activity activity) {
            super(activity);
        }

        public abstract void startRecording();
    }

    interface Model{
        void getTopicLiveness(String categoryId, Callback2 callback2);
    }
}
