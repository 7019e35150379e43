/*
 * Vote list roles: the model fetches votes from a parameter map and deletes a vote through
 * Callback2. Over LoadingView, the view shows, appends or opens votes and shows an empty state.
 * The presenter selects votes and starts or stops recording.
 */
package com.altebex.yiyuntong.mvp.module.contract;

import android.app.Activity;

import com.altebex.yiyuntong.model.Vote;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract3.AudioRecordHelper;
import com.altebex.yiyuntong.mvp.view.LoadingView;

import java.util.List;
import java.util.Map;

public interface VoteListContract {
    interface View2 extends LoadingView {
        void showVoteEmpty();
        void showVoteList(List<Vote> data);
        void appendVoteList(List<Vote> data);
        void showVoteDetail(Vote data);
    }

    abstract class Presenter extends AudioRecordHelper {

        public Presenter(Activity activity) {
            super(activity);
        }

        public abstract void startAmplitudeThread();

        public abstract void startRecording();

        public abstract void stopRecording(boolean  isResult);

        public abstract void selectVote(Vote item);
    }

    interface Model{
        /**
         * Parameters travel as a String-to-Object map, so keys and value types are not checked at
         * compile time.
         */
        void getVoteList(Map<String, Object> params, Callback2 callback2);
        void deleteVote( Vote vote,Callback2 callback2);
    }

}
