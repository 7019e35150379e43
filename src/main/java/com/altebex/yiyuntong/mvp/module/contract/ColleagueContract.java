/*
 * Colleague screen roles built on audio recording: the view extends AudioRecordView and the
 * presenter extends AudioRecordHelper, so one screen handles both colleague data and recording.
 * The model submits JSON objects, optionally with an image file, plus records and orders, through
 * Callback2.
 */
package com.altebex.yiyuntong.mvp.module.contract;

import android.app.Activity;

import com.altebex.yiyuntong.model.Colleague;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract3.AudioRecordHelper;
import com.altebex.yiyuntong.mvp.view.AudioRecordView;

import java.io.File;

import org.json.JSONObject;

public interface ColleagueContract {

    interface Model{
        void submitObject(JSONObject data, Callback2 callback2);
        void submitObjectWithFile(JSONObject data,File imgFile, Callback2 callback2);
        void submitRecord(JSONObject data, Callback2 callback2);
        void submitOrder(JSONObject data, Callback2 callback2);
    }

    interface View2 extends AudioRecordView {
        void showColleague(Colleague data);
        void setSubmitEnabled(boolean data);
        void showMessage(String data);
        void showSaving();
        void hideSaving();
    }

    abstract class Presenter extends AudioRecordHelper {

        /**
         * This is the only constructor, so every subclass must pass an Activity, which goes
         * straight to AudioRecordHelper.
         */
        public Presenter(Activity activity) {
            super(activity);
        }

        public abstract void searchColleague(String id);
        public abstract void loadColleagueById(int id);
        public abstract void startAmplitudeThread();
        public abstract void startRecording();
    }
}
