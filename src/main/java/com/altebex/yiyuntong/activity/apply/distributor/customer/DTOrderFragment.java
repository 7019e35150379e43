/*
 * Shows a customer's sales orders in a list inside DTCustomerDetailActivity's ViewPager, under a
 * header whose add icon opens DMSOrderAddActivity. The host calls showDetail, which stores the
 * DisCustDetail and replaces the list data. It then pins or frees the app bar's first child when
 * page 1 is the page showing. Tapping an order opens its detail screen. The add icon passes the
 * stored customer to the new-order screen, so it needs showDetail to have run first.
 */
package com.altebex.yiyuntong.activity.apply.distributor.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.util.DensityUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.action.ActivityNavigator;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.apply.distributor.order.DMSOrderAddActivity;
import com.altebex.yiyuntong.activity.apply.distributor.order.OrderListAdapter;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.model.DisCustDetail;
import com.altebex.yiyuntong.model.DisCustMore;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

public class DTOrderFragment extends BaseFragment {

    private DTCustomerDetailActivity customerActivity;

    private OrderListAdapter orderAdapter;
    private List<DMSOrder> orders = new ArrayList<>();
    private RecyclerView orderList;

    /**
     * Set only by showDetail, and read when the add icon is tapped.
     */
    private DisCustDetail customerDetail;

    public static DTOrderFragment newInstance() {
        return new DTOrderFragment();
    }

    @Nullable
    @Override 
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crm_cust_sale_order, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Both steps must finish before the host calls showDetail, which uses orderAdapter and
        // customerActivity.
        super.onActivityCreated(savedInstanceState);
        // 初始化活动
        initActivity();
        // 初始化列表
        initRecycler();
    }

    private void initActivity() {
        customerActivity = (DTCustomerDetailActivity) getActivity();
    }

    private void initRecycler() {
        orderList = (RecyclerView) findView(R.id.rv_cust_sale_order_list);
        orderList.setLayoutManager(new LinearLayoutManager(getActivity()));
        orderList.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL,
                DensityUtils.px2dp(getActivity(), DensityUtils.dp2px(getActivity(), 1.0F)),
                getResources().getColor(R.color.gray_DDDCDC)));

        orderAdapter = new OrderListAdapter(R.layout.adapter_order_list, orders);
        orderList.setAdapter(orderAdapter);
        orderAdapter.setEmptyView(emptyView);
        // Keeps the header visible alongside the empty view, so the add icon stays reachable when
        // there are no orders.
        orderAdapter.setHeaderAndEmpty(true);
        orderAdapter.setOnItemClickListener((adapter, view, position) -> onOrderItemClick(adapter, view, position));
        // 添加头部
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_crm_head_private_sea_cust_dynamic, (ViewGroup) orderList.getParent(), false);
        orderAdapter.setHeaderView(headView);
        headView.findViewById(R.id.iv_cust_dynamic_add).setOnClickListener(view -> onAddOrderClick(view));
    }

    /**
     * 销售订单点击
     */
    private void onOrderItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The click position indexes getData() without counting the header, so it maps straight to
        // an order.
        DMSOrder order = (DMSOrder) orderAdapter.getData().get(position);
        new ActivityNavigator(getActivity()).openDmsOrderDetail(order);
    }



    /**
     * 添加订单点击
     */
    private void onAddOrderClick(View view) {
        Intent intent = new Intent(getActivity(),DMSOrderAddActivity.class);
        // The extra key is DisCustMore's simple class name, and the value is the customer part of
        // the last detail shown.
        intent.putExtra(DisCustMore.class.getSimpleName(),customerDetail.getCust());
        startActivity(intent);
    }
    public void showDetail(DisCustDetail customerDetail) {
        this.customerDetail = customerDetail;
        List<DMSOrder> disOrders = customerDetail.getDisOrders();
        orderAdapter.setNewData(disOrders);

        updateAppBarScroll();
    }

    /**
     * 更新AppBar伸缩
     */
    private void updateAppBarScroll() {
        ViewPager viewPager = customerActivity.findViewById(R.id.vp_customer_page);
        int currentItem = viewPager.getCurrentItem();
        // Acts only while ViewPager page 1 is showing. An empty order list pins the first app bar
        // child with flag 0; otherwise the child scrolls away.
        if (currentItem == 1) {
            AppBarLayout appBarLayout = customerActivity.findViewById(R.id.app_bar_layout);
            View scrollChild = appBarLayout.getChildAt(0);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) scrollChild.getLayoutParams();
            if (orderAdapter.getData().size() == 0) {
                params.setScrollFlags(0);
            } else {
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            }
            // Reassigning the params makes the new flags take effect.
            scrollChild.setLayoutParams(params);
        }
    }
}
