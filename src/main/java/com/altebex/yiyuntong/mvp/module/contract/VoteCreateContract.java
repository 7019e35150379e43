/*
 * Vote creation roles: the model submits a vote as JSON and uploads a vote file through Callback2.
 * The presenter attaches an image file and records audio, and the view shows and hides upload
 * progress.
 */
package com.altebex.yiyuntong.mvp.module.contract;

import android.app.Activity;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract3.AudioRecordHelper;

import java.io.File;

import org.json.JSONObject;

public interface VoteCreateContract {
    interface View2 {
        void showUploadProgress();
        void hideUploadProgress();
    }

    abstract class Presenter extends AudioRecordHelper {
        public Presenter(Activity activity) {
            super(activity);
        }

        public abstract void startRecording();
        public abstract void attachVoteImage(  File fileImg);
    }

    interface Model{
        void doVote(JSONObject data, Callback2 callback2);
        void uploadVoteFile( File imgFile, Callback2 callback2);
    }
}
