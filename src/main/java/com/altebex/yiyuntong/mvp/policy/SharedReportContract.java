/*
 * Declares the shared report contract: a loading-aware view that shows report lists and more
 * reports, a callback that loads reports through a Callback2, and a presenter that can load the
 * list or refresh it.
 */
package com.altebex.yiyuntong.mvp.policy;

import com.altebex.yiyuntong.model.SharedReport;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.view.LoadingView;

import java.util.List;

/**
 * 共享报告的契约
 *
 */

public interface SharedReportContract {

    /**
     * 共享报告的视图
     */
    public interface SharedReportView extends LoadingView {

        void showReports(List<SharedReport> data);
        void showMoreReports(List<SharedReport> data);
    }

    /**
     * 共享回调
     */
    public interface SharedReportCallback {
        void loadReports(Callback2 callback);
    }

    public abstract class SharedReportPresenter {
        public abstract void loadList();
        public abstract void refreshList();
    }
}
