/*
 * Lists notice forms page by page with pull-to-refresh and load-more, and opens a form for
 * approval. One NoticeFragPageRequest is reused: onRefreshBegin resets it to page 0, loadMore
 * advances the page, and the refreshing flag tells onRequestSuccess whether to replace or append
 * the results. A page shorter than PAGE_SIZE turns load-more off. When the opened form returns
 * RESULT_OK for request code 10, the list refreshes automatically.
 */
package com.altebex.yiyuntong.activity.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.NoticeAdapter;
import com.altebex.yiyuntong.model.NoticeFragData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.NoticeFragPageRequest;
import com.altebex.yiyuntong.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeFormListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PtrHandler, OnLoadMoreListener, BaseHttpApi.ResponseListener {
    /**
     * A page with fewer items than this is treated as the last one.
     */
    private static final int PAGE_SIZE = 10;
    private NoticeFragPageRequest listRequest;
    private PtrFrameLayout pullLayout;
    private ListView listView;
    private NoticeAdapter adapter;
    private List<NoticeFragData> noticeList;
    /**
     * Zero-based; a failed load-more steps it back so the same page is requested again next time.
     */
    private int pageIndex = 0;
    /**
     * Starts true so the first response, from the request sent in onCreate, replaces the empty
     * list.
     */
    private boolean refreshing = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_form_list_layout);
        showReturnButton();
        setPageTitle("通知");
        pullLayout = (PtrFrameLayout) findViewById(R.id.pull_layout);
        listView = (ListView) findViewById(R.id.notice_form_list_view);
        CommonUtils.addRefreshHeader(this, pullLayout);
        listView.setOnItemClickListener(this);
        pullLayout.setPtrHandler(this);
        pullLayout.setLoadMoreEnable(true);
        pullLayout.setOnLoadMoreListener(this);
        noticeList = new ArrayList<>();
        adapter = new NoticeAdapter(this, noticeList);
        listView.setAdapter(adapter);
        listRequest = new NoticeFragPageRequest();
        listRequest.setPage(pageIndex);
        showLoading2();
        listRequest.asyncPost(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        NoticeFragData data = adapter.getNotice(i);
        // The ids become strings by concatenation with an empty string; request code 10 is the one
        // onActivityResult checks.
        navigator.openNoticeApproveForResult("" + data.getShtobj(), "" + data.getDocid(), data.getTitle(), 10);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View view, View view1) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, view1);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        refreshing = true;
        pageIndex = 0;
        listRequest.setPage(pageIndex);
        listRequest.asyncPost(this);
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> request) {
        hideLoading2();
        // Called for load-more responses as well as refreshes.
        pullLayout.refreshComplete();
        if (refreshing) {
            noticeList.clear();
        }
        noticeList.addAll(listRequest.lastResult());
        // With PAGE_SIZE 10, a page of 7 items turns load-more off; a full page of 10 keeps it on,
        // and if nothing remains the next page comes back short and ends it.
        if (listRequest.lastResult().size() < PAGE_SIZE) {
            pullLayout.loadMoreComplete(false);
        } else {
            pullLayout.loadMoreComplete(true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestFailed(Exception e, String msg) {
        hideLoading2();
        pullLayout.refreshComplete();
        if (!refreshing) {
            // Only a load-more failure undoes the page increment and re-enables load-more; a
            // failed refresh leaves pageIndex at 0 and the current list unchanged.
            pageIndex--;
            pullLayout.loadMoreComplete(true);
        }
        e.printStackTrace();
        showToast(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == RESULT_OK) {
            // Starts a refresh of the pull layout, which reloads the list from page 0.
            pullLayout.autoRefresh(true);
        }
    }

    @Override
    public void loadMore() {
        // Clearing the flag makes the next response append to the list instead of replacing it.
        refreshing = false;
        pageIndex++;
        listRequest.setPage(pageIndex);
        listRequest.asyncPost(this);
    }
}
