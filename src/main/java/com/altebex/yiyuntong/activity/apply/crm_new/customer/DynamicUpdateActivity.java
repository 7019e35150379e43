/*
 * Shows a paged list of customers with dynamic updates between startTime and endTime, with a
 * search box as the list header. fetchFirstPage and fetchNextPage share one CrmApiBase request
 * whose URL parameters read page, pageSize, startTime, endTime and keyword when the request is
 * sent, so changing those fields changes the next request. A successful first page replaces the
 * list and a successful later page adds to it, and both advance page. Keyword events from
 * DelayedKeywordPoster and DynamicChangedMessage events with code 0 start again from page 1
 * through reload. Tapping a row opens that customer's CRM detail.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.customer;

import android.content.Context;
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
import com.altebex.sdk.event.DynamicChangedMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.activity.main.colleague.DelayedKeywordPoster;
import com.altebex.yiyuntong.adapter.DynamicUpdateAdapter;
import com.altebex.yiyuntong.model.crm_new.CrmDynamicBean;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.widget.SearchEditText;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class DynamicUpdateActivity extends BaseCRMActivity {


    private DynamicUpdateAdapter adapter;
    //getAllCustListWithDynamicUpdate
    private CrmApiBase<List<CrmDynamicBean>> listRequest;

    /**
     * Sent as-is as "starttime" and "endtime"; null when the intent lacks the extra.
     */
    private String startTime;
    private String endTime;
    private static final String ARG_START_TIME = "args_start_time";
    private static final String ARG_END_TIME = "args_end_time";
    /**
     * Number of the page the next request asks for: 1 for a first-page request, then raised after
     * each success, so it is 2 once the first page has arrived.
     */
    private int page = 1;
    /**
     * Bumped each time page 1 is requested. listRequest sends one request at a time: a page-1
     * request made while a next page is out is sent again when that reply comes, through the
     * next page's listener, so that listener hands such a reply to firstPageListener.
     */
    private int loadGeneration = 0;
    /**
     * Replaced on every fetchFirstPage, so forwarded replies reach the listener of the latest
     * page-1 request.
     */
    private BaseHttpApi.ResponseListener firstPageListener;
    protected int pageSize = 20;
    /**
     * Empty until the first search and sent as "keyword" on every request.
     */
    private String keyword = "";

    /**
     * Builds the intent whose extras readIntentExtras reads back in onCreate.
     */
    public static Intent newIntent(Context context, String startTime, String endTime) {
        Intent intent = new Intent(context, DynamicUpdateActivity.class);
        intent.putExtra(ARG_START_TIME, startTime);
        intent.putExtra(ARG_END_TIME, endTime);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_dynamic);
        readIntentExtras();
        initViews();
        loadInitial();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNotOwner() {

    }

    private void readIntentExtras() {
        startTime = getIntent().getStringExtra(ARG_START_TIME);
        endTime = getIntent().getStringExtra(ARG_END_TIME);
    }

    private void initViews() {
        showReturnButton();
        setPageTitle("动态更新");
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_plan);
        recyclerView = (RecyclerView) findViewById(R.id.rv_plan);

        refreshLayout.setOnRefreshListener(() -> fetchFirstPage());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter starts with no data, so emptyView shows until the first page arrives.
        adapter = new DynamicUpdateAdapter(R.layout.adapter_plan_dynamic, null);
        adapter.setEmptyView(emptyView);
        adapter.openLoadAnimation();
        adapter.setOnItemClickListener((adapter, view, i) -> onItemClick(adapter, view, i));
        adapter.setOnLoadMoreListener(() -> fetchNextPage(), recyclerView);

        View searchView = LayoutInflater.from(this).inflate(R.layout.view_search_edittext, null);
        SearchEditText editText = (SearchEditText) searchView.findViewById(R.id.search_view);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the customer search screen, every change is passed on, including clearing
                // the box, so an empty box reloads the list with an empty keyword.
                if (colleagueSearch == null) {
                    colleagueSearch = new DelayedKeywordPoster();
                }
                colleagueSearch.setKeyword(s.toString());

            }
        });
        adapter.addHeaderView(searchView);
        // Shows the header together with the empty view, so the search box stays reachable when
        // nothing matches.
        adapter.setHeaderAndEmpty(true);
        recyclerView.setAdapter(adapter);
    }

    private DelayedKeywordPoster colleagueSearch;



    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        openCustomerDetail(position);
    }

    private void loadInitial() {
        reload();
    }

    private void reload() {
        // The loading indicator is hidden by firstPageListener, on success and on failure alike.
        showLoading2();
        fetchFirstPage();
    }

    private void fetchFirstPage() {
        // Load-more is switched off while page 1 is out, so scrolling cannot start a next-page
        // request at the same time.
        adapter.setEnableLoadMore(false);
        page = 1;
        loadGeneration++;
        // Built once and then reused; its parameters come from the fields, not from values
        // captured here.
        if (listRequest == null) {
            listRequest = new CrmApiBase<List<CrmDynamicBean>>("/getAllCustListWithDynamicUpdate") {

                @Override
                protected List<CrmDynamicBean> parseJson(JSONObject jsonObject) throws Exception {
                    return parseDynamics(jsonObject);
                }

                @Override
                protected void replenishUrlParams(Map<String, String> objectObjectHashMap) {
                    super.replenishUrlParams(objectObjectHashMap);
                    // Reads page when the request is sent, for example 3 after two successful
                    // pages.
                    objectObjectHashMap.put("page", String.valueOf(page));
                    objectObjectHashMap.put("size", String.valueOf(pageSize));
                    objectObjectHashMap.put("starttime", startTime);
                    objectObjectHashMap.put("endtime", endTime);
                    objectObjectHashMap.put("keyword", keyword);
                }

                protected List<CrmDynamicBean> parseDynamics(JSONObject jsonObject) throws Exception {
                    // Takes the array from the "list" field of the "data" object in the response.
                    JSONObject data = jsonObject.optJSONObject("data");
                    String dynamicsJson = data.optString("list");
                    return JsonHelper.fromJsonArray(dynamicsJson, CrmDynamicBean[].class);
                }
            };
        }
        firstPageListener = new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                refreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                // page becomes 2, so the next fetchNextPage asks for page 2.
                page++;
                List<CrmDynamicBean> planList = listRequest.lastResult();
                adapter.setNewData(planList);
                // With pageSize 20, a page of 13 items means there is no more data, and
                // loadMoreEnd(true) hides the end footer; a full page of 20 leaves load-more on.
                if (planList.size() < pageSize) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onRequestFailed(Exception ex, String message) {
                hideLoading2();
                refreshLayout.setRefreshing(false);
                showToast(message);
            }
        };
        listRequest.asyncGet(firstPageListener);
    }

    private void fetchNextPage() {
        // The generation is captured when the request is sent. For example, it is captured as 1, a
        // pull-to-refresh raises loadGeneration to 2 before the reply comes, 1 != 2, and the reply
        // goes to firstPageListener, which replaces the list.
        final int generation = loadGeneration;
        listRequest.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                if (generation != loadGeneration) {
                    firstPageListener.onRequestSuccess(api);
                    return;
                }
                page++;
                List<CrmDynamicBean> planList = listRequest.lastResult();
                adapter.addData(planList);
                if (planList.size() < pageSize) {
                    // false keeps the end-of-list footer visible below the added rows.
                    adapter.loadMoreEnd(false);
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onRequestFailed(Exception ex, String message) {
                if (generation != loadGeneration) {
                    firstPageListener.onRequestFailed(ex, message);
                    return;
                }
                // page is not raised on failure, so a retry from the footer asks for the same page
                // again.
                adapter.loadMoreFail();
                showToast(message);
            }
        });
    }

    protected SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private void openCustomerDetail(int position) {
        CrmDynamicBean dataBean = adapter.getItem(position);
        // The click position picks the item, and its custId is turned into a Long for the detail
        // screen.
        navigator.openCrmDetail(dataBean.getPosition(), Long.valueOf(dataBean.getCustId()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void search(DelayedKeywordPoster poster) {

        // The keyword is stored before reload, so the page-1 request carries it.
        keyword = poster.getKeyword();
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dynamicEvent(DynamicChangedMessage message) {
        if (message.getCode() == 0) {
            reload();
            // RESULT_OK tells the activity that opened this screen that the list changed.
            setResult(RESULT_OK);
        }
    }
}
