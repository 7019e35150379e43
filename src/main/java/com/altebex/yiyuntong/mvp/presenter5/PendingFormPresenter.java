/*
 * Pages through the pending custom-form list. removePending sets the page to fetch, and
 * setPendingEmpty decides whether the next result replaces the list or is appended to it.
 * setPendingLoading then posts the request, with or without the loading indicator. The view
 * receives the size of the newly fetched page, and every failure calls stopRefresh on it. Tapping
 * an item opens that form's detail through the ViewCallback.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.BaseHttpApi.ResponseListener;
import com.altebex.yiyuntong.request.PendingFormPageRequest;
import com.altebex.yiyuntong.model.CustomizePendingFormData;
import com.altebex.yiyuntong.mvp.contract3.PendingFormView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.FormListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeoutException;

/*待办事宜自定义表单（Pending：即将发生）列表的presenter
* */
public class PendingFormPresenter implements ResponseListener, PendingFormView {
    private FormListView view;
    private BaseView messageView;
    private ViewCallback repository;
    private PendingFormPageRequest pendingTask;
    private List<CustomizePendingFormData> pendingForms;
    /**
     * False means results are appended as a further page, and true means they replace the list;
     * the flag stays as set until setPendingEmpty changes it.
     */
    private boolean refreshing = false;

    public PendingFormPresenter(FormListView view, BaseView messageView, ViewCallback repository, String search) {
        this.view = view;
        this.messageView = messageView;
        this.repository = repository;
        pendingTask = new PendingFormPageRequest(search);
        pendingForms = new ArrayList<>();
    }

    @Override
    public void setPendingLoading(boolean silent) {
        if (!silent) {
            messageView.showLoading();
        }
        pendingTask.asyncPost(this);
    }

    @Override
    public void removePending(int page) {
        pendingTask.setPage(page);
    }

    @Override
    public int getPendingCount() {
        return pendingForms.size();
    }

    @Override
    public CustomizePendingFormData getPending(int index) {
        return pendingForms.get(index);
    }

    @Override
    public void clearPending() {
        pendingForms.clear();
    }

    @Override
    public void setPendingEmpty(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    public void movePending(int formId, int shctId) {
        CustomizePendingFormData form = getPending(formId);
        // formId serves as the list index, and the form's getShtObj and getShtid values are what
        // the detail screen receives.
        repository.openCustomizeFormDetail(form.getShtObj(), form.getShtid());
    }

    /**
     * 刷新当前待办事宜的视图
     */
    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {

        messageView.hideLoading();
        if (api == pendingTask) {
            if (!refreshing) {
                // With 20 rows held and a 10-row page, an append leaves 30, while a refresh leaves
                // just those 10.
                pendingForms.addAll((Collection) pendingTask.lastResult());
            } else {
                pendingForms = pendingTask.lastResult();
            }
            // The count passed is that of the new page only, not of the whole list.
            view.onDataLoaded(pendingTask.lastResult().size());
        }

    }

    @Override
    public void onRequestFailed(Exception e, String message) {
        messageView.hideLoading();
        view.stopRefresh();
        if (e instanceof ApiException) {
            messageView.showToast(message);
        } else if (e instanceof TimeoutException) {
            messageView.showToast("网络异常，请刷新重试！");
        } else {
            messageView.showToast("请求失败");
        }
    }
}
