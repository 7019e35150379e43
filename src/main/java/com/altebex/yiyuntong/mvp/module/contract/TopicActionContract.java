/*
 * Topic editing roles: the view shows topic messages, titles, counts and loading state. The
 * presenter handles recording, file attachment and untyped topic events on AudioRecordHelper. The
 * model uploads files and updates, saves or deletes a Topic through Callback2.
 */
package com.altebex.yiyuntong.mvp.module.contract;

import android.app.Activity;

import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract3.AudioRecordHelper;

import java.io.File;

public interface TopicActionContract {
    interface View2 {
        void showTopicMessage(String data);

        void showTopicTitle(String name);

        void showTopicCount(int size);

        void showTopicLoading();

        void hideTopicLoading();

        void hideTopicEmpty();

        void showTopicAt(Topic topic, int index);


    }

    abstract class Presenter extends AudioRecordHelper {

        public Presenter(Activity activity) {
            super(activity);
        }


        public abstract void startRecording();

        /**
         * Arguments are untyped varargs, so implementations must check their count and types at
         * run time.
         */
        public abstract void handleTopicEvent(Object... values);


        public abstract void beginRecord();

        public abstract void attachTopicFile(File fileImg);

        public abstract void startAmplitudeThread();
    }

    interface Model {
        void uploadFile(File file, Callback2 callback2);

        /**
         * Takes no Callback2, so its result cannot come back through one.
         */
        void fetchTopicAll();

        void updateTopic(Topic data, Callback2 callback2);

        void saveTopic(Topic data, Callback2 callback2);

        void deleteTopic(Topic data, Callback2 callback2);
    }


}
