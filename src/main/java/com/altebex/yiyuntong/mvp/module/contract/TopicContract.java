/*
 * Topic posting roles on AudioRecordHelper: the presenter receives picked images as a TakePhoto
 * TResult, deletes topics and records audio. The model posts a JSON form with an image and voice
 * files through Callback2.
 */
package com.altebex.yiyuntong.mvp.module.contract;

import android.app.Activity;

import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract3.AudioRecordHelper;
import com.altebex.yiyuntong.mvp.view.AudioRecordView;

import java.io.File;
import java.util.List;

import org.devio.takephoto.model.TResult;
import org.json.JSONObject;

public interface TopicContract {
    interface View2 extends AudioRecordView {
        void showTopics(List<Topic> data);
        void showProgress();

        @Deprecated
        void showFailure();

        void hideProgress();
    }

    abstract class Presenter extends AudioRecordHelper {

        /**
         * This is the sole constructor, so subclasses must supply the Activity for
         * AudioRecordHelper.
         */
        public Presenter(Activity activity) {
            super(activity);
        }

        public abstract void startRecording();

        @Deprecated
        public abstract void uploadImage(File fileImg);
        public abstract void onImagePicked(TResult result);
        public abstract void deleteTopic(String id);
        public abstract void startAmplitudeThread();
    }

    interface Model{
        /**
         * Takes one image file but a list of voice files in the same request.
         */
        void postFormWithFiles(JSONObject postData, File imgFile,List<File> voiceSound, Callback2 callback2);
        void uploadFile(File imgFile,Callback2 callback2);
    }
}
