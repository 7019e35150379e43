/*
 * Hosts the order-status timeline. It reads the Order from its arguments, pairs it with the
 * sales-order step flow from the user session's CRM data, and binds both to an OrderStatusAdapter
 * in a vertical list. Tapping a recorded sales step opens ApprovalRecordsActivity with that step
 * and the order. An order-change event with code 0 closes the host activity.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altebex.sdk.event.OrderChangeMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.model.crm_new.SalesOrderStep;
import com.altebex.yiyuntong.model.crm_new.ServiceOrderStep;
import com.altebex.yiyuntong.session.UserSession;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderStatusFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private OrderStatusAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_status, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the two calls stay paired across these
        // lifecycle methods.
        EventBus.getDefault().register(this);
        recyclerView = (RecyclerView) findView(R.id.rv_order_status);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The arguments must carry the Order under its class simple name; the same key is used for
        // the extra passed on when a step is tapped.
        Order order = (Order) getArguments().getSerializable(Order.class.getSimpleName());
        List<SalesOrderStep> salesOrderFlow = UserSession.getInstance().getCrmData().getSalesOrderFlow();
        // The adapter is created with a raw type; while rows are bound, the steps of the session's
        // flow list get status codes written onto them.
        adapter = new OrderStatusAdapter(R.layout.adapter_order_status, salesOrderFlow, order, new OrderStatusAdapter.StepListener() {
            @Override
            public void onSalesStep(SalesOrderStep step) {
                Intent intent = new Intent(getContext(), ApprovalRecordsActivity.class);
                intent.putExtra(SalesOrderStep.class.getSimpleName(), step);
                intent.putExtra(Order.class.getSimpleName(), order);
                startActivity(intent);
            }

            @Override
            public void onServiceStep(ServiceOrderStep step) {
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderEvent(OrderChangeMessage event) {
        // Only code 0 closes the host activity; other codes are ignored here.
        if (event.getCode() == 0) {
            getActivity().finish();
        }
    }
}
