/*
 * Base screen for a distributor's customer list; subclasses supply the layout, adapter, list URL
 * and the search and add pages. onCreate binds the views and wires the action tabs, sort menu,
 * filter picker and pull-to-refresh to handlers, then loads the first page and the rank options.
 * Sort and filter choices live in fields that one reused list request reads each time it builds
 * its query, and each change reloads from page one while scrolling appends later pages. Rows
 * marked through toggleItemSelected collect in selectedItems, and the submit helpers post them as
 * a JSON array, then remove them from the list and lower the shown total on success.
 */
package com.altebex.yiyuntong.activity.apply.distributor.customer;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.BaseDMSActivity;
import com.altebex.yiyuntong.adapter.DTCustomerBaseAdapter;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.ApiRequest;
import com.altebex.yiyuntong.model.DisCustListItem;
import com.altebex.yiyuntong.model.DisCustListPage;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.model.crm_new.CrmDtCustRankModel;
import com.altebex.yiyuntong.model.crm_new.FilterCondition;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.widget.CustomerActionView;
import com.altebex.yiyuntong.widget.DistributeFilterPicker;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分销商-客户模块基类
 *
 * 子类需要定义:
 * - getLayoutId()  布局资源ID
 * - createAdapter()  列表适配器
 * - getListUrl()   列表接口URL
 * - openSearch()   打开搜索页
 * - openAddCustomer()  打开添加页
 */
public abstract class DTCustomerActivity extends BaseDMSActivity {

    // 公共 UI
    protected ImageView addCustomerIcon;
    private ImageView searchIcon;
    protected CustomerActionView actionView;
    private TextView cancelChooseView;
    private RelativeLayout customerActionLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView customerList;
    private TextView countView;
    private com.altebex.yiyuntong.widget.ActionMenuPopup sortPopup;
    private DistributeFilterPicker filterPicker;

    // 公共状态
    private int pageStart = 1;
    /**
     * Rows requested per page; a page with fewer rows than this is taken as the last one.
     * pageStart, just above, is 1-based and holds the page the next list request asks for.
     */
    private int pageSize = 20;
    /**
     * Sent as the ts parameter and set from the sort menu as its 0-based choice plus one, so 1
     * matches the first entry.
     */
    private int sortType = 1;
    /**
     * Server-reported total, lowered locally by the number of rows each successful submit removes.
     */
    private int totalCount;
    /**
     * These filters are sent only when non-empty, and onFilterChanged clears all of them before it
     * applies a new selection.
     */
    private String regionFilter;
    private String industryFilter;
    private String scaleFilter;
    private String createTimeFilter;
    /**
     * Starts as an empty string while the other filters start null; TextUtils.isEmpty treats both
     * alike, so neither adds a rank parameter.
     */
    private String rankFilter = "";

    /**
     * Mirrors the tab flag from the action view; the submit helpers read it to decide whether a
     * failed submit keeps the selection.
     */
    protected boolean chooseMode;
    /**
     * Rows picked for a batch action. It is cleared on a successful submit and when choose mode
     * ends, and the single-item helpers append to it before submitting.
     */
    protected List<DisCustListItem> selectedItems = new ArrayList<>();
    protected DTCustomerBaseAdapter adapter;
    /**
     * Created on the first load and reused for every page, so getListUrl is read only once.
     */
    private ApiRequest<DisCustListPage> listRequest;
    /**
     * Pre-labelled confirm dialog built in initViews for subclasses to show before an action.
     */
    protected OkCancelDialog confirmDialog;

    // ==================== 子类实现 ====================

    protected abstract int getLayoutId();

    protected abstract DTCustomerBaseAdapter createAdapter();

    protected abstract String getListUrl();

    protected abstract void openSearch();

    protected abstract void openAddCustomer();

