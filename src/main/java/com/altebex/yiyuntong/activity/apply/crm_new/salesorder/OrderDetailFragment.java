/*
 * Shows an order's detail lines in a list with a total, and opens OrderAddDetailActivity to add,
 * edit or view a line with a showType extra chosen by the mode. In modes 3 and 4, the lines and
 * the total come from the Order in the fragment arguments. After that, OrderChangeMessage codes
 * 55, 56 and 57 append, remove or replace a line and recompute the total as the sum of each line's
 * actual money. The activity reads the current lines through getDetails when saving or submitting.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.OrderChangeMessage;
import com.altebex.sdk.util.PhoneUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMFragment;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.model.OrderDetail;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <pre>
 *     desc   : 订单明细
 * </pre>
 */
public class OrderDetailFragment extends BaseCRMFragment {
    private RecyclerView detailList;
    private TextView totalPriceView;
    private OrderDetailAdapter adapter;
    /**
     * Set only by loadOrderData, so it stays null in mode one, whose add click sends no order.
     */
    private Order order;
    private View addDetailView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregistering in onDestroy, so events reach this
        // fragment for its whole lifetime, even before its view exists.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_detail, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addDetailView = findView(R.id.v_add_detail);
        detailList = (RecyclerView) findView(R.id.rv_order_details);
        totalPriceView = (TextView) findView(R.id.tv_total_price);
        detailList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with an empty list, so getDetails returns an empty list rather than null before
        // any order is loaded.
        adapter = new OrderDetailAdapter(R.layout.adapter_order_detail, new ArrayList<>());
        detailList.setAdapter(adapter);
        // Dispatching comes last because the mode handlers use addDetailView and the adapter found
        // above.
        dispatchShowType();
    }

    @Override
    protected void onNotOwner() {

    }

    @Override
    protected void onShowTypeOne() {
        // Mode one adds with showType 1 and no order, and views a tapped line with showType 3 plus
        // its position.
        addDetailView.setOnClickListener(this::onAddClick);
        adapter.setOnItemClickListener(this::onDetailViewClick);

    }

    @Override
    protected void onShowTypeThree() {
        // Rows are loaded before the click handlers are attached.
        loadOrderData();
        addDetailView.setOnClickListener(this::onAddDetailClick);
        adapter.setOnItemClickListener(this::onDetailEditClick);
    }

    @Override
    protected void onShowTypeFour() {
        // Read-only mode hides the add button but still opens a tapped line with this fragment's
        // own showType.
        addDetailView.setVisibility(View.GONE);
        loadOrderData();
        adapter.setOnItemClickListener(this::onDetailClick);
    }

    private void onDetailClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getContext(), OrderAddDetailActivity.class);
        intent.putExtra("showType", showType);
        intent.putExtra(Order.class.getSimpleName(), order);
        OrderDetail detail = (OrderDetail) adapter.getData().get(position);
        intent.putExtra(OrderDetail.class.getSimpleName(), detail);
        startActivity(intent);
    }

    private void onAddDetailClick(View view) {
        Intent intent = new Intent(getContext(), OrderAddDetailActivity.class);
        // showType 50 opens the screen for adding a new line to this order.
        intent.putExtra("showType", 50);
        intent.putExtra(Order.class.getSimpleName(), order);
        startActivity(intent);
    }

    private void onDetailEditClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getContext(), OrderAddDetailActivity.class);
        // showType 51 opens the tapped line for editing, and its position is sent along because a
        // code 57 event replaces the line at a given index.
        intent.putExtra("showType", 51);
        intent.putExtra(Order.class.getSimpleName(), order);
        OrderDetail detail = (OrderDetail) adapter.getData().get(position);
        intent.putExtra(OrderDetail.class.getSimpleName(), detail);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    private void onAddClick(View view) {
        Intent intent = new Intent(getContext(), OrderAddDetailActivity.class);
        intent.putExtra("showType", 1);
        startActivity(intent);
    }

    private void onDetailViewClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getContext(), OrderAddDetailActivity.class);
        intent.putExtra(Order.class.getSimpleName(), order);
        intent.putExtra("showType", 3);
        OrderDetail detail = (OrderDetail) adapter.getData().get(position);
        intent.putExtra(OrderDetail.class.getSimpleName(), detail);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    private void loadOrderData() {
        // Reads the Order stored under its simple class name by the activity's initTabs.
        order = (Order) getArguments().getSerializable(Order.class.getSimpleName());
        adapter.replaceData(order.getOrderDetails());
        // The first total comes from the order's stored price. After any add, remove or replace,
        // it is recomputed from the lines instead.
        showTotalPrice(order.getOrderPrice());
    }

    @Override
    protected void dispatchShowType() {
        super.dispatchShowType();
    }

    private void showTotalPrice(float totalPrice) {
        totalPriceView.setText(String.valueOf(totalPrice) + PhoneUtils.formatMoney(totalPrice));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public float getTotalActualMoney() {
        // Sums the actual money of every line shown, which gives 0 for an empty list.
        float money = 0.f;
        List<OrderDetail> details = adapter.getData();
        for (OrderDetail orderDetail : details) {
            money += orderDetail.getActualMoney();
        }
        return money;
    }

    public List<OrderDetail> getDetails() {
        // Returns the adapter's data, so callers get the lines as currently shown after any
        // events.
        return adapter.getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OrderDetailEvent(OrderChangeMessage extendedMessage) {
        switch (extendedMessage.getCode()) {
            // Code 55 appends the OrderDetail carried in the bundle under its simple class name.
            case 55:
                Bundle bundle = extendedMessage.getBundle();
                OrderDetail detail = (OrderDetail) bundle.getSerializable(OrderDetail.class.getSimpleName());
                adapter.addData(detail);
                showTotalPrice(getTotalActualMoney());
                break;
            case 56:
                // Code 56 removes the line at the index carried in the message's extra.
                int position = extendedMessage.getExtra();
                adapter.remove(position);
                showTotalPrice(getTotalActualMoney());
                break;
            case 57:
                // Code 57 replaces the line at the extra's index with the payload, cast to
                // OrderDetail.
                position = extendedMessage.getExtra();
                Object o = extendedMessage.getPayload();
                adapter.setData(position, (OrderDetail) o);
                showTotalPrice(getTotalActualMoney());
                break;
            default:
                break;
        }
    }
}
