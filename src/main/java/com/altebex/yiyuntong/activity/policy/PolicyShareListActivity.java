/*
 * Lists shared reports grouped by category: categories on the left, and headers followed by their
 * reports on the right, using the same ChartGroup header-and-row layout as PolicyFragment.
 * ListPresenter loads the data. showReports builds items and categories and, on its first call,
 * creates both adapters and the scroll listener. showMoreReports rebuilds both lists and hands
 * them to the adapters with replaceData. Scrolling the right list moves the left selection to the
 * top header, tapping a category scrolls to its header, and tapping a report opens it in
 * AppWebActivity.
 */
package com.altebex.yiyuntong.activity.policy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.AppWebActivity;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.PolicyLeftAdapter;
import com.altebex.yiyuntong.adapter.PolicyShareListAdapter;
import com.altebex.yiyuntong.model.ChartGroup;
import com.altebex.yiyuntong.model.PolicyModel;
import com.altebex.yiyuntong.model.SharedReport;
import com.altebex.yiyuntong.mvp.policy.SharedReportContract;
import com.altebex.yiyuntong.mvp.presenter.list.ListPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 报表分享列表页
 */
public class PolicyShareListActivity extends BaseActivity implements SharedReportContract.SharedReportView {
    private RecyclerView categoryRecycler;
    private RecyclerView shareRecycler;
    private SwipeRefreshLayout refreshLayout;
    private View noDataView;
    private ListPresenter presenter;
    private View searchLayout;
    /**
     * Headers followed by their reports, in display order. buildGroups replaces this with a new
     * list each time instead of refilling it.
     */
    private List<ChartGroup> items;
    private List<ChartGroup> categories;
    private PolicyLeftAdapter leftAdapter;
    private PolicyShareListAdapter shareAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_share_list);
        categoryRecycler = findViewById(R.id.rv_category);
        shareRecycler = findViewById(R.id.rv_share);
        refreshLayout = findViewById(R.id.srl_shared_report);
        searchLayout = findViewById(R.id.search_layout);
        showReturnButton();
        setPageTitle("分享的报表");
        searchLayout.setOnClickListener(this::onSearchClick);
        // A pull-to-refresh calls presenter.refreshList.
        refreshLayout.setOnRefreshListener(this::reloadData);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(this));
        shareRecycler.setLayoutManager(new LinearLayoutManager(this));
        presenter = new ListPresenter<>(this);
        presenter.loadList();
    }

    private void onSearchClick(View view) {
        // This opens the search screen with every row whose t is non-null. The
        // extra key is "PolicyModel[]" (the array class's simple name), and the receiving screen
        // must read it under that key.
        if (shareAdapter == null) {
            return;
        }
        Intent intent = new Intent(this, PolicyShareSearchActivity.class);
        List<PolicyModel> models = new ArrayList<>();
        for (ChartGroup group : (List<ChartGroup>) shareAdapter.getData()) {
            if (group.t != null) {
                models.add(group.t);
            }
        }
        intent.putExtra(PolicyModel[].class.getSimpleName(), (Serializable) models);
        startActivity(intent);
    }

    private void reloadData() {
        presenter.refreshList();
    }

    @Override
    public void showReports(List<SharedReport> reports) {
        // An empty list shows the empty view; a non-empty list does not hide it here, unlike in
        // showMoreReports.
        if (reports.size() == 0) {
            showEmptyView(true);
        }
        buildGroups(reports);
        // The adapters and the scroll listener are created only on the first call; later calls
        // only rebuild items and categories.
        if (shareAdapter == null) {
            shareAdapter = new PolicyShareListAdapter(R.layout.adapter_policy_share_list, R.layout.policy_title_item, items);
            shareRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager manager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                    // The listener reads the items field each time the list scrolls, so it always
                    // uses the list that buildGroups made most recently.
                    ChartGroup group = items.get(firstVisibleItemPosition);
                    if (group.isHeader && leftAdapter.getSelectedPosition() != group.headIndex) {
                        leftAdapter.setSelectedPosition(group.headIndex);
                        leftAdapter.notifyDataSetChanged();
                        LinearLayoutManager categoryManager = (LinearLayoutManager) categoryRecycler.getLayoutManager();
                        categoryManager.scrollToPositionWithOffset(group.headIndex, 0);
                    }
                }
            });
            shareAdapter.setOnItemClickListener(this::openReport);
            shareAdapter.bindToRecyclerView(shareRecycler);
            leftAdapter = new PolicyLeftAdapter(R.layout.policy_left_item, categories);
            leftAdapter.setOnItemClickListener(this::selectCategory);
            categoryRecycler.setAdapter(leftAdapter);
        }
    }

    private void openReport(BaseQuickAdapter adapter, View view, int position) {
        // Any exception is caught and logged. For example, a row whose t is null fails on
        // getMentname, and nothing is opened.
        try {
            Intent intent = new Intent(this, AppWebActivity.class);
            intent.putExtra("viewType", 122);
            PolicyModel policy = ((ChartGroup) shareAdapter.getData().get(position)).t;
            intent.putExtra("name", policy.getMentname());
            intent.putExtra("url", policy.getOpurl());
            // Besides the name and url, the whole report is passed under the key "PolicyModel".
            intent.putExtra(PolicyModel.class.getSimpleName(), policy);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectCategory(BaseQuickAdapter adapter, View view, int position) {
        leftAdapter.setSelectedPosition(position);
        leftAdapter.notifyDataSetChanged();
        // The header object is in both categories and items, so indexOf finds its row in the right
        // list.
        int index = items.indexOf(leftAdapter.getItem(position));
        shareAdapter.scrollToPosition(index);
    }

    @Override
    public void showMoreReports(List<SharedReport> reports) {
        // Here the empty view is both shown and hidden, and the refresh indicator is stopped.
        showEmptyView(reports.size() == 0 ? true : false);
        refreshLayout.setRefreshing(false);
        buildGroups(reports);
        // replaceData receives the new lists that buildGroups just made.
        leftAdapter.replaceData(categories);
        shareAdapter.replaceData(items);
    }

    private void buildGroups(List<SharedReport> reports) {
        // For example, report A with 2 models and report B with 1 give items [A, a1, a2, B, b1]
        // and categories [A, B], with B at items index 3 and category index 1.
        items = new ArrayList<>();
        categories = new ArrayList<>();
        for (int i = 0; i < reports.size(); i++) {
            SharedReport report = reports.get(i);
            ChartGroup categoryHeader = new ChartGroup(true, report.getMentname(), i);
            categoryHeader.childCount = report.getShareMentModels().size();
            items.add(categoryHeader);
            categories.add(categoryHeader);
            for (PolicyModel mental : report.getShareMentModels()) {
                items.add(new ChartGroup(mental));
            }
        }
    }

    @Override
    public void showEmptyView(boolean show) {
        // The view is looked up again on every call, so it does not depend on noDataView having
        // been set before.
        noDataView = findViewById(R.id.v_empty);
        noDataView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void finishLoadMore(boolean show) {

    }

    @Override
    public void stopRefresh() {

    }

    @Override
    public void startRefresh() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void enableLoadMore() {

    }

}
