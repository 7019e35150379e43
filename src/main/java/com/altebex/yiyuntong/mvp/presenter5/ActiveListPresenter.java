/*
 * Loads a paged list of MyActiveData through one ActivityListRequest and exposes it by index to an
 * ActiveListView. setActiveLoading records whether the load is a refresh and posts the request
 * with this presenter as listener. onRequestSuccess then either replaces the cached list or
 * appends the new page, and reports counts back to the view. removeActive sets the request's page,
 * so it has to run before setActiveLoading to fetch another page. Item taps go to the ViewCallback
 * through setActive.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.mvp.contract3.ActiveView;
import com.altebex.yiyuntong.mvp.view.ActiveListView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.model.MyActiveData;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.ActivityListRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ActiveListPresenter implements BaseHttpApi.ResponseListener, ActiveView {

    private ActiveListView activeView;
    private ActivityListRequest activeRequest;
    private BaseView baseView;
    /**
     * Read in onRequestSuccess to choose between replacing and appending. It holds the value from
     * the latest setActiveLoading call, so overlapping loads share this one flag.
     */
    private boolean isRefresh;
    private List<MyActiveData> actives;
    private ViewCallback repository;

    public ActiveListPresenter(ActiveListView view, BaseView baseView, ViewCallback repository) {
        activeView = view;
        this.baseView = baseView;
        this.repository = repository;
        activeRequest = new ActivityListRequest();
        actives = new ArrayList<>();
    }

    @Override
    public void setActiveLoading(boolean isRefresh) {
        this.isRefresh = isRefresh;
        // Only non-refresh loads show the loading indicator, but hideLoading2 runs on every
        // response.
        if (!isRefresh)
            baseView.showLoading2();
        activeRequest.asyncPost(this);
    }

    @Override
    public void removeActive(int index) {
        activeRequest.setPage(index);
    }

    @Override
    public int getActiveCount() {
        return actives != null ? actives.size() : 0;
    }

    @Override
    public MyActiveData getActive(int index) {
        return actives != null ? actives.get(index) : null;
    }

    @Override
    public void refreshActive(int index) {
        // get throws for an index outside the list, and a null element is left in place.
        if (actives.get(index) != null) {
            actives.remove(index);
        }
    }

    @Override
    public void clearActives() {
        actives.clear();
    }

    @Override
    public void setActive(int position, MyActiveData data) {
        repository.openMyActiveContent(position,data);
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {
        baseView.hideLoading2();
        if (api == activeRequest) {
            if (isRefresh) {
                // On refresh, the request's result list itself becomes the cache, replacing the
                // list made in the constructor. onDataLoaded gets the new total.
                actives = (List<MyActiveData>) activeRequest.lastResult();
                activeView.onDataLoaded(actives.size());
            } else {
                actives.addAll((Collection<MyActiveData>) activeRequest.lastResult());
                // updateLoadMore receives the size of the page just fetched, not the total. For
                // example, 30 cached items plus a 10-item page reports 10.
                activeView.updateLoadMore(((List<MyActiveData>) activeRequest.lastResult()).size());
            }
        }
    }

    @Override
    public void onRequestFailed(Exception e, String msg) {
        baseView.hideLoading2();
        activeView.onLoadError();
        if (e instanceof ApiException) {
            baseView.showToast(msg);
        } else {
            baseView.showToast("获取活动列表失败");
        }
    }
}
