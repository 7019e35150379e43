/*
 * Shows a customer's sales orders as a list inside the customer detail pager, with a header that
 * holds an add button when the viewing user owns the record. The host detail activity pushes data
 * in through bindDetail. That call replaces the list, keeps the customer for the add screen, sets
 * the app bar scroll behaviour and may drop the header depending on the duty user's invited value.
 * The adapter is only built in initViews, which onActivityCreated runs, so bindDetail before that
 * point meets a null orderAdapter. Tapping a row opens that order's detail, and tapping the add
 * icon opens the order form with the stored customer.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.officialclient;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CRMBaseDetailActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.OrderAddActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.OrderDetailActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.OrderListAdapter;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.model.crm_new.CRMCustDetailData;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 客户详情 — 订单 TAB
 */
public class CustSaleOrderFragment extends BaseFragment {
    /**
     * Host screen, read in updateAppBarScroll to reach the pager and app bar.
     */
    private CRMBaseDetailActivity activity;

    private RecyclerView orderRecycler;
    private OrderListAdapter orderAdapter;
    /**
     * Null until bindDetail runs, and openAddOrder passes whatever is held here.
     */
    private CRMCustomerData customer;

    private View headerView;

    /** 用户数据的 userid 与登录用户 id 不一致时为 true，此时不显示新增入口 */
    protected boolean notOwner = false;

    /**
     * Only the initial backing list given to the adapter. bindDetail hands the adapter a new list,
     * so reads go through orderAdapter.getData() instead.
     */
    private List<Order> orders = new ArrayList<>();

    public static CustSaleOrderFragment newInstance() {
        return new CustSaleOrderFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.altebex.yiyuntong.R.layout.fragment_crm_cust_sale_order, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindActivity();
        initViews();
    }

    protected void updateNotOwner() {
        // Compares the userid of the session's user data with the logged-in user id; any mismatch
        // hides the add header in initViews.
        notOwner = !UserSession.getInstance().getUserData().getUserid().equals(UserSession.getInstance().getLoginUserId());
    }

    private void bindActivity() {
        // The cast ties this fragment to CRMBaseDetailActivity hosts; any other host throws
        // ClassCastException here.
        activity = (CRMBaseDetailActivity) getActivity();
    }

    private void initViews() {
        orderRecycler = (RecyclerView) findView(R.id.rv_cust_sale_order_list);
        // Must run before the header check below, since notOwner decides whether the header is
        // built at all.
        updateNotOwner();

        orderRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        orderRecycler.addItemDecoration(new RecycleViewDivider(getActivity(), 0));
        orderAdapter = new OrderListAdapter(com.altebex.yiyuntong.R.layout.adapter_order_list, orders);
        orderRecycler.setAdapter(orderAdapter);

        // emptyView comes from BaseFragment and shows while the order list is empty.
        orderAdapter.setEmptyView(emptyView);
        if (!notOwner) {
            // Lets the header stay visible together with the empty view, so an owner with no
            // orders can still reach the add button.
            orderAdapter.setHeaderAndEmpty(true);
            // Inflated against the list's parent for layout params only (attachToRoot false),
            // because the adapter attaches it as a header.
            headerView = LayoutInflater.from(getActivity()).inflate(com.altebex.yiyuntong.R.layout.layout_crm_head_private_sea_cust_dynamic,
                    (ViewGroup) orderRecycler.getParent(), false);
            orderAdapter.setHeaderView(headerView);
            ((ImageView) headerView.findViewById(R.id.iv_cust_dynamic_add)).setOnClickListener(this::onAddClick);
        }

        orderAdapter.setOnItemClickListener(this::onOrderItemClick);
    }

    private void onAddClick(View view) {
        openAddOrder();
    }

    private void onOrderItemClick(BaseQuickAdapter adapter, View view, int position) {
        openOrderDetail(position);
    }

    private void openAddOrder() {
        Intent intent = new Intent(getActivity(), OrderAddActivity.class);
        intent.putExtra(CRMCustomerData.class.getSimpleName(), customer);
        startActivity(intent);
    }

    private void openOrderDetail(int position) {
        // Reads from the adapter's current data, which bindDetail replaced, not from the initial
        // field list.
        Order order = orderAdapter.getData().get(position);
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        intent.putExtra(Order.class.getSimpleName(), order);
        startActivity(intent);
    }

    public void bindDetail(CRMCustDetailData crmCustDetailData) {
        List<Order> orders = crmCustDetailData.getCrmOrderList();
        CRMCustomerData customer = crmCustDetailData.getCustomer();
        orderAdapter.setNewData(orders);
        this.customer = customer;
        // Runs after setNewData because it checks the adapter's new item count.
        updateAppBarScroll();
        // For an invited value of 2 or 3 the add entry is withdrawn. With 3 orders the header is
        // removed. With none, header-with-empty is turned off, so only the empty view shows.
        // Integer.valueOf parses the string value, so a non-numeric value throws here.
        boolean flag = Integer.valueOf(crmCustDetailData.getCrmDutyUser().getInvited()) == 2;
        boolean flag1 = Integer.valueOf(crmCustDetailData.getCrmDutyUser().getInvited()) == 3;
        if (flag || flag1) {
            if (orders != null && orders.size() > 0) {
                orderAdapter.removeHeaderView(headerView);
            } else {
                orderAdapter.setHeaderAndEmpty(false);
            }
        }
    }

    private void updateAppBarScroll() {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_customer_page);
        // Only acts when the order tab (index 1) is showing; on other tabs the detail activity's
        // page listener sets the flags when the user switches.
        if (pager.getCurrentItem() == 1) {
            AppBarLayout appBarLayout = (AppBarLayout) activity.findViewById(R.id.app_bar_layout);
            View content = appBarLayout.getChildAt(0);
            AppBarLayout.LayoutParams contentParams = (AppBarLayout.LayoutParams) content.getLayoutParams();
            // Scroll flags 0 pin the app bar content so an empty list cannot scroll the header
            // away; SCROLL_FLAG_SCROLL lets it collapse over a non-empty list.
            if (orderAdapter.getData().size() == 0) {
                contentParams.setScrollFlags(0);
            } else {
                contentParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            }
            content.setLayoutParams(contentParams);
        }
    }
}
