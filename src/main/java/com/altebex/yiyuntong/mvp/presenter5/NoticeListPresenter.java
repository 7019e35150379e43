/*
 * Loads paged notices with a NoticeListRequest and can mark all notices read with a
 * MarkNoticeReadRequest, and both report to this presenter. removeNotice sets the page and
 * markNoticeRead sets the type on the list request. setNoticeEmpty chooses whether the next result
 * replaces or extends the cached list, and setNoticeLoading then posts it. onRequestSuccess tells
 * the two requests apart by reference and reports either counts or read success to the view.
 * Opening a notice is forwarded to the ViewCallback.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.mvp.contract3.NoticeListView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.model.NoticeListData;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.MarkNoticeReadRequest;
import com.altebex.yiyuntong.request.NoticeListRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NoticeListPresenter implements BaseHttpApi.ResponseListener, NoticeListView {

    private com.altebex.yiyuntong.mvp.view.NoticeListView noticeView;
    private NoticeListRequest noticeRequest;
    private BaseView baseView;
    /**
     * Starts as true, so the first load replaces the list. Only setNoticeEmpty changes it;
     * setNoticeLoading does not.
     */
    private boolean isRefresh = true;
    private List<NoticeListData> notices;
    private MarkNoticeReadRequest readRequest;
    private ViewCallback repository;

    public NoticeListPresenter(com.altebex.yiyuntong.mvp.view.NoticeListView view, BaseView baseView, ViewCallback repository) {
        noticeView = view;
        this.baseView = baseView;
        this.repository = repository;
        noticeRequest = new NoticeListRequest();
        notices = new ArrayList<>();
        readRequest = new MarkNoticeReadRequest();
    }

    @Override
    public void setNoticeLoading(boolean isFirst) {
        // The loading indicator is skipped only for the first load.
        if (!isFirst)
            baseView.showLoading2();
        noticeRequest.asyncPost(this);
    }

    @Override
    public void removeNotice(int index) {
        noticeRequest.setPage(index);
    }

    @Override
    public void markNoticeRead(int index) {
        noticeRequest.setType(index);
    }

    @Override
    public List<NoticeListData> getNotices() {
        // Returns the live list. After a refresh this is the request's result list, not the one
        // made in the constructor.
        return notices;
    }

    @Override
    public int getNoticeCount() {
        return notices.size();
    }

    @Override
    public NoticeListData getNotice(int index) {
        return notices.get(index);
    }

    @Override
    @Deprecated
    public void clearNotices() {
        notices.clear();
    }

    @Override
    public void setNoticeText(int position, String msgType) {
        repository.openNoticeDetail(position,msgType);
    }

    @Override
    public void setNoticeEmpty(boolean isFirst) {
       this.isRefresh = isFirst;
    }

    @Override
    public void refreshNotices() {
        baseView.showLoading2();
        readRequest.asyncPost(this);
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {
        baseView.hideLoading2();
        if (api == noticeRequest) {
            if (isRefresh) {
                notices = (List<NoticeListData>) noticeRequest.lastResult();
            } else {
                notices.addAll((Collection<NoticeListData>) noticeRequest.lastResult());
            }
            // The view gets both the total and the page size. Appending a 10-item page to 20
            // cached items reports (30, 10), and on refresh both numbers equal the page size.
            noticeView.onDataLoaded(notices.size(), ((List<NoticeListData>) noticeRequest.lastResult()).size());
        } else if (api == readRequest) {
            noticeView.onMarkAllReadSuccess();
        }
    }

    @Override
    public void onRequestFailed(Exception e, String msg) {
        baseView.hideLoading2();
        if (e instanceof ApiException) {
            baseView.showToast(msg);
        } else {
            baseView.showToast("获取通知列表失败");
        }
    }
}
