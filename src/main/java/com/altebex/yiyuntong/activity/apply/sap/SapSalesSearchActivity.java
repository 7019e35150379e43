/*
 * Searches the SAP documents of one form by keyword and pages through the results in a
 * pull-to-refresh list. The EXTRA_SELECT_TYPE mode picks the request: "all" uses the joint order
 * list request paged from 0, while "mine" and "uncleared" use the list request paged from 1 with
 * status "" or "o". Submitting a query, pulling down and loading more all go through loadOrders or
 * loadSearchPage, which record isRefresh and keep the latest request in a field. onRequestSuccess
 * matches callbacks against those fields to replace or append rows and update pageIndex. Tapping a
 * row opens the detail screen, after a doc id lookup in "all" mode.
 */
package com.altebex.yiyuntong.activity.apply.sap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.header.MaterialHeader;
import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.sap.adapter.SapSalesOrderListAdapter;
import com.altebex.yiyuntong.activity.apply.sap.model.SapListDataModel;
import com.altebex.yiyuntong.activity.apply.sap.request.SapJointOrderInfoRequest;
import com.altebex.yiyuntong.activity.apply.sap.request.SapJointOrderListRequest;
import com.altebex.yiyuntong.activity.apply.sap.request.SapListRequest;
import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SapSalesSearchActivity
 * @Description: sap单据搜索界面
 */
