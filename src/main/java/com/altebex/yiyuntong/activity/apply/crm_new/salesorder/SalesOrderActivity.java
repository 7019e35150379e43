/*
 * Shows the paged list of sales orders and the controls around it: a time-order menu, a filter
 * popup, search, add and pull-to-refresh. User actions set options on OrderListPresenter and ask
 * it to refresh. The presenter answers through the View2 callbacks, which fill, extend or replace
 * the adapter data and manage the refresh spinner and empty views. What a row click does depends
 * on which show-type callback ran: it either opens the order detail or posts the chosen order on
 * the event bus and closes. Order-change events with codes 0, 55, 56 or 57 trigger a refresh.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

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
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.model.crm_new.FilterCondition;
import com.altebex.yiyuntong.mvp.contract.OrderFilterContract;
import com.altebex.yiyuntong.mvp.presenter3.OrderListPresenter;
import com.altebex.yiyuntong.widget.ActionMenuPopup;
import com.altebex.yiyuntong.widget.CustomerActionView;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SalesOrderActivity extends BaseCRMActivity implements OrderFilterContract.View2 {
    private CustomerActionView actionView;
    private ActionMenuPopup actionMenu;
    private SalesOrderFilterPicker filterPicker;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View searchView;
    private View addView;
    private OrderListAdapter orderAdapter;
    private OrderListPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_order_list);
        showReturnButton();
        setPageTitle("销售订单");
        actionView = (CustomerActionView) findViewById(R.id.cav_order_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_sales_order);
        recyclerView = (RecyclerView) findViewById(R.id.rv_order);
        searchView = findViewById(R.id.v_search);
        addView = findViewById(R.id.v_order_add);
        actionView.setGone(2);
        actionView.setOnCustomerActionListener((position, selected) -> onActionSelected(position, selected));
        actionMenu = new ActionMenuPopup(this, actionView);
        actionMenu.setOnTypeSelectListener((type) -> reloadOrdersByCondition(type));
        filterPicker = new SalesOrderFilterPicker(this, actionView, conditions -> onFilterConfirmed(conditions));
        addView.setOnClickListener((v) -> onAddClick(v));
        searchView.setOnClickListener((v) -> onSearchClick(v));
        refreshLayout.setOnRefreshListener(() -> onRefresh());
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // An adapter without data, used until the first showOrders replaces it with one built from
        // the loaded orders.
        orderAdapter = new OrderListAdapter(R.layout.adapter_order_list);
        recyclerView.setAdapter(orderAdapter);
        presenter = new OrderListPresenter<>(this);
        // The first load goes through loadOrders, and its result arrives in showOrders.
        presenter.loadOrders();
    }

    /**
     * Tab 0 opens the time-order menu and tab 1 the filter popup, closing the other one first so
     * only one is shown; other positions do nothing.
     */
    private void onActionSelected(int position, boolean selected) {
        switch (position) {
            case 0:
                filterPicker.dismiss();
                actionMenu.showMenu(actionView);
                break;
            case 1:
                actionMenu.hideMenu();
                filterPicker.show(actionView);
                break;
            default:
                break;
        }
    }

    /**
     * The chosen type is stored before the refresh is requested, so the refresh already uses the
     * new time order.
     */
    private void reloadOrdersByCondition(int position) {
        presenter.setTimeOrder(position);
        presenter.refreshOrders();
        actionMenu.hideMenu();
        refreshLayout.setRefreshing(true);
    }

    /**
     * The conditions are stored before the refresh so that it applies them; the list is empty when
     * nothing is checked.
     */
    private void onFilterConfirmed(List<FilterCondition> conditions) {
        refreshLayout.setRefreshing(true);
        presenter.setFilterConditions(conditions);
        presenter.refreshOrders();
    }

    private void onAddClick(View v) {
        startActivity(new Intent(this, OrderAddActivity.class));
    }

    /**
     * The presenter's current time range is handed to search under the extras startTime and
     * endTime.
     */
    private void onSearchClick(View v) {
        Intent intent = new Intent(this, SalesOrderSearchActivity.class);
        intent.putExtra("startTime", presenter.getStartTime());
        intent.putExtra("endTime", presenter.getEndTime());
        startActivity(intent);
    }


    private void onRefresh() {
        refreshLayout.setRefreshing(true);
        presenter.refreshOrders();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Only hides the add button when a time range is set; nothing in this class shows it again.
     */
    @Override
    public void onMapTypeChanged() {
        if (presenter.hasTimeRange()) {
            addView.setVisibility(View.GONE);
        }
    }

    /**
     * A new adapter is created on every call, so dispatchShowType runs afterwards, while
     * orderAdapter already holds the adapter on screen; the show-type callbacks attach their row
     * click listener to that field. An empty result ends load-more at once and shows the empty
     * view.
     */
    @Override
    public void showOrders(List<Order> orders) {
        setupAdapter(orders);
        dispatchShowType();
        if (orders.size() == 0) {
            orderAdapter.loadMoreEnd();
            orderAdapter.setEmptyView(emptyView);
        }
    }

    /**
     * Load-more is bound to recyclerView, and its listener calls presenter.loadMoreOrders, whose
     * pages arrive in showMoreOrders.
     */
    private void setupAdapter(List<Order> data) {
        orderAdapter = new OrderListAdapter(R.layout.adapter_order_list, data);
        orderAdapter.setOnLoadMoreListener(() -> loadMoreOrders(), recyclerView);
        recyclerView.setAdapter(orderAdapter);
    }

    private void loadMoreOrders() {
        presenter.loadMoreOrders();
    }

    @Override
    public void showMoreOrders(List<Order> orders) {
        // The current load-more is closed before the page is appended; an empty page, e.g. 0
        // orders after the last full one, stops further loading.
        orderAdapter.loadMoreComplete();
        orderAdapter.addData(orders);
        if (orders.size() == 0) {
            orderAdapter.loadMoreEnd();
        }
    }

    /**
     * Unlike showOrders, this keeps the same adapter and only swaps its data, so the row click
     * listener stays attached.
     */
    @Override
    public void showRefreshedOrders(List<Order> orders) {
        refreshLayout.setRefreshing(false);
        orderAdapter.setNewData(orders);
        if (orders.size() == 0) {
            orderAdapter.loadMoreEnd();
            orderAdapter.setEmptyView(emptyView);
        }
    }

    /**
     * In not-owner mode the add button is hidden and a row click opens the order detail.
     */
    @Override
    protected void onNotOwner() {
        addView.setVisibility(View.GONE);
        orderAdapter.setOnItemClickListener((adapter, view, position) -> openOrderDetail(adapter, view, position));
    }

    /**
     * The position indexes the adapter's data directly, and the Order is passed under its class
     * simple name.
     */
    private void openOrderDetail(BaseQuickAdapter adapter, View view, int position) {
        Order order = (Order) orderAdapter.getData().get(position);
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra(Order.class.getSimpleName(), order);
        startActivity(intent);
    }

    /**
     * Pick mode: tapping a row posts OrderChangeMessage code 52 with that order and closes this
     * screen.
     */
    @Override
    protected void onShowTypeTwo() {
        addView.setVisibility(View.GONE);
        orderAdapter.setOnItemClickListener((adapter, view, position) -> selectOrder(adapter, view, position));
    }

    private void selectOrder(BaseQuickAdapter adapter, View view, int position) {
        Order order = (Order) orderAdapter.getData().get(position);
        OrderChangeMessage m = new OrderChangeMessage(52, order);
        EventBus.getDefault().post(m);
        finish();
    }

    @Override
    protected void onOwner() {
        orderAdapter.setOnItemClickListener((adapter, view, position) -> openOrderDetailFromList(adapter, view, position));
    }

    private void openOrderDetailFromList(BaseQuickAdapter adapter, View view, int position) {
        Order order = (Order) orderAdapter.getData().get(position);
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra(Order.class.getSimpleName(), order);
        startActivity(intent);
    }

    /**
     * Codes 0, 55, 56 and 57 all refresh the list; any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OrderEvent(OrderChangeMessage event) {
        switch (event.getCode()) {
            case 0:
            case 55:
            case 56:
            case 57:
                presenter.refreshOrders();
                break;
        }
    }

    /**
     * The server-error view becomes the adapter's empty view and requests a refresh when tapped.
     */
    @Override
    public void showError() {
        serverAbnormalView.setOnClickListener((v) -> onServerAbnormalClick(v));
        orderAdapter.setEmptyView(serverAbnormalView);
    }

    private void onServerAbnormalClick(View v) {
        presenter.refreshOrders();
    }

    @Override
    public void setRefreshing(boolean state) {
        refreshLayout.setRefreshing(state);
    }

    @Override
    public void finishLoadMore(boolean flag) {
    }

    @Override
    public void showEmptyView(boolean enabled) {
    }

    @Override
    public void startRefresh() {
    }

    @Override
    public void stopRefresh() {

    }

    @Override
    public void enableLoadMore() {

    }
}
