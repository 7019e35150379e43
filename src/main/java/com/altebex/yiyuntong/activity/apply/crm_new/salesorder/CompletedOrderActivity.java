/*
 * Lets the user pick a sales order from a searchable list and hands the choice back through the
 * event bus. onCreate builds the list and a search header, then asks the presenter for orders.
 * showOrders creates the adapter on the first answer and only swaps its data after that. A search
 * sends the typed text to the same presenter, whose answer comes back through showOrders, and
 * tapping a row posts that order and closes the page.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.OrderChangeMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.mvp.contract.OrderListContract;
import com.altebex.yiyuntong.mvp.presenter3.SearchListPresenter;
import com.altebex.yiyuntong.widget.SearchEditText;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择销售订单
 */
public class CompletedOrderActivity extends BaseCRMActivity implements OrderListContract.View2 {

    private RecyclerView recyclerView;

    private View searchView;

    private SearchEditText searchEdit;

    private OrderListContract.Presenter presenter;
    private CompletedOrderAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completed_order);
        showReturnButton();
        setPageTitle("销售订单");
        recyclerView = (RecyclerView) findViewById(R.id.rv_order);
        // The search box is inflated without a parent and later added as the adapter's header, so
        // it scrolls with the list.
        searchView = LayoutInflater.from(this).inflate(R.layout.view_search_edittext, null);
        searchEdit = (SearchEditText) searchView.findViewById(R.id.search_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, 0));
        presenter=new SearchListPresenter<>(this);
        presenter.loadOrders();
    }

    @Override
    protected void onNotOwner() {

    }

    @Override
    public void showOrders(List<Order> orderList) {
        if (adapter == null) {
            adapter = new CompletedOrderAdapter(R.layout.adapter_order_list, orderList);
            adapter.addHeaderView(searchView);
            // Keeps the search header visible while the empty view shows, so the user can search
            // again after a result with no orders.
            adapter.setHeaderAndEmpty(true);
            adapter.setOnItemClickListener(this::onItemClick);
            // The search listener is attached only here, together with the adapter, so searching
            // becomes possible once the first result has arrived.
            searchEdit.setOnSearchClickListener(this::onSearchClick);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.replaceData(orderList);
        }
        // The empty view from the base class is set only when a result has no orders; the adapter
        // shows it only while its data is empty.
        if (orderList.size() == 0) {
            adapter.setEmptyView(emptyView);
        }
    }

    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The order is read back from the adapter's current data, which holds the latest search
        // result rather than the first list.
        Order order = (Order) adapter.getData().get(position);
        OrderChangeMessage event = new OrderChangeMessage(52, order);
        // The chosen order travels in an OrderChangeMessage with code 52, and the page finishes
        // right after posting it.
        EventBus.getDefault().post(event);
        finish();
    }

    private void onSearchClick(View view) {
        presenter.loadOrders(searchEdit.getText().toString());
    }
}