    // ==================== 生命周期 ====================

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before initViews looks up views, and initViews must run before
        // initData because the first load uses the adapter and views it creates.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the filter picker free what it holds once the screen is gone.
        filterPicker.release();
    }

    /**
     * Views are looked up in the layout from getLayoutId, so that layout must contain every id
     * used here; an override must still run this, since later code uses every field it assigns.
     */
    protected void initViews() {
        searchIcon = (ImageView) findViewById(R.id.iv_search_customer);
        addCustomerIcon = (ImageView) findViewById(R.id.iv_add_customer);
        cancelChooseView = (TextView) findViewById(R.id.tv_cancel_choose);
        actionView = (CustomerActionView) findViewById(R.id.crm_action);
        customerActionLayout = (RelativeLayout) findViewById(R.id.ll_crm_customer_action);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sf_crm_customer);
        customerList = (RecyclerView) findViewById(R.id.rl_crm_customer_list);
        countView = (TextView) findViewById(R.id.tv_customer_count);

        showReturnButton();
        // Search and add clicks go straight to the subclass hooks.
        searchIcon.setOnClickListener(v -> onSearchClick(v));
        addCustomerIcon.setOnClickListener(v -> onAddClick(v));
        cancelChooseView.setOnClickListener(v -> onCancelChooseClick(v));

        // The action view reports a tab position and whether that tab is now chosen;
        // onActionSelected routes both.
        actionView.setOnCustomerActionListener((position, isChooseTab) -> {
            onActionSelected(position, isChooseTab);
        });

        // The sort menu and filter picker are both anchored to the action view, which is where
        // they pop up.
        sortPopup = new com.altebex.yiyuntong.widget.ActionMenuPopup(this, actionView);
        sortPopup.setOnItemSelectedListener(which -> onSortSelected(which));

        filterPicker = new DistributeFilterPicker(this, actionView);
        filterPicker.setOnConfirmListener(array -> onFilterChanged(array));

        // Pull-to-refresh calls loadFirstPage directly, skipping the loading overlay that reload
        // adds; both callbacks stop the spinner.
        refreshLayout.setOnRefreshListener(() -> loadFirstPage());

        customerList.setLayoutManager(new LinearLayoutManager(this));
        customerList.addItemDecoration(new RecycleViewDivider(this,
                LinearLayoutManager.HORIZONTAL, 1,
                getResources().getColor(R.color.gray_DDDCDC)));
        // The subclass adapter is attached after the layout manager, and load-more calls loadMore
        // when the list reaches its end.
        adapter = createAdapter();
        customerList.setAdapter(adapter);
        adapter.setEmptyView(emptyView);
        adapter.openLoadAnimation();
        adapter.setOnLoadMoreListener(() -> loadMore(), customerList);

        confirmDialog = new OkCancelDialog(this);
        confirmDialog.setTitle("提示");
        confirmDialog.setOkText("确定");
        confirmDialog.setCancelText("取消");
    }

    private void onSearchClick(View v) {
        openSearch();
    }

    private void onAddClick(View v) {
        openAddCustomer();
    }

    /**
     * chooseMode is reset before exitChooseMode, so a submit that fails afterwards clears the
     * selection.
     */
    private void onCancelChooseClick(View v) {
        chooseMode = false;
        exitChooseMode();
    }

    /**
     * chooseMode follows the flag of whichever tab was last used, not only tab 2. Position 0 shows
     * or hides the sort menu, 1 the filter picker and 2 toggles row selection; any other position
     * only updates chooseMode.
     */
    private void onActionSelected(int position, boolean isChooseTab) {
        chooseMode = isChooseTab;
        switch (position) {
            case 0:
                toggleFilterPopup(isChooseTab);
                break;
            case 1:
                showNetworkTip(isChooseTab);
                break;
            case 2:
                setChooseMode(isChooseTab);
                break;
        }
    }

    /**
     * Both requests start at once and each shows the loading overlay; each callback calls
     * hideLoading2 on its own.
     */
    private void initData() {
        reload();
        loadRankFilter();
    }

    // ==================== 列表加载 ====================

    private void loadFirstPage() {
        // Load-more is switched off while page one is fetched, so a scroll cannot ask for page two
        // at the same time; success switches it back on.
        adapter.setEnableLoadMore(false);
        // The request reads pageStart when it builds its query, so resetting it here makes this
        // call fetch page 1.
        pageStart = 1;
        if (listRequest == null) {
            // The anonymous request reads the sort and filter fields at call time, so later
            // changes take effect without rebuilding it.
            listRequest = new ApiRequest<DisCustListPage>(getListUrl()) {
                @Override
                protected DisCustListPage parseJson(JSONObject json) throws Exception {
                    return parsePage(json);
                }

                @Override
                protected void replenishUrlParams(Map<String, String> params) {
                    // Example: pageStart 1, pageSize 20 and sortType 2 with only industry set give
                    // pagestart=1, pagesize=20, ts=2 and industry; empty filters add no key. The
                    // base class adds its own params last.
                    params.put("pagestart", String.valueOf(pageStart));
                    params.put("pagesize", String.valueOf(pageSize));
                    params.put("ts", String.valueOf(sortType));
                    if (!TextUtils.isEmpty(regionFilter)) {
                        params.put("region", regionFilter);
                    }
                    if (!TextUtils.isEmpty(industryFilter)) {
                        params.put("industry", industryFilter);
                    }
                    if (!TextUtils.isEmpty(createTimeFilter)) {
                        params.put("createtime", createTimeFilter);
                    }
                    if (!TextUtils.isEmpty(scaleFilter)) {
                        params.put("scale", scaleFilter);
                    }
                    if (!TextUtils.isEmpty(rankFilter)) {
                        params.put("rank", rankFilter);
                    }
                    super.replenishUrlParams(params);
                }

                protected DisCustListPage parsePage(JSONObject json) throws Exception {
                    // Only the data object is mapped into the page model.
                    return JsonHelper.fromJson(
                            json.optJSONObject("data").toString(), DisCustListPage.class);
                }
            };
        }

        listRequest.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                refreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                // pageStart now points at page 2, which is the page loadMore asks for next.
                pageStart++;
                DisCustListPage page = listRequest.lastResult();
                List<DisCustListItem> items = page.getList();
                // setNewData replaces the rows, so earlier pages and any appended rows are
                // dropped.
                adapter.setNewData(items);
                // Example: 12 rows with pageSize 20 marks the list as ended; exactly 20 leaves
                // load-more open, and the next call then returns the short page that ends it.
                if (items.size() < pageSize) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
                // The count label is refreshed only here and in the submit helpers.
                totalCount = page.getTotal();
                countView.setText(String.format("共%s个", totalCount));
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                hideLoading2();
                refreshLayout.setRefreshing(false);
                showToast(msg);
            }
        });
    }

    private void loadMore() {
        // Reuses the request built by loadFirstPage, so it keeps the current sort and filters and
        // asks for pageStart, the page after the last one loaded.
        listRequest.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // Advanced only on success, so a failed page is requested again the next time
                // load-more fires.
                pageStart++;
                DisCustListPage page = listRequest.lastResult();
                List<DisCustListItem> items = page.getList();
                // Appends rows; after two full pages of 20, a third full page brings the list to
                // 60 rows.
                adapter.addData(items);
                if (items.size() < pageSize) {
                    adapter.loadMoreEnd(false);
                } else {
                    adapter.loadMoreComplete();
                }
                // totalCount is updated here, but the label keeps the text set by the first page.
                totalCount = page.getTotal();
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                adapter.loadMoreFail();
                showToast(msg);
            }
        });
    }

    // ==================== 客户等级筛选 ====================

    private void loadRankFilter() {
        // Rank options come from a fixed path, not from getListUrl.
        ApiRequest<List<CrmDtCustRankModel>> rankRequest =
                new ApiRequest<List<CrmDtCustRankModel>>("/PcustController/getCustRankList") {
                    @Override
                    protected List<CrmDtCustRankModel> parseJson(JSONObject json) throws Exception {
                        return parseRankList(json);
                    }

                    protected List<CrmDtCustRankModel> parseRankList(JSONObject json) throws Exception {
                        // The data field is read as a string and mapped to the rank model array.
                        return JsonHelper.fromJsonArray(json.optString("data"),
                                CrmDtCustRankModel[].class);
                    }
                };

        showLoading2();
        rankRequest.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                List<CrmDtCustRankModel> ranks = rankRequest.lastResult();
                // An empty or missing list adds nothing to the picker.
                if (ranks != null && ranks.size() > 0) {
                    List<FilterCondition> conditions = new ArrayList<>();
                    // A leading 不限 entry with an empty value comes first; an empty value is one
                    // that replenishUrlParams skips.
                    conditions.add(new FilterCondition("不限", ""));
                    for (CrmDtCustRankModel rank : ranks) {
                        // Each rank becomes a condition that shows its text and carries its code.
                        conditions.add(new FilterCondition(rank.getDicText(), rank.getDicCode()));
                    }
                    filterPicker.addScaleConditions(conditions);
                }
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                hideLoading2();
                showToast(msg);
            }
        });
    }

    // ==================== 操作 ====================

    private void toggleFilterPopup(boolean isChooseTab) {
        // Shows the sort menu when the tab is chosen and hides it otherwise; the choice itself is
        // handled in onSortSelected.
        if (isChooseTab) {
            sortPopup.showMenu(actionView);
        } else {
            sortPopup.hideMenu();
        }
    }

    private void showNetworkTip(boolean isChooseTab) {
        // Shows the filter picker under the action view or dismisses it; its confirm goes to
        // onFilterChanged.
        if (isChooseTab) {
            filterPicker.show(actionView);
        } else {
            filterPicker.dismiss();
        }
    }

    private void setChooseMode(boolean isChooseTab) {
        // Turns on row selection and swaps the add icon for the cancel link and the batch action
        // bar.
        if (isChooseTab) {
            adapter.setSelectionMode(true);
            adapter.notifyDataSetChanged();
            addCustomerIcon.setVisibility(View.GONE);
            cancelChooseView.setVisibility(View.VISIBLE);
            customerActionLayout.setVisibility(View.VISIBLE);
        } else {
            exitChooseMode();
        }
    }

    private void exitChooseMode() {
        // Resets tab 2 in the action view so it no longer shows as chosen, then hides the
        // selection UI.
        actionView.setChooseSelected(false);
        actionView.setTabDeselected(2);
        adapter.setSelectionMode(false);
        adapter.notifyDataSetChanged();
        cancelChooseView.setVisibility(View.GONE);
        customerActionLayout.setVisibility(View.GONE);
        // Each selected row's flag is cleared before the list is emptied, so rows still held by
        // the adapter drop their mark.
        for (DisCustListItem item : selectedItems) {
            if (item.isSelected()) {
                item.setSelected(false);
            }
        }
        selectedItems.clear();
    }

    private void onSortSelected(int which) {
        // which is 0-based, so the second entry (which 1) sends ts=2; reload restarts at page one.
        sortType = which + 1;
        reload();
    }

    private void onFilterChanged(SparseArray<FilterCondition> conditions) {
        // All five filters are reset first, so any key the picker leaves out ends up unsent.
        regionFilter = "";
        industryFilter = "";
        scaleFilter = "";
        createTimeFilter = "";
        rankFilter = "";

        for (int i = 0; i < conditions.size(); i++) {
            int key = conditions.keyAt(i);
            FilterCondition condition = conditions.get(key);
            // Keys 0 to 4 map to region, industry, scale, create time and rank; other keys are
            // ignored.
            switch (key) {
                case 0:
                    // Region is applied only when the value is "1", and then its description, not
                    // its value, is sent.
                    if (condition.getValue().equals("1")) {
                        regionFilter = condition.getDescription();
                    }
                    break;
                case 1:
                    // Industry and scale treat the value "0" as no filter and otherwise send the
                    // description.
                    if (!condition.getValue().equals("0")) {
                        industryFilter = condition.getDescription();
                    }
                    break;
                case 2:
                    if (!condition.getValue().equals("0")) {
                        scaleFilter = condition.getDescription();
                    }
                    break;
                case 3:
                    // Create time and rank send the value itself, so an empty value leaves them
                    // unsent.
                    createTimeFilter = condition.getValue();
                    break;
                case 4:
                    rankFilter = condition.getValue();
                    break;
            }
        }
        reload();
    }

    // ==================== 通用 Action 辅助方法 ====================

    /**
     * 切换列表项的选中状态
     */
    protected void toggleItemSelected(int position) {
        // Toggles both the row's flag and its presence in selectedItems so the two stay in step;
        // the adapter is not notified here.
        DisCustListItem item = adapter.getItem(position);
        if (item.isSelected()) {
            item.setSelected(false);
            selectedItems.remove(item);
        } else {
            item.setSelected(true);
            selectedItems.add(item);
        }
    }

    /**
     * 选中单个项并提交操作 — 适用于 {custid, dbcid, state("B"), custtype, id, custname}
     */
    protected void selectItemAndSubmit(int position, String url, String opName) {
        // The row is appended to whatever is already selected, so in choose mode the request also
        // carries the earlier picks.
        DisCustListItem item = adapter.getItem(position);
        selectedItems.add(item);
        submitSelectedWithState(url, opName);
    }

    /**
     * 提交已选项 — {custid, dbcid, state, custtype, id, custname}
     */
    protected void submitSelectedWithState(String url, String opName) {
        // An empty selection shows a prompt and sends nothing.
        if (selectedItems.size() == 0) {
            showToast("请先选择");
            return;
        }
        JSONArray jsonArray = new JSONArray();
        // Each row becomes one object, with state fixed at "B", custtype at 0 and id sent as a
        // string. A failed put is only logged, and the object is still added with the keys set so
        // far.
        for (DisCustListItem item : selectedItems) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("custid", item.getCustid());
                jsonObject.put("dbcid", item.getDbcid());
                jsonObject.put("state", "B");
                jsonObject.put("custtype", 0);
                jsonObject.put("id", String.valueOf(item.getId()));
                jsonObject.put("custname", item.getCustname());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }

        // The whole response is mapped into ServerResponse; the callbacks act only on success or
        // failure.
        ApiRequest<ServerResponse> request = new ApiRequest<ServerResponse>(url) {
            @Override
            protected ServerResponse parseJson(JSONObject json) throws Exception {
                return parseResponse(json);
            }

            protected ServerResponse parseResponse(JSONObject json) throws Exception {
                return JsonHelper.fromJson(json.toString(), ServerResponse.class);
            }
        };

        showLoading2();
        request.asyncPostJson(jsonArray.toString(), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                // Rows are removed and the total lowered before the selection is cleared, since
                // both use it: 45 total with 3 selected shows 共42个.
                adapter.getData().removeAll(selectedItems);
                adapter.notifyDataSetChanged();
                totalCount = totalCount - selectedItems.size();
                countView.setText(String.format("共%s个", totalCount));
                selectedItems.clear();
                showToast(String.format("%s成功", opName));
                // Only this variant reports RESULT_OK back to the screen that opened this one.
                setResult(RESULT_OK);
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                hideLoading2();
                // Outside choose mode the selection is dropped, so a single-item action leaves
                // nothing behind. In choose mode it is kept for another attempt. The other submit
                // variants do the same.
                if (!chooseMode) {
                    selectedItems.clear();
                }
                showToast(String.format("%s失败", opName));
            }
        });
    }

    /**
     * 选中单个项并提交操作 — 适用于 {custid, state, isbusiness, custtype}
     */
    protected void selectItemAndSubmitWithType(int position, String url, String state, String opName) {
        // Same flow as selectItemAndSubmit, but with a state supplied by the caller.
        DisCustListItem item = adapter.getItem(position);
        selectedItems.add(item);
        submitSelectedWithStateType(url, state, opName);
    }

    /**
     * 提交已选项 — {custid, state, isbusiness, custtype}
     */
    protected void submitSelectedWithStateType(String url, String state, String opName) {
        if (selectedItems.size() == 0) {
            showToast("请先选择");
            return;
        }
        JSONArray jsonArray = new JSONArray();
        // Each row carries custid, the given state, isbusiness 0 and custtype 0.
        for (DisCustListItem item : selectedItems) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("custid", item.getCustid());
                jsonObject.put("state", state);
                jsonObject.put("isbusiness", 0);
                jsonObject.put("custtype", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }

        ApiRequest<ServerResponse> request = new ApiRequest<ServerResponse>(url) {
            @Override
            protected ServerResponse parseJson(JSONObject json) throws Exception {
                return parseResponse(json);
            }

            protected ServerResponse parseResponse(JSONObject json) throws Exception {
                return JsonHelper.fromJson(json.toString(), ServerResponse.class);
            }
        };

        showLoading2();
        request.asyncPostJson(jsonArray.toString(), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                // Same success path as submitSelectedWithState, except that no result is set.
                adapter.getData().removeAll(selectedItems);
                adapter.notifyDataSetChanged();
                totalCount = totalCount - selectedItems.size();
                countView.setText(String.format("共%s个", totalCount));
                selectedItems.clear();
                showToast(String.format("%s成功", opName));
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                hideLoading2();
                if (!chooseMode) {
                    selectedItems.clear();
                }
                showToast(String.format("%s失败", opName));
            }
        });
    }

    /**
     * 选中单个项并提交操作 — 适用于 {custid}
     */
    protected void selectItemAndSubmitCustIds(int position, String url, String opName) {
        // Same flow for actions that need only customer ids.
        DisCustListItem item = adapter.getItem(position);
        selectedItems.add(item);
        submitSelectedCustIds(url, opName);
    }

    /**
     * 提交已选项 — {custid}
     */
    protected void submitSelectedCustIds(String url, String opName) {
        if (selectedItems.size() == 0) {
            showToast("请先选择");
            return;
        }
        JSONArray jsonArray = new JSONArray();
        // Each row contributes only its custid.
        for (DisCustListItem item : selectedItems) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("custid", item.getCustid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }

        ApiRequest<ServerResponse> request = new ApiRequest<ServerResponse>(url) {
            @Override
            protected ServerResponse parseJson(JSONObject json) throws Exception {
                return parseResponse(json);
            }

            protected ServerResponse parseResponse(JSONObject json) throws Exception {
                return JsonHelper.fromJson(json.toString(), ServerResponse.class);
            }
        };

        showLoading2();
        request.asyncPostJson(jsonArray.toString(), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                adapter.getData().removeAll(selectedItems);
                adapter.notifyDataSetChanged();
                totalCount = totalCount - selectedItems.size();
                countView.setText(String.format("共%s个", totalCount));
                selectedItems.clear();
                showToast(String.format("%s成功", opName));
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                hideLoading2();
                if (!chooseMode) {
                    selectedItems.clear();
                }
                showToast(String.format("%s失败", opName));
            }
        });
    }

    /**
     * 选中单个项并提交操作 — 适用于 {custid, state, isbusiness}（无 custtype）
     */
    protected void selectItemAndSubmitWithBusiness(int position, String url, String state, String opName) {
        // Same flow with state and isbusiness but no custtype.
        DisCustListItem item = adapter.getItem(position);
        selectedItems.add(item);
        submitSelectedWithBusiness(url, state, opName);
    }

    /**
     * 提交已选项 — {custid, state, isbusiness}
     */
    protected void submitSelectedWithBusiness(String url, String state, String opName) {
        if (selectedItems.size() == 0) {
            showToast("请先选择");
            return;
        }
        JSONArray jsonArray = new JSONArray();
        // Each row carries custid, the given state and isbusiness 0.
        for (DisCustListItem item : selectedItems) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("custid", item.getCustid());
                jsonObject.put("state", state);
                jsonObject.put("isbusiness", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }

        ApiRequest<ServerResponse> request = new ApiRequest<ServerResponse>(url) {
            @Override
            protected ServerResponse parseJson(JSONObject json) throws Exception {
                return parseResponse(json);
            }

            protected ServerResponse parseResponse(JSONObject json) throws Exception {
                return JsonHelper.fromJson(json.toString(), ServerResponse.class);
            }
        };

        showLoading2();
        request.asyncPostJson(jsonArray.toString(), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                adapter.getData().removeAll(selectedItems);
                adapter.notifyDataSetChanged();
                totalCount = totalCount - selectedItems.size();
                countView.setText(String.format("共%s个", totalCount));
                selectedItems.clear();
                showToast(String.format("%s成功", opName));
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                hideLoading2();
                if (!chooseMode) {
                    selectedItems.clear();
                }
                showToast(String.format("%s失败", opName));
            }
        });
    }

    /**
     * 选中单个项并提交操作 — 适用于 {custid, dbcid, state, isbusiness(1)}
     */
    protected void selectItemAndSubmitAsBusiness(int position, String url, String state, String opName) {
        // Same flow for the variant that flags rows as business.
        DisCustListItem item = adapter.getItem(position);
        selectedItems.add(item);
        submitSelectedAsBusiness(url, state, opName);
    }

    /**
     * 提交已选项 — {custid, dbcid, state, isbusiness}
     */
    protected void submitSelectedAsBusiness(String url, String state, String opName) {
        if (selectedItems.size() == 0) {
            showToast("请先选择");
            return;
        }
        JSONArray jsonArray = new JSONArray();
        // Unlike submitSelectedWithBusiness, this sends dbcid and sets isbusiness to 1.
        for (DisCustListItem item : selectedItems) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("custid", item.getCustid());
                jsonObject.put("dbcid", item.getDbcid());
                jsonObject.put("state", state);
                jsonObject.put("isbusiness", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }

        ApiRequest<ServerResponse> request = new ApiRequest<ServerResponse>(url) {
            @Override
            protected ServerResponse parseJson(JSONObject json) throws Exception {
                return parseResponse(json);
            }

            protected ServerResponse parseResponse(JSONObject json) throws Exception {
                return JsonHelper.fromJson(json.toString(), ServerResponse.class);
            }
        };

        showLoading2();
        request.asyncPostJson(jsonArray.toString(), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                adapter.getData().removeAll(selectedItems);
                adapter.notifyDataSetChanged();
                totalCount = totalCount - selectedItems.size();
                countView.setText(String.format("共%s个", totalCount));
                selectedItems.clear();
                showToast(String.format("%s成功", opName));
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                hideLoading2();
                if (!chooseMode) {
                    selectedItems.clear();
                }
                showToast(String.format("%s失败", opName));
            }
        });
    }

    // ==================== 供子类调用的公共方法 ====================

    public void reload() {
        // Shows the loading overlay and restarts from page one; it runs on first open and after
        // sort or filter changes.
        showLoading2();
        loadFirstPage();
    }

    /**
     * Restarts from page one without showing the loading overlay.
     */
    public void refreshList() {
        loadFirstPage();
    }
}
