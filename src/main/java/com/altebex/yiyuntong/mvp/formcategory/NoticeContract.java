/*
 * Declares the notice contract. A callback loads notices and sets their read flag, each reporting
 * through a Callback2. A view combining CommonFormsView and LoadingView shows notices, more
 * notices, form categories and main classes. An abstract presenter, built on CommonFormModel,
 * declares loaders for notices, recent forms, common forms and main classes.
 */
package com.altebex.yiyuntong.mvp.formcategory;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.model.FormMainClass;
import com.altebex.yiyuntong.model.NoticeListData;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.presenter.form.CommonFormModel;
import com.altebex.yiyuntong.mvp.view.CommonFormsView;
import com.altebex.yiyuntong.mvp.view.LoadingView;

import java.util.List;

/**
 * 通知的契约
 *
 */

public interface NoticeContract {

    /**
     * 通知的回调
     */
    public interface NoticeCallback {
        void loadNotices(Callback2 callback);
        void setNoticeRead(boolean read, Callback2 callback);
    }

    /**
     * 通知的视图
     */
    public interface NoticeView extends CommonFormsView, LoadingView {

        /**
         * NoticeView extends both CommonFormsView and LoadingView, so implementers provide the methods
         * of both.
         */
        void showNotices(List<NoticeListData> data);
        void showMoreNotices(List<NoticeListData> data);
        void showFormCategories(List<FormCategoryData> categories);
        void showMainClasses(List<FormMainClass> mainClasses);
    }

    public abstract class NoticePresenter extends CommonFormModel {

        /**
         * The view is typed here as CommonFormsView, not NoticeView, when it is passed to
         * CommonFormModel.
         */
        public NoticePresenter(BaseActivity activity, CommonFormsView view) {
            super(activity, view);
        }

        /**
         * Subclasses implement these four loaders; because the only constructor above requires an
         * activity and a view for CommonFormModel, both are in place before any of them can run.
         */
        public abstract  void loadNotices();
        public abstract void loadRecentForms();
        public abstract void loadCommonForms();
        public abstract void loadMainClasses();
    }
}
