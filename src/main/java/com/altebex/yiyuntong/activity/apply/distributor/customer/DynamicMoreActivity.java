/*
 * Shows a searchable, paged list of dynamic records between a start and end time, with subclasses
 * supplying the title, adapter and endpoint. onCreate reads the times from the intent, builds the
 * list with a search header, and loads page 1. Pull-to-refresh, keyword searches and a detail
 * screen that returns RESULT_OK all restart at page 1, while scrolling to the end appends the next
 * page. One lazily built request is reused for every page and reads pageIndex and keyword when it
 * is sent.
 */
package com.altebex.yiyuntong.activity.apply.distributor.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.action.ActivityNavigator;
import com.altebex.yiyuntong.activity.apply.distributor.BaseDMSActivity;
import com.altebex.yiyuntong.activity.apply.distributor.business.DTBusinessDetailActivity;
import com.altebex.yiyuntong.activity.apply.distributor.official_client.DTOfficialDetailActivity;
import com.altebex.yiyuntong.activity.main.colleague.DelayedKeywordPoster;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.model.DisDynamicMore;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.ApiRequest;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.widget.SearchEditText;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public abstract class DynamicMoreActivity extends BaseDMSActivity {
    protected static final String START_TIME_ARG = "args_start_time";
    protected static final String END_TIME_ARG = "args_end_time";

    private BaseQuickAdapter adapter;
    private String startTime;
    private String endTime;
    private RecyclerView recyclerView;
    private ApiRequest<List<DisDynamicMore>> dataRequest;
    private String keyword = "";
    /**
     * Next page to request: 1 while the first page loads, then advanced after each successful
     * page.
     */
    private int pageIndex = 1;
    protected int pageSize = 20;
    protected SwipeRefreshLayout refreshLayout;
    private DelayedKeywordPoster searchEvent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_dynamic);
        readArguments();
        initViews();
        initData();
    }

    /**
     * Subclass hooks supply the page title, the row adapter and the endpoint path used by the
     * shared request.
     */
    protected abstract String getTitleText();

    protected abstract BaseQuickAdapter createAdapter();

    protected abstract String getListUrl();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void readArguments() {
        startTime = getIntent().getStringExtra(START_TIME_ARG);
        endTime = getIntent().getStringExtra(END_TIME_ARG);
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.srl_plan);
        recyclerView = findViewById(R.id.rv_plan);
        showReturnButton();
        setPageTitle(getTitleText());
        // Pull-to-refresh calls loadFirstPage directly, without the blocking loader that reload()
        // shows.
        refreshLayout.setOnRefreshListener(() -> loadFirstPage());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = createAdapter();
        adapter.setEmptyView(emptyView);
        adapter.openLoadAnimation();
        adapter.setOnItemClickListener(this::onItemClick);
        // Load-more calls loadNextPage, which relies on dataRequest already having been built by
        // the first load.
        adapter.setOnLoadMoreListener(() -> loadNextPage(), recyclerView);
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_search_edittext, null);
        SearchEditText searchEditText = headerView.findViewById(R.id.search_view);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The poster is created on the first keystroke and then reused, and each change
                // passes it the full text. search() subscribes to DelayedKeywordPoster events.
                if (searchEvent==null)searchEvent = new DelayedKeywordPoster();
                searchEvent.setKeyword(s.toString());
            }
        });
        adapter.addHeaderView(headerView);
        // Keeps the search header visible alongside the empty view, so a search that returns
        // nothing can still be edited.
        adapter.setHeaderAndEmpty(true);
        recyclerView.setAdapter(adapter);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        openItemDetail(position);
    }

    private void initData() {
        reload();
    }

    private void reload() {
        showBlockingLoading();
        loadFirstPage();
    }

    private void loadFirstPage() {
        // Load-more stays off until page 1 arrives, so a scroll cannot start a next-page request
        // while pageIndex is being reset.
        adapter.setEnableLoadMore(false);
        pageIndex = 1;
        // Built once and reused, because replenishUrlParams reads pageIndex, pageSize, keyword and
        // the times from fields each time it is called.
        if (dataRequest == null) {
            dataRequest = new ApiRequest<List<DisDynamicMore>>(getListUrl()) {
                @Override
                protected void replenishUrlParams(Map params) {
                    super.replenishUrlParams(params);
                    params.put("pagestart", String.valueOf(pageIndex));
                    params.put("pagesize", String.valueOf(pageSize));
                    params.put("starttime", startTime);
                    params.put("endtime", endTime);
                    params.put("keyword", keyword);
                }

                @Override
                protected List<DisDynamicMore> parseJson(JSONObject data) throws Exception {
                    String listString = data.optJSONObject("data").optString("list");
                    return JsonHelper.fromJsonArray(listString, DisDynamicMore[].class);
                }
            };
        }
        dataRequest.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                refreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                // Page 1 has loaded, so pageIndex becomes 2 for the next loadNextPage.
                pageIndex++;
                List<DisDynamicMore> planDynamics = dataRequest.lastResult();
                adapter.setNewData(planDynamics);
                // A short page means there is no more data. With pageSize 20, a page of 13 items
                // ends load-more here, while exactly 20 allows another request.
                if (planDynamics.size() < pageSize) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                hideLoading2();
                refreshLayout.setRefreshing(false);
                showToast(message);
            }
        });
    }

    private void loadNextPage() {
        dataRequest.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // pageIndex advances only on success, so after loadMoreFail the next attempt asks
                // for the same page again.
                pageIndex++;
                List<DisDynamicMore> planDynamics = dataRequest.lastResult();
                adapter.addData(planDynamics);
                if (planDynamics.size() < pageSize) {
                    adapter.loadMoreEnd(false);
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                adapter.loadMoreFail();
                showToast(message);
            }
        });
    }

    /**
     * Runs on the main thread; a new keyword restarts the list from page 1 with the blocking
     * loader.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void search(DelayedKeywordPoster event){
        keyword = event.getKeyword();
        reload();
    }

    private void openItemDetail(int position) {
        DisDynamicMore item = (DisDynamicMore) adapter.getItem(position);
        // Type 0 rows open a customer detail chosen by state, and type 1 rows open an order
        // detail. Other types, or states other than A and B, do nothing. getAscriptionid is parsed
        // as a number for the detail screens.
        switch (Integer.valueOf(item.getType())){
            case 0://客户
                String state = item.getState();
                if (state!=null&&state.equals("B")){
                    // Request code 56 makes onActivityResult reload the list when the detail
                    // screen returns RESULT_OK.
                    startActivityForResult(DTBusinessDetailActivity.newIntent(this,Long.valueOf(item.getAscriptionid())),56);
                }else if (state!=null&&state.equals("A")){
                    startActivityForResult(DTOfficialDetailActivity.newIntent(this,Long.valueOf(item.getAscriptionid())),56);
                }
                break;
            case 1://订单
                DMSOrder order = new DMSOrder();
                order.setOrderid(Integer.valueOf(item.getAscriptionid()));
                new ActivityNavigator(this).openDmsOrderDetail(order);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from a screen opened with code 56 reloads the list, and it also passes
        // RESULT_OK on to this activity's caller.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 56:
                reload();
                setResult(RESULT_OK);
                break;
        }
    }
}