public class SapSalesSearchActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SearchView.OnQueryTextListener,
        PtrHandler, OnLoadMoreListener, BaseHttpApi.ResponseListener{
    private TextView cancelButton;
    private ListView resultList;
    private SearchView searchView;
    private PtrFrameLayout refreshLayout;

    /**
     * These hold the latest request of each kind, and callbacks are matched to them by identity,
     * so a reply to an older, replaced request is ignored.
     */
    private SapListRequest searchListRequest;
    private SapJointOrderListRequest orderListRequest;
    private SapJointOrderInfoRequest docIdRequest;

    private String mentId;
    private String selectType;
    private String title;

    private SapSalesOrderListAdapter resultAdapter;

    /**
     * A page shorter than this is treated as the last page, which turns load-more off.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Written by the loader before each post and read in onRequestSuccess, so it describes the
     * most recent load.
     */
    private boolean isRefresh = false;
    /**
     * The last page loaded, and loadMore requests pageIndex+1.
     */
    private int pageIndex = 0;
    private String keyword = "";

    public static final String EXTRA_MENT_ID = "extra_ment_id";
    public static final String EXTRA_SELECT_TYPE = "extra_select_type";
    public static final String EXTRA_TITLE = "extra_title";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sap_sales_search);
        initViews();
        // No search runs on open: the list stays empty until a query is submitted or the list is
        // pulled down.
        readIntent();
        setupView();
    }

    private void initViews(){
        cancelButton = findViewById(R.id.tv_cancel_search);
        cancelButton.setOnClickListener(this);
        resultList = findViewById(R.id.list_view);
        resultList.setOnItemClickListener(this);
        searchView = findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(this);
        refreshLayout = findViewById(R.id.ptr_layout);
    }

    private void initAdapter(){
        resultAdapter = new SapSalesOrderListAdapter(this, new ArrayList<>());
        resultList.setAdapter(resultAdapter);
    }

    private void readIntent(){
        mentId = getIntent().getStringExtra(EXTRA_MENT_ID);
        selectType = getIntent().getStringExtra(EXTRA_SELECT_TYPE);
        title = getIntent().getStringExtra(EXTRA_TITLE);
    }

    private void setupView(){
        setupRefresh();
        initAdapter();
    }

    /**
     * This activity serves as both the pull-down handler and the load-more listener.
     */
    private void setupRefresh(){
        MaterialHeader mHeader = new MaterialHeader(this);
        mHeader.setPadding(0,40,0,40);
        refreshLayout.addPtrUIHandler(mHeader);
        refreshLayout.setHeaderView(mHeader);
        refreshLayout.setFooterView(new DefaultLoadMoreViewFooter());
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setPtrHandler(this);
    }

    /**
     * The joint order list used in "all" mode, sent with whatever keyword the last submit stored.
     */
    private void loadOrders(int page, boolean isRefresh){
        this.isRefresh = isRefresh;
        orderListRequest=new SapJointOrderListRequest();
        orderListRequest.setMentId(mentId);
        orderListRequest.setPage(page);
        orderListRequest.setKeyword(keyword);
        orderListRequest.asyncPost(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel_search){
            finish();
        }
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> baseHttpApi) {
        if (baseHttpApi == searchListRequest){
            List<SapListDataModel> resultModels = searchListRequest.lastResult();
            // A refresh replaces the rows and resets pageIndex to 1, while load-more appends and
            // advances. For example, a submit in "mine" mode loads page 1 and sets pageIndex to 1,
            // so the next loadMore asks for page 2.
            if (isRefresh){
                resultAdapter.setModels(resultModels);
                pageIndex = 1;
            }else {
                resultAdapter.appendModels(resultModels);
                pageIndex++;
            }
            refreshLayout.refreshComplete();
            // For example, 10 rows keep load-more on, while 7 rows turn it off.
            if (resultModels.size() < PAGE_SIZE){
                refreshLayout.loadMoreComplete(false);
            }else {
                refreshLayout.loadMoreComplete(true);
            }
            hideLoading2();
        }else if (baseHttpApi == orderListRequest){
            List<SapListDataModel> resultModels = orderListRequest.lastResult();
            if (isRefresh){
                resultAdapter.setModels(resultModels);
                // This request pages from 0, so after a refresh pageIndex is 0 and load-more asks
                // for page 1.
                pageIndex = 0;
            }else {
                resultAdapter.appendModels(resultModels);
                pageIndex++;
            }
            refreshLayout.refreshComplete();
            if (resultModels.size() < PAGE_SIZE){
                refreshLayout.loadMoreComplete(false);
            }else {
                refreshLayout.loadMoreComplete(true);
            }
            hideLoading2();
        }else if(docIdRequest == baseHttpApi){
            // The lookup returns the doc id the detail screen needs, passed under the lowercase
            // keys SapSalesDetailActivity reads.
            String docId = docIdRequest.lastResult();
            Intent intent = new Intent(this, SapSalesDetailActivity.class);
            intent.putExtra("mentid",mentId);
            intent.putExtra("docid",docId);
            intent.putExtra(SapSalesDetailActivity.EXTRA_TITLE,title);
            startActivity(intent);
            hideLoading2();
        }
    }

    @Override
    public void onRequestFailed(Exception e, String errorInfo) {
        // No toast is shown in "all" mode. In every mode the indicators stop and load-more is
        // re-enabled so the user can retry.
        if (!"fragment_type_all".equals(selectType)){
            showToast("获取数据失败");
        }
        refreshLayout.refreshComplete();
        refreshLayout.loadMoreComplete(true);
        hideLoading2();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        showLoading2();
        // The query is trimmed, so " abc " searches for "abc", and the stored keyword is reused by
        // pull-to-refresh and load-more.
        keyword = query.trim();

        if ("fragment_type_all".equals(selectType)){
            loadOrders(0, true);
        }else if ("fragment_type_mine".equals(selectType)){
            loadSearchPage(1, "", true);
        }else if ("fragment_type_unclear".equals(selectType)){
            loadSearchPage(1, "o", true);
        }
        // Returning false lets SearchView also run its default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Searching happens only on submit, not while typing.
        return false;
    }

    @Override
    public void loadMore() {
        showLoading2();
        // Continues from pageIndex with the same keyword and mode, appending to the list.
        if ("fragment_type_all".equals(selectType)){
            loadOrders(pageIndex+1, false);
        }else if ("fragment_type_mine".equals(selectType)){
            loadSearchPage(pageIndex+1, "", false);
        }else if ("fragment_type_unclear".equals(selectType)){
            loadSearchPage(pageIndex+1, "o", false);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-down is allowed only when the list cannot scroll any further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(refreshLayout, resultList, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        showLoading2();
        // Loads the same first pages as a submit, reusing the stored keyword.
        if ("fragment_type_all".equals(selectType)){
            loadOrders(0, true);
        }else if ("fragment_type_mine".equals(selectType)){
            loadSearchPage(1, "", true);
        }else if ("fragment_type_unclear".equals(selectType)){
            loadSearchPage(1, "o", true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SapListDataModel listData = resultAdapter.getModel(position);
        // Rows in "all" mode carry a docket and a SAP user id instead of a doc id, so a lookup
        // runs first and the detail screen opens in onRequestSuccess. Appending "" turns the user
        // id into the order type string. Rows in the other two modes already carry mentid and
        // docid.
        if ("fragment_type_all".equals(selectType)){
            loadDocId(listData.getDocket(),listData.getSapUserid()+"");
        }else if ("fragment_type_mine".equals(selectType) || "fragment_type_unclear".equals(selectType)){
            Intent intent = new Intent(this, SapSalesDetailActivity.class);
            intent.putExtra("mentid",listData.getMentid());
            intent.putExtra("docid",listData.getDocid());
            intent.putExtra(SapSalesDetailActivity.EXTRA_TITLE,title);
            startActivity(intent);
        }
    }

    private void loadDocId(String sapTablePkid, String orderType){
        showLoading2();
        docIdRequest=new SapJointOrderInfoRequest();
        docIdRequest.setMentId(mentId);
        docIdRequest.setDocket(sapTablePkid);
        docIdRequest.setOrderType(orderType);
        docIdRequest.asyncPost(this);
    }

    /**
     * The list request used in "mine" and "uncleared" modes, where status "" or "o" is passed by
     * the caller.
     */
    private void loadSearchPage(int page, String status, boolean isRefresh){
        this.isRefresh = isRefresh;
        searchListRequest = new SapListRequest();
        searchListRequest.setMentId(mentId);
        searchListRequest.setStatus(status);
        searchListRequest.setPage(page);
        searchListRequest.setSearch(keyword);
        searchListRequest.asyncPost(this);
    }

}
