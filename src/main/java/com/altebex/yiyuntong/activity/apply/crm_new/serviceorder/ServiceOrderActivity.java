/*
 * Lists service orders with pull-to-refresh, paging, a status popup and a filter picker, and opens
 * the add, search and detail screens. The presenter is created last in onCreate and starts with
 * loadPending, whose result in showPending rebuilds the adapter and attaches the item click and
 * load-more handlers. Refresh, status change, filter, error retry and order-change events all call
 * loadFinished, and showFinished replaces the rows with its result. Load more calls
 * loadProcessing, whose rows showProcessing appends. Five view callbacks have empty bodies.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.serviceorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.OrderChangeMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.OrderAddActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.OrderListAdapter;
import com.altebex.yiyuntong.model.ServiceOrder;
import com.altebex.yiyuntong.mvp.contract.ServiceOrderListContract;
import com.altebex.yiyuntong.mvp.presenter3.OrderListPresenter;
import com.altebex.yiyuntong.widget.ActionMenuPopup;
import com.altebex.yiyuntong.widget.CustomerActionView;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceOrderActivity extends BaseCRMActivity implements ServiceOrderListContract.View2 {
    private CustomerActionView actionView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View addButton;
    private OrderListAdapter orderAdapter;
    private OrderListPresenter presenter;
    private ActionMenuPopup statusHelper;
    private ServiceOrderFilterPicker filterPicker;
    private View searchButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_order_list);
        showReturnButton();
        setPageTitle("服务订单");
        actionView = (CustomerActionView) findViewById(R.id.cav_order_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_sales_order);
        recyclerView = (RecyclerView) findViewById(R.id.rv_order);
        addButton = findViewById(R.id.v_order_add);
        searchButton = findViewById(R.id.v_search);
        // This first adapter has no click or load-more listeners; those are attached only when
        // showPending replaces it.
        orderAdapter = new OrderListAdapter(R.layout.adapter_order_list);
        recyclerView.setAdapter(orderAdapter);


        dispatchShowType();
        actionView.setGone(2);
        actionView.setOnCustomerActionListener((action, active) -> {
            this.onActionSelected(action, active);
        });
        statusHelper = new ActionMenuPopup(this, actionView);
        statusHelper.setOnStatusSelectedListener(timeStatus -> {
            this.reloadByStatus(timeStatus);
        });
        filterPicker = new ServiceOrderFilterPicker(this, actionView, filter -> {
            this.applyFilter(filter);
        });
        addButton.setOnClickListener(this::onAddOrderClick);
        searchButton.setOnClickListener(this::onSearchClick);
        refreshLayout.setOnRefreshListener(this::refreshOrders);
        recyclerView.addItemDecoration(
                new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        presenter = new OrderListPresenter<>(this);
        presenter.loadPending();
    }

    private void onActionSelected(int action, boolean active) {
        // Action 0 opens the status popup and action 1 the filter picker, and each first dismisses
        // the other so only one is shown at a time.
        switch (action) {
            case 0:
                filterPicker.dismiss();
                statusHelper.show(actionView);
                break;
            case 1:
                statusHelper.dismiss();
                this.filterPicker.show(actionView);
                break;
        }
    }

    private void reloadByStatus(int timeStatus) {
        // Resets the tabs, stores the chosen time order in the presenter, reloads, then closes the
        // popup; the spinner turned on here is stopped in showFinished.
        actionView.resetTabs();
        presenter.setTimeOrder(timeStatus);
        presenter.loadFinished();
        statusHelper.dismiss();
        refreshLayout.setRefreshing(true);
    }

    /**
     * The untyped filter list is handed as is to the presenter before the reload.
     */
    private void applyFilter(List filter) {
        refreshLayout.setRefreshing(true);
        presenter.setFilterConditions(filter);
        presenter.loadFinished();
    }

    private void onAddOrderClick(View view) {
        startActivity(new Intent(this, OrderAddActivity.class));
    }

    private void onSearchClick(View view) {
        startActivity(new Intent(this, ServiceOrderSearchActivity.class));
    }

    private void refreshOrders() {
        refreshLayout.setRefreshing(true);
        presenter.loadFinished();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showPending(List<ServiceOrder> data) {
        // Each pending result builds a new adapter, so earlier rows and listeners are dropped; an
        // empty result ends paging and shows the empty view.
        resetAdapter(data);
        if (data.size() == 0) {
            orderAdapter.loadMoreEnd();
            orderAdapter.setEmptyView(emptyView);
        }
    }

    private void resetAdapter(List<ServiceOrder> data) {
        orderAdapter = new OrderListAdapter(R.layout.adapter_order_list, (List) data);
        orderAdapter.setOnItemClickListener((adapter, view, position) -> {
            this.onOrderItemClick(adapter, view, position);
        });
        orderAdapter.setOnLoadMoreListener(this::loadMoreOrders, recyclerView);
        recyclerView.setAdapter(orderAdapter);
    }

    private void onOrderItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the orderAdapter field, which holds the adapter built in resetAdapter when
        // this listener was attached.
        ServiceOrder item = (ServiceOrder) orderAdapter.getData().get(position);
        Intent intent = new Intent(this, ServiceOrderDetailActivity.class);
        // The detail screen receives the order under its class's simple name and a fixed showType
        // of 4.
        intent.putExtra(ServiceOrder.class.getSimpleName(),item);
        intent.putExtra("showType",4);
        startActivity(intent);
    }

    private void loadMoreOrders() {
        presenter.loadProcessing();
    }

    @Override
    public void showProcessing(List<ServiceOrder> data) {
        // Clears the loading footer and appends the page; an empty page marks the end of paging.
        orderAdapter.loadMoreComplete();
        orderAdapter.addData(data);
        if (data.size() == 0) {
            orderAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showFinished(List<ServiceOrder> data) {
        // Stops the spinner started by refresh, status or filter and replaces all rows while
        // keeping the adapter and its listeners.
        refreshLayout.setRefreshing(false);
        orderAdapter.setNewData((List) data);
        if (data.size() == 0) {
            orderAdapter.loadMoreEnd();
            orderAdapter.setEmptyView(emptyView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OrderEvent(OrderChangeMessage extendedMessage) {
        // Only code 0 triggers a reload; other codes are ignored.
        if (extendedMessage.getCode() == 0) {
            presenter.loadFinished();
        }
    }

    @Override
    protected void onNotOwner() {
        // Users who are not the owner lose the add button.
        addButton.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView(boolean visible) {

    }

    @Override
    public void finishLoadMore(boolean visible) {

    }

    @Override
    public void stopRefresh() {

    }

    @Override
    public void startRefresh() {

    }

    @Override
    public void enableLoadMore() {

    }

    @Override
    public void showError() {
        // Shows the server error view in place of rows; tapping it starts the spinner and reloads
        // through loadFinished.
        serverAbnormalView.setOnClickListener(view -> onServerAbnormalClick(view));
        orderAdapter.setEmptyView(serverAbnormalView);
    }

    private void onServerAbnormalClick(View view) {
        refreshLayout.setRefreshing(true);
        presenter.loadFinished();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Lets the presenter drive the pull-to-refresh spinner directly.
        refreshLayout.setRefreshing(refreshing);
    }
}
