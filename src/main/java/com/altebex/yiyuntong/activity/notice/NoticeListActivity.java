/*
 * Lists notices in a RecyclerView with pull-to-refresh and load-more, handing loading and
 * read-marking to NoticeListPresenter, whose notice list the adapter shows. The screen drives the
 * presenter with page numbers and flags, and the presenter reports back through onDataLoaded and
 * onMarkAllReadSuccess. A kMessageNotice broadcast marks the last clicked notice as read in the
 * presenter's list; the receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.altebex.yiyuntong.activity.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.NoticeListAdapter;
import com.altebex.yiyuntong.model.NoticeListData;
import com.altebex.yiyuntong.mvp.presenter5.NoticeListPresenter;
import com.altebex.yiyuntong.mvp.view.NoticeListView;
import com.altebex.yiyuntong.utils.CommonUtils;

public class NoticeListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener,
        PtrHandler, OnLoadMoreListener, NoticeListView {
    private PtrFrameLayout pullLayout;
    private RecyclerView recyclerView;
    private NoticeListAdapter adapter;
    private NoticeListPresenter store;
    /**
     * clickedPosition is the adapter position of the last tapped row and stays 0 until a row is
     * tapped.
     */
    private int pageIndex = 0, clickedPosition = 0;
    private BroadcastReceiver readReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This also runs after this screen's own mark-all-read broadcast, so the row at
            // clickedPosition is marked read then as well.
            store.getNotice(clickedPosition).setIsread(1);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_list_layout);
        setPageTitle("通知");
        showReturnButton();
        // Defaults to 2 when the extra is missing; only type 0 adds the mark-all-read button, and
        // the type is passed to markNoticeRead.
        int type = getIntent().getIntExtra("type", 2);
        if (type == 0) {
            setSubmitButton("全部已读", (view) -> onMarkAllReadClick(view));
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("kMessageNotice");
        registerReceiver(readReceiver, filter);
        pullLayout = (PtrFrameLayout) findViewById(R.id.notice_swipe);
        recyclerView = (RecyclerView) findViewById(R.id.notice_list);
        CommonUtils.addRefreshHeader(this, pullLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        store = new NoticeListPresenter(this, this, navigator);
        adapter = new NoticeListAdapter(R.layout.notice_item, store.getNotices());
        recyclerView.setAdapter(adapter);
        View emptyView = View.inflate(this, R.layout.view_empty, null);
        adapter.setEmptyView(emptyView);
        pullLayout.setPtrHandler(this);
        pullLayout.setOnLoadMoreListener(this);
        // Load-more from both the pull layout and the adapter ends in loadMore().
        adapter.setOnLoadMoreListener(this::loadMore, recyclerView);
        adapter.setOnItemClickListener(this);
        // Same store calls as onRefreshBegin(PtrFrameLayout) with page 0, except the loading flag is false
        // here.
        store.markNoticeRead(type);
        store.removeNotice(0);
        store.setNoticeEmpty(true);
        store.setNoticeLoading(false);
    }

    private void onMarkAllReadClick(View view) {
        store.refreshNotices();
    }

    @Override
    public void onDataLoaded(int requestType, int offset) {
        adapter.setNewData(store.getNotices());
        pullLayout.refreshComplete();
        // An offset below 10 ends load-more: for example, 6 ends it while 10 leaves it enabled.
        if (offset < 10) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onMarkAllReadSuccess() {
        // The list reloads first, and the broadcast then also reaches readReceiver here.
        pullLayout.autoRefresh(true);
        sendBroadcast(new Intent("kMessageNotice"));
        showToast("成功将全部通知置为已读");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(readReceiver);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View footer) {
        // The footer argument is ignored and null is passed in its place.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, null);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Page 0 with notice-empty set to true. loadMore() sets it to false before asking for later
        // pages.
        pageIndex = 0;
        store.removeNotice(pageIndex);
        store.setNoticeEmpty(true);
        store.setNoticeLoading(true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Saved before the presenter call so readReceiver marks this row when a kMessageNotice
        // broadcast arrives; the item comes from this.adapter because the parameter with the same
        // name shadows the field.
        clickedPosition = position;
        store.setNoticeText(((NoticeListData) this.adapter.getItem(position)).getIsread(),
                ((NoticeListData) this.adapter.getItem(position)).getDocid());
    }

    @Override
    public void loadMore() {
        pageIndex++;
        // Later pages go out with notice-empty false, so they are added after the rows already
        // loaded.
        store.setNoticeEmpty(false);
        store.removeNotice(pageIndex);
        store.setNoticeLoading(true);
    }
}
