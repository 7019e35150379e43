/*
 * Lists one customer's visit records inside the host DTCustomerDetailActivity, with a header that
 * holds a step indicator and an add button. Tapping a record or the add button opens
 * DTDynamicAddActivity for this customer, with module 0 and the customer id as task id, under one
 * request code. The host pushes data in through setDetail, which replaces the list and decides
 * whether the toolbar scrolls away. An OK result from that screen asks the host to refresh and
 * marks the host's own result as OK.
 */
package com.altebex.yiyuntong.activity.apply.distributor.customer;

import android.app.Activity;
import android.content.Intent;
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
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.adapter.DTCustDynamicAdapter;
import com.altebex.yiyuntong.model.DisCustDetail;
import com.altebex.yiyuntong.model.DisCustMore;
import com.altebex.yiyuntong.model.DisDynamic;
import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

/**
 * 动态
 */
public class DTDynamicFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private DTCustDynamicAdapter adapter;
    private LinearLayout stepLayout;

    /**
     * Cast from getActivity, so this fragment works only inside DTCustomerDetailActivity.
     */
    private DTCustomerDetailActivity activity;

    /**
     * Stays null until setDetail runs. Both click handlers read it to build the launch intent.
     */
    private DisCustMore cust;

    public static DTDynamicFragment newInstance() {
        return new DTDynamicFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crm_cust_dynamic, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActivity();
        // initView must run before setDetail, because setDetail uses adapter and stepLayout.
        initView();
    }

    private void initActivity() {
        activity = (DTCustomerDetailActivity) getActivity();
    }

    private void initView() {
        recyclerView = (RecyclerView) findView(R.id.rv_cust_dynamic_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new DTCustDynamicAdapter(R.layout.item_crm_private_sea_cust_dynamic);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(emptyView);
        // Keeps the header on screen while the empty view is shown, so the add button stays
        // reachable when there are no records.
        adapter.setHeaderAndEmpty(true);
        adapter.setOnItemClickListener(this::onItemClick);

        // 页头
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_crm_head_private_sea_cust_dynamic, (ViewGroup) recyclerView.getParent(), false);
        adapter.setHeaderView(headView);
        stepLayout = headView.findViewById(R.id.ll_cust_dynamic_step);
        ImageView addImg = headView.findViewById(R.id.iv_cust_dynamic_add);
        addImg.setOnClickListener(this::onAddClick);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        DisDynamic dynamic = (DisDynamic) this.adapter.getItem(position);
        // Passing the tapped record opens the screen in read-only detail mode. The extras match
        // those in onAddClick.
        Intent intent = DTDynamicAddActivity.newIntent(getActivity(), cust, dynamic);
        //模块
        intent.putExtra("dynamicBelong", 0);
        //任务编码
        intent.putExtra("dynamicTaskId", cust.getCustid());
        // The request code 56 is shared with onAddClick and checked in onActivityResult.
        startActivityForResult(intent, 56);
    }

    private void onAddClick(View view) {
        Intent intent = DTDynamicAddActivity.newIntent(getActivity(), cust, null);
        //模块
        intent.putExtra("dynamicBelong", 0);
        //任务编码
        intent.putExtra("dynamicTaskId", cust.getCustid());
        startActivityForResult(intent, 56);
    }

    /**
     * For example, an empty record list makes the step line INVISIBLE, so it keeps its space, and
     * updateAppBarScroll then pins the toolbar.
     */
    public void setDetail(DisCustDetail detail) {
        cust = detail.getCust();
        List<DisDynamic> dynamics = detail.getDisDynamics();

        if (dynamics.size() == 0) {
            stepLayout.setVisibility(View.INVISIBLE);
        } else {
            stepLayout.setVisibility(View.VISIBLE);
        }
        adapter.setNewData(dynamics);
        updateAppBarScroll();
    }

    private void updateAppBarScroll() {
        ViewPager vp = activity.findViewById(R.id.vp_customer_page);
        // Applies only while the pager shows the first page; on other pages the toolbar flags are
        // left as they are.
        if (vp.getCurrentItem() == 0) {
            // 无动态时标题栏不随列表滚动
            AppBarLayout abLayout = activity.findViewById(R.id.app_bar_layout);
            View toolbar = abLayout.getChildAt(0);
            AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            // With no records the toolbar gets no scroll flags and stays fixed. Otherwise
            // SCROLL_FLAG_SCROLL lets it scroll off with the list. setLayoutParams below applies
            // the change.
            if (adapter.getData().size() == 0) {
                lp.setScrollFlags(0);
            } else {
                lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            }
            toolbar.setLayoutParams(lp);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 56) {
            activity.refreshCustomer();
            // Passes the OK result up, so the screen that opened the customer detail also learns
            // the data changed.
            activity.setResult(Activity.RESULT_OK);
        }
    }
}
