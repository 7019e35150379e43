/*
 * Shows an order's detail lines in a list with a total amount, and opens OrderAddDetailActivity in
 * a mode that depends on the fragment's show type. onActivityCreated binds the views and the
 * adapter, then calls dispatchShowType; the onType1, onType3 and onType4 overrides wire the add
 * button and item clicks, and types 3 and 4 also load the order from the arguments. The fragment
 * is registered on EventBus from onCreate to onDestroy and changes its list when OrderEvent types
 * 55, 56 or 57 arrive, recomputing the total each time. getDetails and getTotalMoney expose the
 * current list to the host.
 */
package com.altebex.yiyuntong.activity.apply.distributor.order;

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
import com.altebex.sdk.event.model.OrderEvent;
import com.altebex.sdk.util.PhoneUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.BaseDMSFragment;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.model.DMSOrderDetail;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单明细 Fragment
 * */
public class OrderDetailFragment extends BaseDMSFragment {

    /**
     * Filled only by loadOrder, which in this file runs from onType3 and onType4; in type 1 it
     * stays null.
     */
    private DMSOrder order;
    private OrderDetailAdapter detailAdapter;
    private RecyclerView detailList;
    private TextView totalPriceView;
    private View addDetailView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, matching the unregister there;
        // OrderDetailEvent uses detailAdapter, which exists only after onActivityCreated.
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
        detailAdapter = new OrderDetailAdapter(R.layout.adapter_order_detail, new ArrayList<>());
        detailList.setAdapter(detailAdapter);
        // Called last because the type hooks use addDetailView and detailAdapter, which are set
        // just above.
        dispatchShowType();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onType1() {
        // Type 1: the add button opens the editor with showType 1 and no order; a tapped row opens
        // with showType 3, the row's detail and its position.
        addDetailView.setOnClickListener(v->onCreateDetailClick(v));
        detailAdapter.setOnItemClickListener((adapter,v,position)->onReviewItemClick(adapter, v, position));
    }

    @Override
    protected void onType3() {
        // The list is filled from the arguments before the listeners are attached.
        loadOrder();
        addDetailView.setOnClickListener(v->onAddDetailClick(v));
        detailAdapter.setOnItemClickListener((adapter,v,position)->onEditItemClick(adapter, v, position));
    }

    @Override
    protected void onType4() {
        // Type 4 hides the add button; rows open with the fragment's own showType and no position
        // extra.
        addDetailView.setVisibility(View.GONE);
        loadOrder();
        detailAdapter.setOnItemClickListener((adapter,v,position)->onDetailItemClick(adapter,v, position));
    }


    private void onCreateDetailClick(View v){
        Intent intent = new Intent(getContext(), OrderAddDetailActivity.class);
        intent.putExtra("showType", 1);
        startActivity(intent);
    }

    private void onReviewItemClick(BaseQuickAdapter adapter, View view, int position){
        Intent intent = new Intent(getContext(), OrderAddDetailActivity.class);
        intent.putExtra(DMSOrder.class.getSimpleName(), order);
        intent.putExtra("showType", 3);
        DMSOrderDetail detail = (DMSOrderDetail) adapter.getData().get(position);
        intent.putExtra(DMSOrderDetail.class.getSimpleName(), detail);
        // The row position travels with the intent; events 56 and 57 address rows by position.
        intent.putExtra("position",position);
        startActivity(intent);
    }

    private void onAddDetailClick(View v){
        Intent intent = new Intent(getContext(), OrderAddDetailActivity.class);
        intent.putExtra("showType", 50);
        intent.putExtra(DMSOrder.class.getSimpleName(), order);
        startActivity(intent);
    }

    private void onEditItemClick(BaseQuickAdapter adapter, View view, int position){
        Intent intent = new Intent(getContext(), OrderAddDetailActivity.class);
        intent.putExtra("showType", 51);
        intent.putExtra(DMSOrder.class.getSimpleName(), order);
        DMSOrderDetail detail = (DMSOrderDetail) adapter.getData().get(position);
        intent.putExtra(DMSOrderDetail.class.getSimpleName(), detail);
        intent.putExtra("position",position);
        startActivity(intent);
    }

    private void onDetailItemClick(BaseQuickAdapter adapter, View view, int position){
        Intent intent = new Intent(getContext(), OrderAddDetailActivity.class);
        intent.putExtra("showType", showType);
        intent.putExtra(DMSOrder.class.getSimpleName(), order);
        DMSOrderDetail detail = (DMSOrderDetail) adapter.getData().get(position);
        intent.putExtra(DMSOrderDetail.class.getSimpleName(), detail);
        startActivity(intent);
    }

    /*
    * 加载订单
    * */
    private void loadOrder() {
        // The arguments must carry a serialized DMSOrder keyed by its simple class name; without
        // it order is null and the next line throws.
        order = (DMSOrder) getArguments().getSerializable(DMSOrder.class.getSimpleName());
        detailAdapter.replaceData(order.getOrderDetails());
        // The first total comes from the order's own money field; after any event it is recomputed
        // from the details' totalmoney instead.
        showTotalPrice(order.getMoney().floatValue());
    }

    private void showTotalPrice(float totalPrice){
        // Shows the raw float followed by PhoneUtils.formatAmount of the same value.
        totalPriceView.setText(String.valueOf(totalPrice) + PhoneUtils.formatAmount(totalPrice));
    }

    /*
    * 获取总金额
    * */
    public float getTotalMoney(){
        // Sums each detail's totalmoney as a float; an empty list gives 0, and details of 100.5
        // and 200 give 300.5.
        float totalMoney = 0f;
        for (DMSOrderDetail detail:detailAdapter.getData()) {
            totalMoney += detail.getTotalmoney();
        }
        return totalMoney;
    }

    public List<DMSOrderDetail> getDetails(){
        // Returns the adapter's backing list itself, not a copy, so later adds, removes and edits
        // show up in it.
        return detailAdapter.getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OrderDetailEvent(OrderEvent event) {
        // Event types other than 55, 56 and 57 are ignored.
        switch (event.getType()) {
            case 55: //新增订单明细
                // Type 55 appends the detail stored in the event bundle under the key
                // "DMSOrderDetail".
                detailAdapter.addData((DMSOrderDetail) event.getBundle().getSerializable(DMSOrderDetail.class.getSimpleName()));
                showTotalPrice(getTotalMoney());
                break;
            case 56: //删除订单明细
                // Type 56 removes the row at the event position; type 57 below replaces the row at
                // that position with the event data.
                detailAdapter.remove(event.getPosition());
                showTotalPrice(getTotalMoney());
                break;
            case 57: //编辑订单明细
                detailAdapter.setData(event.getPosition(), (DMSOrderDetail) event.getData());
                showTotalPrice(getTotalMoney());
                break;
            default:
                break;
        }
    }
}
