/*
 * Searches orders by keyword and lists the results with paging. Each non-empty keyword from the
 * search view goes to the presenter's searchOrders; a fresh result arrives in showOrders, and
 * further pages, requested by the adapter's load-more callback through loadOrders, arrive in
 * appendOrders. The adapter is created on the first result and later results only replace its
 * data. Tapping an order opens its detail through the navigator.
 */
package com.altebex.yiyuntong.activity.apply.distributor.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.mvp.contract2.OrderListSimpleContract;
import com.altebex.yiyuntong.mvp.presenter4.OrderSearchPresenter;
import com.altebex.yiyuntong.widget.OCSearchView;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.List;

public class OrderSearchActivity extends BaseActivity implements View.OnClickListener, OrderListSimpleContract.OrderListSimpleView {

    private OCSearchView searchView;
    private RecyclerView orderList;
    private OrderSearchAdapter searchAdapter;
    private OrderListSimpleContract.OrderListSimplePresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dms_order_search);
        orderList = findViewById(R.id.rv_order);
        searchView = findViewById(R.id.sv_search);
        orderList.setLayoutManager(new LinearLayoutManager(this));
        orderList.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL));
        searchView.setOnOperationListener(text -> onKeywordChanged(text));
        presenter = new OrderSearchPresenter<>(this);
    }

    @Override
    public void onClick(View v) {
    }

    private void onKeywordChanged(String key) {
        // An empty keyword only hides the delete control; it starts no search and leaves the
        // current results in place.
        if (TextUtils.isEmpty(key)) {
            findViewById(R.id.text_del).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.text_del).setVisibility(View.VISIBLE);
            presenter.searchOrders(key);
        }
    }

    @Override
    public void showOrders(List<DMSOrder> orders) {
        if (searchAdapter == null) {
            // Created lazily on the first result; the highlight keyword is read from the search
            // view at this moment and kept by the adapter.
            searchAdapter = new OrderSearchAdapter(R.layout.adapter_order_list, orders, searchView.getText());
            searchAdapter.setOnItemClickListener((adapter, v, position) -> onOrderItemClick(adapter, v, position));
            // Passing orderList binds the load-more trigger to that RecyclerView's scrolling.
            searchAdapter.setOnLoadMoreListener(() -> loadMoreOrders(), orderList);
            orderList.setAdapter(searchAdapter);
        } else {
            searchAdapter.replaceData(orders);
        }
        if (orders.size() == 0) {
            // The empty view is attached only once a result comes back empty; it then stays on the
            // adapter.
            searchAdapter.setEmptyView(emptyView);
        }
    }

    private void onOrderItemClick(BaseQuickAdapter adapter, View view, int position) {
        DMSOrder order = (DMSOrder) searchAdapter.getData().get(position);
        navigator.openDmsOrderDetail(order);
    }

    private void loadMoreOrders() {
        presenter.loadOrders();
    }

    @Override
    public void appendOrders(List<DMSOrder> orders) {
        searchAdapter.addData(orders);
        // The running load is completed first; an empty page then marks the end so no more pages
        // are requested.
        searchAdapter.loadMoreComplete();
        if (orders.size() == 0) {
            searchAdapter.loadMoreEnd();
        }
    }
}
