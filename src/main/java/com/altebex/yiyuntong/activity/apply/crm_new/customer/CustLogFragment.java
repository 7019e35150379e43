/*
 * Shows a customer's log entries grouped by month in a sectioned list inside the customer detail
 * page, whose host must be a CRMBaseDetailActivity. showData takes a CRMCustDetailData, flattens
 * each month into a header item followed by that month's logs, and gives the result to the
 * adapter. After that, if the log tab is the pager's current page, it decides whether the page's
 * top bar scrolls away or stays fixed, based on whether any log items were shown.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.customer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.adapter.CRMCustLogAdapter;
import com.altebex.yiyuntong.model.crm_new.CRMCustDetailData;
import com.altebex.yiyuntong.model.crm_new.CrmCustLogsBean;
import com.altebex.yiyuntong.model.crm_new.CrmCustLogsBeanByMonth;
import com.altebex.yiyuntong.model.crm_new.CrmCustLogsBeanSelection;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

public class CustLogFragment extends BaseFragment {

    private CRMCustLogAdapter logAdapter;


    private RecyclerView logList;


    /**
     * Takes no arguments; all content arrives later through showData.
     */
    public static CustLogFragment newInstance() {
        CustLogFragment fragment = new CustLogFragment();
        return fragment;
    }


    /**
     * Starts empty and is handed to the adapter at creation; showData replaces the adapter's data
     * with a newly built list.
     */
    private List<CrmCustLogsBeanSelection> logItems = new ArrayList<>();

    private CRMBaseDetailActivity detailActivity;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crm_cust_log, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host is bound before the list is set up, and showData relies on both: called
        // earlier, it would find logAdapter and detailActivity still null.
        bindActivity();
        setupList();
    }

    private void bindActivity() {
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        detailActivity = (CRMBaseDetailActivity) getActivity();
    }

    private void setupList() {
        logList = (RecyclerView) findView(R.id.rv_cust_log_list);
        logList.setLayoutManager(new LinearLayoutManager(getActivity()));
        logAdapter = new CRMCustLogAdapter(R.layout.item_crm_cust_log, R.layout.item_crm_selection_head_cust_log, logItems);
        logList.setAdapter(logAdapter);
        logAdapter.setEmptyView(emptyView);
    }

    public void showData(CRMCustDetailData data) {
        List<CrmCustLogsBeanByMonth> logDataList = data.getCrmCustLogs();
        List<CrmCustLogsBeanSelection> sectionList = buildSelectionItems(logDataList);

        logAdapter.setNewData(sectionList);
        updateAppBarScroll();
    }

    /**
     * Each month adds a header built from its title, followed by one item for each log. For
     * example, month A with two logs and month B with one give [header A, log, log, header B,
     * log], five items in all. A month with no logs leaves a lone header.
     */
    private List<CrmCustLogsBeanSelection> buildSelectionItems(List<CrmCustLogsBeanByMonth> logDataList) {
        List<CrmCustLogsBeanSelection> sectionList = new ArrayList<>();
        for (CrmCustLogsBeanByMonth itemData : logDataList) {
            CrmCustLogsBeanSelection sectionData = new CrmCustLogsBeanSelection(true, itemData.getTitle());
            sectionList.add(sectionData);
            List<CrmCustLogsBean> items = itemData.getLogs();
            for (CrmCustLogsBean item : items) {
                sectionData = new CrmCustLogsBeanSelection(item);
                sectionList.add(sectionData);
            }
        }
        return sectionList;
    }

    /**
     * Acts only when the pager's current page equals getLogTabIndex(). An empty log list clears
     * the scroll flags so the top bar stays fixed; otherwise it scrolls away.
     */
    private void updateAppBarScroll() {
        // The pager and the app bar are looked up by id in the host's layout, so both ids must
        // exist there.
        int pageIndex = ((ViewPager) detailActivity.findViewById(R.id.vp_customer_page)).getCurrentItem();
        int logTabIndex = detailActivity.getLogTabIndex();
        if (pageIndex == logTabIndex) {
            AppBarLayout appBarLayout = detailActivity.findViewById(R.id.app_bar_layout);
            View child = appBarLayout.getChildAt(0);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) child.getLayoutParams();
            // The count is read after setNewData, so it reflects the list just shown; a list of
            // headers alone still counts as non-empty.
            if (logAdapter.getData().size() == 0) {
                params.setScrollFlags(0);
            } else {
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            }
            // Setting the params back on the child applies the changed flags.
            child.setLayoutParams(params);
        }
    }
}
