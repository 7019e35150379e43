/*
 * Colleague detail roles: the model loads a popular list through Callback2, and the view receives
 * a HashMap from string keys to JSONArray values.
 */
package com.altebex.yiyuntong.mvp.module.contract;

import android.app.Activity;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract3.AudioRecordHelper;

import java.util.HashMap;

import org.json.JSONArray;

public interface ColleagueDetailContract {
    interface Model{
        void loadPopularList(Callback2 callback2);
    }

    interface View2 {
        void showDetailMap(HashMap<String, JSONArray> data);
    }

    abstract class Presenter extends AudioRecordHelper {
        /**
         * Subclasses must pass an Activity, which is handed on to AudioRecordHelper.
         */
        public Presenter(Activity activity) {
            super(activity);
        }

        public abstract void startRecording();
    }
}
