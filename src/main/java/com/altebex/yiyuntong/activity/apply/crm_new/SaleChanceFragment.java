/*
 * Lists the opportunities returned by "/getBusinessHomePage" for a time range supplied by
 * DashboardFragment, with pull-to-refresh and tap-to-open detail. startTime and endTime are set
 * from outside through the setters and read when each request is sent. Setting them does not
 * reload, so callers follow with refresh(). After each load the fragment decides whether the
 * host's app bar scrolls, based on whether the list is empty and this tab is showing.
 */
package com.altebex.yiyuntong.activity.apply.crm_new;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.util.DensityUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.apply.crm_new.business.SaleChanceDetailActivity;
import com.altebex.yiyuntong.adapter.CRMSaleChanceAdapter;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商机
 */

public class SaleChanceFragment extends BaseFragment {

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private CRMSaleChanceAdapter customerAdapter;

    /**
     * Created on first use and reused; the time fields are read into the URL params on every send.
     */
    private CrmApiBase<List<CRMCustomerData>> customerRequest;

    private CRMMainActivity activity;

    /**
     * 时间
     */
    private String startTime;
    private String endTime;

    public static SaleChanceFragment newInstance() {
        return new SaleChanceFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crm_sale_chance, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity must be set before initRecyclerView, which uses it for the layout manager, the
        // divider and the app bar lookup.
        initActivity();
        initRecyclerView();
        loadData();
    }

    private void initActivity() {
        activity = (CRMMainActivity) getActivity();
    }

    private void initRecyclerView() {
        swipeRefresh = findView(R.id.sf_sale_chance);
        recyclerView = findView(R.id.rl_sale_chance_list);

        swipeRefresh.setOnRefreshListener(this::requestCustomers);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Divider thickness converts 1 px to dp and back, which gives about one pixel.
        recyclerView.addItemDecoration(new RecycleViewDivider(
                activity, LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(activity,
                DensityUtils.px2dp(activity, 1.0f)), getResources().getColor(R.color.gray_DDDCDC)));
        customerAdapter = new CRMSaleChanceAdapter(R.layout.item_crm_sale_chance);
        recyclerView.setAdapter(customerAdapter);
        // The adapter shows this empty view whenever the loaded list has no items.
        customerAdapter.setEmptyView(emptyView);
        customerAdapter.openLoadAnimation();
        customerAdapter.setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        openDetail(position);
    }

    private void loadData() {
        refresh();
    }

    /**
     * 获取客户列表
     */
    private void requestCustomers() {
        if (customerRequest == null)
            customerRequest = new CrmApiBase<List<CRMCustomerData>>("/getBusinessHomePage") {
                @Override
                protected List<CRMCustomerData> parseJson(JSONObject json) throws Exception {
                    return parseCustomers(json);
                }

                protected List<CRMCustomerData> parseCustomers(JSONObject json) throws Exception {
                    JSONArray data = json.optJSONArray("data");
                    // Parses the "data" array of the response into a list of CRMCustomerData with
                    // Gson.
                    return new Gson().fromJson(data.toString(), new TypeToken<List<CRMCustomerData>>() {
                    }.getType());
                }
                @Override
                protected void replenishUrlParams(Map<String, String> params) {
                    super.replenishUrlParams(params);
                    params.put("starttime", startTime);
                    params.put("endtime", endTime);
                }
            };

        customerRequest.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> req) {
                swipeRefresh.setRefreshing(false);
                hideLoading2();
                List<CRMCustomerData> result = customerRequest.lastResult();
                customerAdapter.setNewData(result);
                // Runs after setNewData because it checks the adapter's new size.
                updateAppBarScroll();
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                swipeRefresh.setRefreshing(false);
                hideLoading2();
                showToast(msg);
            }
        });
    }

    private void updateAppBarScroll() {
        ViewPager viewPager = activity.findViewById(R.id.vp_crm__main);
        // Acts only while the ViewPager shows index 1; on other tabs the app bar flags stay as
        // they are.
        if (viewPager.getCurrentItem() != 1) return;

        AppBarLayout appBarLayout = activity.findViewById(R.id.app_bar_layout);
        View child = appBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams alp = (AppBarLayout.LayoutParams) child.getLayoutParams();
        // An empty list clears the scroll flags so the app bar stays fixed; otherwise it scrolls
        // away with the list. Setting the params again applies the change.
        if (customerAdapter.getData().size() == 0) {
            alp.setScrollFlags(0);
        } else {
            alp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        }
        child.setLayoutParams(alp);
    }

    /**
     * 打开详情
     */
    private void openDetail(int position) {
        // Opens the detail screen by company id, passed as a string; request 57 routes the result
        // to onActivityResult.
        CRMCustomerData entity = (CRMCustomerData) customerAdapter.getItem(position);
        Intent intent = SaleChanceDetailActivity.newIntent(getActivity(), String.valueOf(entity.getCompanyId()));
        startActivityForResult(intent, 57);
    }

    /**
     * The setters only store the value; the next request sends it.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * 获取当前显示的商机列表
     */
    public List<CRMCustomerData> getCustomers() {
        // Returns what the adapter currently holds, which is the last loaded result.
        return customerAdapter.getData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful return from the detail screen, the host refreshes its tabs.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 57:
                activity.refreshTabs();
                break;
        }
    }

    public void refresh() {
        // Requires initRecyclerView to have run, since swipeRefresh is used directly here.
        swipeRefresh.setRefreshing(true);
        requestCustomers();
    }
}
