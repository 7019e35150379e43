/*
 * Vote detail roles: the view shows a vote or a vote result, or hides loading. The model submits a
 * Vote through doVoteUser and Callback2, and the presenter runs recording on AudioRecordHelper.
 */
package com.altebex.yiyuntong.mvp.module.contract;

import android.app.Activity;

import com.altebex.yiyuntong.model.Vote;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract3.AudioRecordHelper;

public interface VoteDetailContract {
    interface View2 {
        void showVoteResult(Vote data);
        void showVote(Vote data);
        void hideVoteLoading();
    }

    abstract class Presenter extends AudioRecordHelper {
        public Presenter(Activity activity) {
            super(activity);
        }

        public abstract void startRecording();
        public abstract void startAmplitudeThread();
    }

    interface Model{
        void doVoteUser(Vote vote, Callback2 callback2);
    }
}
