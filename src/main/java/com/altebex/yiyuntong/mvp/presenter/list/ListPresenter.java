/*
 * Bridges a report list screen to a report-loading model. loadList shows a loading state, asks the
 * model for reports and passes the result through MiscUtils.deepCopy to showReports. refreshList
 * sends the same request but hands the result to showMoreReports instead. The view must be both a
 * BaseActivity and a SharedReportView, so one object acts as the screen and receives the
 * callbacks.
 */
package com.altebex.yiyuntong.mvp.presenter.list;

import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.policy.SharedReportContract;
import com.altebex.yiyuntong.mvp.view.LoadingView;

import java.util.List;

public class ListPresenter<V extends BaseActivity & SharedReportContract.SharedReportView> extends SharedReportContract.SharedReportPresenter {

    private V view;
    private SharedReportContract.SharedReportCallback model;

    public ListPresenter(V view) {
        this.view = view;
        // The model is a SharedReportPresenter created here, so each ListPresenter has its own
        // loader instance.
        this.model = new com.altebex.yiyuntong.mvp.presenter.share.SharedReportPresenter();
    }


    @Override
    public void loadList() {
        view.showLoading2();
        model.loadReports(new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading2();
                view.showReports((List) MiscUtils.deepCopy(data));
            }

            @Override
            public void onFailure(Exception e, String message) {
                // On failure only the loading indicator is cleared; no message is shown to the
                // user.
                view.hideLoading2();
            }
        });
    }

    @Override
    public void refreshList() {
        model.loadReports(new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading2();
                view.showMoreReports((List) MiscUtils.deepCopy(data));
            }

            @Override
            public void onFailure(Exception e, String message) {
                ((LoadingView) view).setRefreshing(false);
            }
        });
    }
}
