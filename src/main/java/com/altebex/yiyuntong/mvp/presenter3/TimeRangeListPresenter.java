/*
 * Pages through dynamics between a start time and an end time read from the launching intent, ten
 * per page, filtered by a keyword that defaults to empty. loadDynamics fetches the current page
 * behind the loading indicator. loadMoreDynamics and refreshDynamics run without the indicator and
 * send their results to separate view methods.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.mvp.RequestCallback;
import com.altebex.yiyuntong.mvp.contract.CrmDynamicContract;
import com.altebex.yiyuntong.mvp.order.CrmDynamicRemote;

import java.util.List;

// 动态时间区域类presenter
public class TimeRangeListPresenter<V extends BaseActivity & CrmDynamicContract.View2>
        extends CrmDynamicContract.Presenter {
    private V activity;
    private CrmDynamicRemote model;
    private int pageSize = 10, pageNumber = 1;
    private String keyword = "";
    /**
     * Taken from the "startTime" and "endTime" intent extras; either one is null when its extra is
     * absent.
     */
    private String startTime, endTime;

    public TimeRangeListPresenter(V activity) {
        this.activity = activity;
        model = new CrmDynamicRemote();
        startTime = activity.getIntent().getStringExtra("startTime");
        endTime = activity.getIntent().getStringExtra("endTime");
    }

    /**
     * Only stores the keyword; it takes effect with the next load, load-more or refresh call.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void loadDynamics() {
        activity.showLoading2();
        model.queryDynamics(startTime, endTime, pageNumber, pageSize, keyword, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                ((CrmDynamicContract.View2) activity).showDynamics((List) o);
                activity.hideLoading2();
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                activity.hideLoading2();
            }
        });
    }

    @Override
    public void loadMoreDynamics() {
        // The page number advances before the request, so the first call after a reset asks for
        // page 2.
        pageNumber++;
        model.queryDynamics(startTime, endTime, pageNumber, pageSize, keyword, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                ((CrmDynamicContract.View2) activity).showMoreDynamics((List) o);
            }

            @Override
            public void onFailure(Exception ex, String msg) {
            }
        });
    }

    @Override
    public void refreshDynamics() {
        // Resetting to 1 makes the next loadMoreDynamics continue from page 2.
        pageNumber = 1;
        model.queryDynamics(startTime, endTime, pageNumber, pageSize, keyword, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                ((CrmDynamicContract.View2) activity).showRefreshedDynamics((List) o);
            }

            @Override
            public void onFailure(Exception ex, String msg) {
            }
        });
    }
}
