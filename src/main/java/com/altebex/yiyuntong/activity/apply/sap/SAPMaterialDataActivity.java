/*
 * Shows a paged, pull-to-refresh list of records for the form whose mentId arrives in the
 * launching intent, with a keyword search mode and side-bar letter jumping. onCreate reads the
 * extras, registers a broadcast receiver, builds the views and refresh layout, then loads page 0.
 * List and detail requests share one response callback, which tells them apart by comparing the
 * returned request with the last object stored in listRequest or detailRequest. The isRefreshing
 * flag set by loadData decides whether a returned page replaces or extends the adapter's rows.
 * Tapping a row fetches a document id and opens the detail screen with it.
 */
package com.altebex.yiyuntong.activity.apply.sap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.header.MaterialHeader;
import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.sap.adapter.SapListAdapter;
import com.altebex.yiyuntong.activity.apply.sap.model.SapListDataModel;
import com.altebex.yiyuntong.activity.apply.sap.request.SapJointOrderInfoRequest;
import com.altebex.yiyuntong.activity.apply.sap.request.SapJointOrderListRequest;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.widget.SideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as the click, item-click, pull-refresh, load-more, network-response and
 * side-bar listener, so every callback below reads and writes the same fields.
 */
public class SAPMaterialDataActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PtrHandler, OnLoadMoreListener,
        BaseHttpApi.ResponseListener, SideBar.OnTouchingLetterChangedListener {

    private PtrClassicFrameLayout refreshLayout;

    private SapListAdapter adapter;
    private ListView listView;
    private SideBar sideBar;
    private SapJointOrderListRequest listRequest;
    private SapJointOrderInfoRequest detailRequest;

    /**
     * Index of the last page that arrived; refresh success resets it to 0 and append success adds
     * one, while loadMore asks for pageIndex + 1, so it advances only when a page is actually
     * delivered.
     */
    private int pageIndex = 0;
    /**
     * Written by every loadData call and read when a list response arrives; with overlapping
     * requests it reflects the most recent call.
     */
    private boolean isRefreshing = false;
    private boolean isSearching = false;
    /**
     * A page shorter than this is taken as the last one; it is not sent with the request.
     */
    private int pageSize = 10;
    /**
     * Set only by the confirm button; entering or leaving search mode clears it to an empty
     * string.
     */
    private String searchKeyword;
    private ArrayList<SapListDataModel> dataList;
    private ArrayList<SapListDataModel> searchResultList;
    private LinearLayout searchToolBar;
    private InputMethodManager inputMethodManager;
    private EditText searchEditText;
    private RelativeLayout normalToolBar;
    private String mentId;
    private String formName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sap_material_data);
        Intent intent = getIntent();
        mentId = intent.getStringExtra("mentId");
        formName = intent.getStringExtra("formName");
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // This action string must match the one compared in updateReceiver.onReceive.
        IntentFilter intentFilter = new IntentFilter("sap_uodate_material_list_broadcast");
        // Registered here and unregistered in onDestroy, so the pair spans the activity's whole
        // life.
        registerReceiver(updateReceiver, intentFilter);
        setPageTitle(formName);
        showReturnButton();
        dataList = new ArrayList<>();
        searchResultList = new ArrayList<>();
        initViews();
        initRefresh();
        pageIndex = 0;
        loadData(pageIndex, true, "");

    }

    private void initViews() {
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.pcf_container);
        listView = (ListView) findViewById(R.id.custom_list_view);
        listView.setOnItemClickListener(this);
        listView.setTextFilterEnabled(true);
        sideBar = (SideBar) findViewById(R.id.blade_view);
        sideBar.setOnTouchingLetterChangedListener(this);
        adapter = new SapListAdapter(this, dataList);
        listView.setAdapter(adapter);
        findViewById(R.id.tv_return).setOnClickListener(this);
        findViewById(R.id.tv_show_search).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.normal_return_btn).setOnClickListener(this);
        searchToolBar = (LinearLayout) findViewById(R.id.search_tool_bar);
        normalToolBar = (RelativeLayout) findViewById(R.id.normal_tool_bar);
        searchEditText = (EditText) findViewById(R.id.et_search);

    }

    private void setSearchBarVisible(Boolean isSearchBar) {
        if (isSearchBar) {
            searchToolBar.setVisibility(View.VISIBLE);
            normalToolBar.setVisibility(View.GONE);
        } else {
            searchToolBar.setVisibility(View.GONE);
            normalToolBar.setVisibility(View.VISIBLE);
        }
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("sap_uodate_material_list_broadcast")) {
                // autoRefresh drives the layout into onRefreshBegin, which reloads page 0 with the
                // current search state.
                refreshLayout.autoRefresh();
            }
        }
    };

    private void loadData(int pageIndex, boolean isRefresh, String keyword) {
        showLoading2();
        this.isRefreshing = isRefresh;

        // A fresh request object is made each time; onRequestSuccess matches by reference, so a
        // reply to an earlier, replaced request matches neither field and is ignored.
        listRequest = new SapJointOrderListRequest();
        listRequest.setMentId(mentId);
        listRequest.setIsMyList(0);
        listRequest.setPage(pageIndex);
        listRequest.setKeyword(keyword);
        listRequest.asyncPost(this);
    }

    private void initRefresh() {
        MaterialHeader header = new MaterialHeader(this);
        header.setPadding(0, 40, 0, 40);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setHeaderView(header);
        refreshLayout.setFooterView(new DefaultLoadMoreViewFooter());
        // Load-more starts enabled; each list response or failure then reopens or closes it
        // through loadMoreComplete.
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setPtrHandler(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SapListDataModel model = adapter.getModel(position);
        loadDetail(model);
    }

    private void loadDetail(SapListDataModel model) {
        showLoading2();
        detailRequest = new SapJointOrderInfoRequest();
        detailRequest.setMentId(mentId);
        // The row's docket identifies the record; the response supplies the document id passed on
        // to the detail screen.
        detailRequest.setDocket(model.getDocket());
        detailRequest.asyncGet(this);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // In search mode with no confirmed keyword, nothing is requested; the spinner is simply
        // stopped.
        if (isSearching) {
            if (TextUtils.isEmpty(searchKeyword)) {
                refreshLayout.refreshComplete();
                return;
            }
            loadData(0, true, searchKeyword);
        } else {
            loadData(0, true, "");
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-down is allowed only while the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(refreshLayout, listView, header);
    }

    @Override
    public void loadMore() {
        if (isSearching) {
            if (TextUtils.isEmpty(searchKeyword)) {
                // Passing true keeps load-more available, as is done elsewhere when more pages may
                // follow.
                refreshLayout.loadMoreComplete(true);
                return;
            }
            loadData(pageIndex + 1, false, searchKeyword);
        } else {
            loadData(pageIndex + 1, false, "");
        }
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> request) {

        if (listRequest == request) {
            List<SapListDataModel> data = listRequest.lastResult();
            // Example: a refresh returns 10 rows, so they replace the list, pageIndex becomes 0
            // and, since 10 is not below pageSize, load-more stays open; the next page returns 4
            // rows, which are appended, pageIndex becomes 1 and 4 < 10 closes load-more.
            if (isRefreshing) {
                adapter.setData(data);
                pageIndex = 0;
                listView.setSelection(0);
            } else {
                adapter.appendData(data);
                pageIndex++;
            }
            refreshLayout.refreshComplete();
            if (data.size() < pageSize) {
                refreshLayout.loadMoreComplete(false);
            } else refreshLayout.loadMoreComplete(true);
            hideLoading2();
        } else if (detailRequest == request) {
            // For the detail request the result is the document id string.
            String docid = detailRequest.lastResult();
            Intent intent = new Intent(this, SAPMaterialDataDetailActivity.class);
            intent.putExtra("mentid", mentId);
            intent.putExtra("docid", docid);
            intent.putExtra("formType", "custom");
            hideLoading2();
            startActivity(intent);
        }
    }

    @Override
    public void onRequestFailed(Exception e, String msg) {
        // Server-side API errors show their own message; any other exception shows a fixed text
        // saying the list could not be fetched.
        if (e instanceof ApiException) {
            showToast(msg);
        } else {
            showToast("获取列表失败");
        }
        refreshLayout.refreshComplete();
        // After a failure load-more stays available so the user can try again.
        refreshLayout.loadMoreComplete(true);
        hideLoading2();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_return) {
            // Leaving search clears the keyword, restores the normal toolbar and reloads page 0
            // without a filter.
            searchKeyword = "";
            isSearching = false;
            setSearchBarVisible(false);
            adapter.setData(dataList);
            loadData(0, true, "");
            refreshLayout.loadMoreComplete(true);
        } else if (v.getId() == R.id.tv_show_search) {
            // Entering search only swaps toolbars and resets state; no request is made until the
            // confirm button is pressed.
            searchKeyword = "";
            searchEditText.setText("");
            isSearching = true;
            setSearchBarVisible(true);
            searchResultList.clear();
            refreshLayout.loadMoreComplete(true);
        } else if (v.getId() == R.id.tv_confirm) {
            // An empty field here loads page 0 with an empty keyword, but later refreshes and
            // load-mores in search mode then stop without requesting.
            searchKeyword = searchEditText.getText().toString();
            loadData(0, true, searchKeyword);
        } else if (v.getId() == R.id.normal_return_btn) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
    }

    protected void hideSoftInput() {
        // The keyboard is treated as possibly open unless the window's soft input mode is
        // SOFT_INPUT_STATE_HIDDEN, and hiding needs a focused view to supply the window token.
        boolean isOpen = getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        if (isOpen && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        try {
            // Only the first character of the touched letter is used; -1 means no section starts
            // with it, and an empty string makes charAt throw, which the catch prints and ignores.
            int position = adapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                listView.setSelection(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
