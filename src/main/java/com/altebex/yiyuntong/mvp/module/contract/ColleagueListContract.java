/*
 * Colleague feed roles: the model loads and posts bbs entries, replies and files through
 * Callback2. The view shows colleague lists, counts, titles and selection by position. The
 * presenter drives paging, praise, comments and image upload on top of AudioRecordHelper. Unlike
 * the other presenters here, it passes both an Activity and an AudioRecordView to the helper.
 */
package com.altebex.yiyuntong.mvp.module.contract;

import android.app.Activity;

import com.altebex.yiyuntong.model.Colleague;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract3.AudioRecordHelper;
import com.altebex.yiyuntong.mvp.view.AudioRecordView;
import com.altebex.yiyuntong.mvp.view.LoadingView;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public interface ColleagueListContract {
    /**
     * The view combines LoadingView and AudioRecordView, so implementations must satisfy both.
     */
    interface View2 extends LoadingView,AudioRecordView {
        /**
         * isNew is a boxed Boolean, so callers may pass null and implementations must not unbox it
         * without a check.
         */
        void showColleagueResult(List<Colleague> colleagues,JSONObject info, Boolean isNew);
        void showColleagues(List<Colleague> data);
        void showColleagueInfo(JSONObject data);
        void setColleagueSelected(int position, boolean isSelect);
        void showTitle(String title);
        void showSubtitle(String subtitle);
        void showHint(String hint);
        void showCount(int count);
        void hideLoading();
        void showColleagueAt(String colleagueId,int position);
    }

    interface Model{
        void loadUploadedBbs(String fileid, Callback2 callback2);
        void postBbs(JSONObject data, Callback2 callback2);
        void postBbsWithFile(JSONObject data,File imgFile, Callback2 callback2);
        void loadPopularTotal(String id, Callback2 callback2);
        /**
         * Paging inputs are position, limit and prev. Extra arguments follow the callback as
         * untyped varargs, so their meaning rests on each call site.
         */
        void loadBbsList(int position,int limit, int prev ,Callback2 callback2,Object... value);
        void postBbsReply(JSONObject data, Callback2 callback2);
        void uploadBbsFile(File imgFile,Callback2 callback2);
    }

    abstract class Presenter extends AudioRecordHelper {

        /**
         * Both arguments go to AudioRecordHelper.
         */
        public Presenter(Activity activity, AudioRecordView recordView) {
            super(activity, recordView);
        }

        public abstract void uploadImage(String id);
        public abstract void togglePraise(int position,RecordCompleteListener listener);
        public abstract void notifyMomentsChanged();
        public abstract void loadNextPage();
        public abstract void loadColleaguesPage(int position);
        public abstract void sendComment(String id);
        public abstract void loadFirstPage();
        public abstract void refreshMoments();
        public abstract void resetPaging();
    }
}
