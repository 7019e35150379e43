/*
 * Lists distributor orders in a pull-to-refresh RecyclerView backed by OrderPagePresenter. The
 * presenter is created and the first load starts in onActivityCreated. showOrders builds a new
 * adapter on each full load, appendOrders replaces the adapter's data, and showSearchOrders adds a
 * page and ends load-more when a page comes back empty. Tapping a row opens that order's detail
 * screen.
 */
package com.altebex.yiyuntong.activity.apply.distributor.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.action.ActivityNavigator;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.mvp.contract2.OrderListContract;
import com.altebex.yiyuntong.mvp.presenter4.OrderPagePresenter;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.List;

public class DMSOrderFragment extends BaseFragment implements OrderListContract.OrderListView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private OrderListContract.OrderListPresenter presenter;
    private OrderListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dms_order, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.srl_order);
        recyclerView = (RecyclerView) findView(R.id.rv_order);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL));
        // A pull-to-refresh gesture calls the presenter's loadMoreOrders through refreshOrders.
        refreshLayout.setOnRefreshListener(this::refreshOrders);
        presenter = new OrderPagePresenter<>(this);
        presenter.loadOrders();
    }

    private void refreshOrders() {
        presenter.loadMoreOrders();
    }

    @Override
    public void showOrders(List<DMSOrder> orders) {
        // A new adapter is built on every call, so the click and load-more listeners are attached
        // again each time. An empty list shows the inherited emptyView.
        adapter = new OrderListAdapter(R.layout.adapter_order_list, orders);
        adapter.setOnItemClickListener(this::onOrderItemClick);
        adapter.setOnLoadMoreListener(this::loadMoreOrders, recyclerView);
        recyclerView.setAdapter(adapter);
        if (orders.size() == 0) {
            adapter.setEmptyView(emptyView);
        }
    }

    private void onOrderItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The row is read from this.adapter's data by position, not from the adapter passed to the
        // listener.
        DMSOrder order = (DMSOrder) this.adapter.getData().get(position);
        new ActivityNavigator(getActivity()).openDmsOrderDetail(order);
    }

    private void loadMoreOrders() {
        // The adapter's load-more callback ends up in the presenter's refreshOrders.
        presenter.refreshOrders();
    }

    @Override
    public void appendOrders(List<DMSOrder> orders) {
        // Needs showOrders to have run first, because adapter is null until then.
        // disableLoadMoreIfNotFullPage turns load-more off when the items do not fill the list.
        adapter.replaceData(orders);
        adapter.disableLoadMoreIfNotFullPage();
        if (orders.size() == 0) {
            adapter.setEmptyView(emptyView);
        }
    }

    public void reloadOrders() {
        // The guard covers calls made before onActivityCreated has created the presenter.
        if (presenter != null) {
            presenter.loadMoreOrders();
        }
    }

    @Override
    public void finishLoadMore(boolean loading) {

    }

    @Override
    public void showEmptyView(boolean show) {

    }

    @Override
    public void showSearchOrders(List<DMSOrder> orders) {
        // Each page is appended and the loading footer is finished; an empty page marks the end so
        // that load-more stops firing.
        adapter.addData(orders);
        adapter.loadMoreComplete();
        if (orders.size() == 0) {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void startRefresh() {

    }

    @Override
    public void stopRefresh() {

    }

    @Override
    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void showError() {

    }

    @Override
    public void enableLoadMore() {

    }
}
