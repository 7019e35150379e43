/*
 * Shows the status steps of one order in a vertical list built by OrderStatusAdapter; the order
 * comes in the fragment arguments as a serialized DMSOrder, and tapping a step opens
 * ApprovalRecordsActivity for that order and step name.
 */
package com.altebex.yiyuntong.activity.apply.distributor.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.model.DMSOrder;

/**
 * 订单详情-状态详情
 */
public class OrderStatusFragment extends BaseFragment {
    private OrderStatusAdapter adapter;
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_status,null);
        return rootView;
    }

    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = (RecyclerView) findView(R.id.rv_order_status);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The arguments must hold the order under the DMSOrder simple class name; without
        // arguments getArguments() returns null and this line throws.
        DMSOrder order = (DMSOrder) getArguments().getSerializable(DMSOrder.class.getSimpleName());

        adapter = new OrderStatusAdapter(R.layout.adapter_order_status,order);
        adapter.setStepListener(new OrderStatusAdapter.StepClickListener() {
            @Override
            public void onStepClick(String statusName) {
                // The order is passed on under the same simple-class-name key, plus the tapped
                // step's name under "currentState".
                Intent intent = new Intent(getContext(),ApprovalRecordsActivity.class);
                intent.putExtra(DMSOrder.class.getSimpleName(),order);
                intent.putExtra("currentState",statusName);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);

    }

}
