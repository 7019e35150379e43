/*
 * Shows a customer's log entries as a sectioned list inside DTCustomerDetailActivity's ViewPager.
 * The host calls showDetail with a DisCustDetail. Each DisLog group becomes a header row followed
 * by its log rows, and the adapter is given that flat list. After each update, the first child of
 * the host's app bar is either made scrollable or pinned, depending on whether this is the page
 * showing and whether it has any rows.
 */
package com.altebex.yiyuntong.activity.apply.distributor.customer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.adapter.DTCustLogAdapter;
import com.altebex.yiyuntong.model.DisCustDetail;
import com.altebex.yiyuntong.model.DisCustLog;
import com.altebex.yiyuntong.model.DisCustLogSelection;
import com.altebex.yiyuntong.model.DisLog;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

public class DTLogFragment extends BaseFragment {

    private DTCustomerDetailActivity customerActivity;

    private DTCustLogAdapter logAdapter;
    private List<DisCustLogSelection> logSelections = new ArrayList<>();
    private RecyclerView logList;

    public static DTLogFragment newInstance() {
        return new DTLogFragment();
    }

    @Nullable
    @Override 
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment machinery adds the
        // view itself.
        return inflater.inflate(R.layout.fragment_crm_cust_log, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Both steps must finish before the host calls showDetail, which uses logAdapter and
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
        logList = (RecyclerView) findView(R.id.rv_cust_log_list);
        logList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Uses one layout for log rows and one for group headers, and starts from logSelections,
        // which is still empty here.
        logAdapter = new DTCustLogAdapter(R.layout.item_crm_cust_log, R.layout.item_crm_selection_head_cust_log, logSelections);
        logList.setAdapter(logAdapter);
        logAdapter.setEmptyView(emptyView);
    }

    public void showDetail(DisCustDetail customerDetail) {
        List<DisLog> disLogs = customerDetail.getDisLogs();
        logAdapter.setNewData(buildLogSelections(disLogs));

        updateAppBarScroll();
    }

    /**
     * 构建日志数据
     */
    private List<DisCustLogSelection> buildLogSelections(List<DisLog> disLogs) {
        // Flattens the groups in order. For example, groups with 3 and 0 logs give a header, 3
        // rows and another header, so 5 entries. An empty list of groups gives an empty result.
        List<DisCustLogSelection> selections = new ArrayList<>();
        for (DisLog disLog : disLogs) {
            // 日志分组标头
            selections.add(new DisCustLogSelection(true, disLog.getTitle()));
            for (DisCustLog log : disLog.getLogs()) {
                // 日志明细
                selections.add(new DisCustLogSelection(log));
            }
        }
        return selections;
    }

    /**
     * 更新AppBar伸缩
     */
    private void updateAppBarScroll() {
        ViewPager viewPager = customerActivity.findViewById(R.id.vp_customer_page);
        PagerAdapter adapter = viewPager.getAdapter();
        int currentItem = viewPager.getCurrentItem();
        // 日志数据放在最后<=>currentItem == count - 1
        if (currentItem == adapter.getCount() - 1) {
            AppBarLayout appBarLayout = customerActivity.findViewById(R.id.app_bar_layout);
            View scrollChild = appBarLayout.getChildAt(0);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) scrollChild.getLayoutParams();
            // Headers count toward this size, so any group makes the bar scrollable, even one with
            // no logs. Flag 0 pins the first child so it no longer scrolls off.
            if (logAdapter.getData().size() == 0) {
                params.setScrollFlags(0);
            } else {
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            }
            // Setting the params back is what makes the layout pick up the new flags.
            scrollChild.setLayoutParams(params);
        }
    }
}
