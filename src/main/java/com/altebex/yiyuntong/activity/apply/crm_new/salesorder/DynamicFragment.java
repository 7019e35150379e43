/*
 * Lists the follow-up entries of one order for a chosen step, under a header with add and location
 * buttons. Loading starts only when the host calls setCurrentStep while the presenter is active,
 * or when an event-bus message with code 0, 2 or 50 arrives. Both paths load with the stored step.
 * Each result comes back through showDynamics, which builds the adapter and header on the first
 * call and then wires the header through dispatchShowType.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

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
import com.altebex.sdk.event.DynamicChangedMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.action.ActivityNavigator;
import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMFragment;
import com.altebex.yiyuntong.adapter.CRMCustDynamicAdapter;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.model.crm_new.CrmDynamicBean;
import com.altebex.yiyuntong.mvp.contract.CrmDynamicPageContract;
import com.altebex.yiyuntong.mvp.presenter3.CrmDynamicPagePresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 动态
 */
public class DynamicFragment extends BaseCRMFragment implements View.OnClickListener, CrmDynamicPageContract.View2 {

    private RecyclerView recyclerView;

    private CRMCustDynamicAdapter adapter;

    private CrmDynamicPageContract.Presenter presenter;

    private Order order;


    private ViewCallback dynamicHelper;

    private View headerView;

    private LinearLayout stepLayout;

    /**
     * The last step passed to setCurrentStep; reloads triggered by events reuse it.
     */
    private int currentStep;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crm_cust_dynamic, null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The guard keeps a recreated view from registering twice; onDestroy unregisters with the
        // same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        recyclerView = (RecyclerView) findView(R.id.rv_cust_dynamic_list);
        dynamicHelper = new ActivityNavigator(getActivity());

        // The Order argument, keyed by the class's simple name, is required, because every click
        // handler reads its ids and customer name.
        order = (Order) getArguments().getSerializable(Order.class.getSimpleName());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        presenter=new CrmDynamicPagePresenter<>(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void showDynamics(List<CrmDynamicBean> dynamicBeans) {
        if (adapter == null) {
            adapter = new CRMCustDynamicAdapter(R.layout.item_crm_private_sea_cust_dynamic);
            adapter.setEmptyView(emptyView);
            // The empty view and the header are both kept by setHeaderAndEmpty(true), so the add
            // button stays reachable when there are no entries.
            adapter.addData(dynamicBeans);
            adapter.setOnItemClickListener(this::onItemClick);
            recyclerView.setAdapter(adapter);
            adapter.setHeaderAndEmpty(true);
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_crm_head_private_sea_cust_dynamic, (ViewGroup) recyclerView.getParent(), false);
            adapter.setHeaderView(headerView);
        } else {
            adapter.replaceData(dynamicBeans);
        }

        // Runs on every result, after headerView exists, because the overridden dispatchShowType
        // looks up the header's views; before the first result headerView is still null.
        dispatchShowType();

        // The header's step row is hidden when the list is empty, but its space is kept.
        if (dynamicBeans.size() == 0) {
            stepLayout.setVisibility(View.INVISIBLE);
        } else {
            stepLayout.setVisibility(View.VISIBLE);
        }

    }

    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        CrmDynamicBean dynamic = (CrmDynamicBean) adapter.getData().get(position);
        ActivityNavigator navigator = new ActivityNavigator(getActivity());
        // Opens the tapped entry with mode 1; onAddClick uses the same mode with a null entry.
        navigator.openCustDynamicAdd(order.getCustId(), order.getCustomerName(), order.getOrderId(),
                1, dynamic);
    }

    @Override
    protected void dispatchShowType() {
        super.dispatchShowType();
        // stepLayout is assigned here, which is why showDynamics only sets its visibility after
        // this call.
        stepLayout = headerView.findViewById(R.id.ll_cust_dynamic_step);
        ImageView addDynamic = headerView.findViewById(R.id.iv_cust_dynamic_add);
        addDynamic.setOnClickListener(this::onAddClick);
        ImageView removeDynamic = headerView.findViewById(R.id.iv_dynamic_location);
        removeDynamic.setVisibility(View.VISIBLE);
        removeDynamic.setOnClickListener(this::onRemoveClick);
    }

    private void onAddClick(View view) {
        dynamicHelper.openCustDynamicAdd(order.getCustId(), order.getCustomerName(), order.getOrderId(), 1, (CrmDynamicBean) null);
    }

    private void onRemoveClick(View view) {
        // Passes getCustomerId, while the add and edit paths pass getCustId.
        dynamicHelper.openCustDynamicLocation(order.getCustomerId(), order.getCustomerName(), order.getOrderId(), 1, null);
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
        // Without an active presenter the step is only stored and nothing loads.
        if(presenter.isActive()){
            presenter.loadDynamics(currentStep);
        }
    }

    @Override
    public void onClick(View v) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dynamicEvent(DynamicChangedMessage message) {
        int type = message.getCode();
        // Messages with any other code are ignored.
        if (type == 0 || type == 2 || type == 50) {
            presenter.loadDynamics(currentStep);
        }
    }

    @Override
    protected void onNotOwner() {
        // For non-owners the header's operation area is made INVISIBLE, so its layout space is
        // kept.
        View mapLayout = headerView.findViewById(R.id.v_operation);
        mapLayout.setVisibility(View.INVISIBLE);
    }
}
