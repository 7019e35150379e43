/*
 * Lists the user's activity records with pull-to-refresh and load-more paging and leaves the
 * loading to ActiveListPresenter, which receives this activity as its view. pageIndex tracks the
 * current page: a pull resets it to 0, load-more increments it, and a load error on a later page
 * steps it back. The ListLoadView overrides end the refresh and footer states and redraw the
 * adapter. The submit button opens AddNewActiveActivity for a result; an OK result from it
 * triggers an auto refresh, while any other result carrying data passes its "index" extra to the
 * presenter.
 */
package com.altebex.yiyuntong.activity.main.actives;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.header.MaterialHeader;
import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.MyActiveAdapter;
import com.altebex.yiyuntong.mvp.presenter5.ActiveListPresenter;
import com.altebex.yiyuntong.mvp.contract3.ActiveView;
import com.altebex.yiyuntong.mvp.view.ListLoadView;

public class MyActivesActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PtrHandler, OnLoadMoreListener, ListLoadView {

    private static final int addActiveRequestCode = 30;

    /**
     * Typed as ActiveView but built as ActiveListPresenter; the adapter is given this same
     * instance.
     */
    private ActiveView presenter;

    private PtrFrameLayout ptrLayout;

    private ListView activeListView;

    /**
     * Zero-based page number passed to the presenter; it starts at 0 as the field default.
     */
    private int pageIndex;

    private MyActiveAdapter activeAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_actives_layout);
        showReturnButton();
        setPageTitle("我的活动");
        setSubmitButton("添加", this);
        ptrLayout = (PtrFrameLayout) findViewById(R.id.ptr_layout);
        activeListView = (ListView) findViewById(R.id.activies_lv);
        activeListView.setOnItemClickListener(this);

        initRefresh();
        presenter = new ActiveListPresenter(this, this, navigator);

        activeAdapter = new MyActiveAdapter(this, presenter);
        activeListView.setAdapter(activeAdapter);
        // The first page is requested directly rather than through autoRefresh, with false as the
        // loading flag, whereas a pull passes true.
        presenter.removeActive(0);
        presenter.setActiveLoading(false);
    }

    private void initRefresh() {
        MaterialHeader materialHeader = new MaterialHeader(this);
        materialHeader.setPadding(0, 40, 0, 40);
        ptrLayout.addPtrUIHandler(materialHeader);
        ptrLayout.setHeaderView(materialHeader);

        DefaultLoadMoreViewFooter footerView = new DefaultLoadMoreViewFooter();
        ptrLayout.setFooterView(footerView);
        ptrLayout.setLoadMoreEnable(true);
        ptrLayout.setOnLoadMoreListener(this);
        ptrLayout.setPtrHandler(this);
    }

    @Override
    public void onDataLoaded(int loadSize) {
        ptrLayout.refreshComplete();
        // A load of zero items calls loadMoreComplete(false), so the footer stops offering more.
        if (loadSize == 0) {
            ptrLayout.loadMoreComplete(false);
        }
        activeAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateLoadMore(int requestSize) {
        // Fewer than 10 items turns load-more off, e.g. 7 turns it off and 10 keeps it on; a
        // negative size also keeps it on.
        if (requestSize >= 0 && requestSize < 10) {
            ptrLayout.loadMoreComplete(false);
        } else {
            ptrLayout.loadMoreComplete(true);
        }
        activeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadError() {
        // Undoes the increment from loadMore so the next attempt asks for the failed page again;
        // page 0 is never taken below zero.
        if (pageIndex > 0) {
            pageIndex--;
        }
        ptrLayout.loadMoreComplete(true);
        ptrLayout.refreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        presenter.setActive(position, presenter.getActive(position));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only an OK result for the add request triggers a refresh. Any other result with data
            // takes the second branch: a result with code 101 and index 3 passes 3 to
            // refreshActive and shows the delete toast, and a missing index passes -2.
            if (resultCode == RESULT_OK && requestCode == addActiveRequestCode) {
                ptrLayout.autoRefresh(true);
            } else if (data != null) {
                presenter.refreshActive(data.getIntExtra("index", -2));
                activeAdapter.notifyDataSetChanged();
                Toast.makeText(MyActivesActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this, AddNewActiveActivity.class);
        // The type flag is always forwarded, and the date extra is forwarded too when that flag is
        // true.
        intent.putExtra("type", getIntent().getBooleanExtra("type", false));
        if (getIntent().getBooleanExtra("type", false)) {
            intent.putExtra("date", getIntent().getStringExtra("date"));
        }
        startActivityForResult(intent, addActiveRequestCode);// 添加活动
    }

    @Override
    public void loadMore() {
        // Advances the page before requesting it; onLoadError rolls it back if the request fails.
        pageIndex++;
        presenter.removeActive(pageIndex);
        presenter.setActiveLoading(false);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Allows a pull-down only when the list can be pulled down from its current scroll
        // position.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrLayout, activeListView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull restarts paging at page 0 and passes true as the loading flag.
        pageIndex = 0;
        presenter.removeActive(pageIndex);
        presenter.setActiveLoading(true);
    }
}
