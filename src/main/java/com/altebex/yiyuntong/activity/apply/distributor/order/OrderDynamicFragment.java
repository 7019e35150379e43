/*
 * Lists the follow-up dynamics of an order read from the fragment arguments, under a header
 * holding a step layout and an add icon. onViewCreated reads the order, calls dispatchShowType,
 * builds the DTCustDynamicAdapter with the empty view and the header, then fills it through
 * setDynamics. Tapping a row or the add icon opens the dynamic editor through ActivityNavigator
 * with the order's customer id, customer name and order id, passing the tapped dynamic or null.
 */
package com.altebex.yiyuntong.activity.apply.distributor.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.action.ActivityNavigator;
import com.altebex.yiyuntong.activity.apply.distributor.BaseDMSFragment;
import com.altebex.yiyuntong.adapter.DTCustDynamicAdapter;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.model.DisDynamic;

import java.util.List;

/*
* 跟进动态 Fragment
* */
public class OrderDynamicFragment extends BaseDMSFragment {

    private RecyclerView dynamicList;
    private DTCustDynamicAdapter dynamicAdapter;
    private DMSOrder order;
    private LinearLayout stepLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crm_cust_dynamic, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dynamicList = (RecyclerView) findView(R.id.rv_cust_dynamic_list);
        // The arguments must hold a serialized DMSOrder under its simple class name, and its
        // dynamics list must be non-null because setDynamics calls size on it.
        order = (DMSOrder) getArguments().getSerializable(DMSOrder.class.getSimpleName());
        List<DisDynamic> list = order.getDisDynamics();
        dispatchShowType();
        dynamicList.setLayoutManager(new LinearLayoutManager(getActivity()));
        dynamicAdapter = new DTCustDynamicAdapter(R.layout.item_crm_private_sea_cust_dynamic);
        dynamicAdapter.setEmptyView(emptyView);
        dynamicAdapter.setOnItemClickListener((adapter, v, position) -> onDynamicItemClick(adapter, v, position));
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_crm_head_private_sea_cust_dynamic, (ViewGroup) dynamicList.getParent(), false);
        dynamicAdapter.setHeaderView(headView);
        // Keeps the header shown together with the empty view, so the add icon stays reachable
        // when there are no dynamics.
        dynamicAdapter.setHeaderAndEmpty(true);
        stepLayout = headView.findViewById(R.id.ll_cust_dynamic_step);
        ImageView add = headView.findViewById(R.id.iv_cust_dynamic_add);
        add.setOnClickListener(v -> onAddDynamicClick(v));
        dynamicList.setAdapter(dynamicAdapter);
        // Must run after stepLayout and dynamicAdapter are assigned, since setDynamics uses both.
        setDynamics(list);
    }

    private void onDynamicItemClick(BaseQuickAdapter adapter, View v, int position) {
        DisDynamic dynamic = (DisDynamic) dynamicAdapter.getItem(position);
        new ActivityNavigator(getActivity()).openDTDynamicAdd(order.getCustid().longValue(), order.getCustname(), order.getOrderid().intValue(), 1, dynamic);
    }

    private void onAddDynamicClick(View v) {
        // Passing null instead of a dynamic opens the same editor for a new entry.
        new ActivityNavigator(getActivity()).openDTDynamicAdd(order.getCustid().longValue(), order.getCustname(), order.getOrderid().intValue(), 1, (DisDynamic) null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setDynamics(List<DisDynamic> list) {
        // INVISIBLE rather than GONE keeps the step layout's space, so the header height does not
        // change between empty and non-empty lists.
        if (list.size() == 0) {
            stepLayout.setVisibility(View.INVISIBLE);
        } else {
            stepLayout.setVisibility(View.VISIBLE);
        }
        // Replaces the whole adapter list with the given one.
        dynamicAdapter.setNewData(list);
    }
}
