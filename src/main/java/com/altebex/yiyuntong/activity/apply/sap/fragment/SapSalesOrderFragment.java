/*
 * Lists SAP sales orders in one of three modes (all, mine or unclear) with pull-to-refresh and
 * paged load-more, and opens the detail screen for a tapped order. The mode and ment id come from
 * the arguments bundle in loadFirstPage. loadMore, onRefreshBegin and onItemClick all branch on
 * that stored mode, and a mode matching none of the three constants loads nothing. Every request
 * reports to onRequestSuccess or onRequestFailed, which tell the three request kinds apart by
 * comparing against the stored request objects and use isRefresh to choose between replacing and
 * appending rows.
 */
package com.altebex.yiyuntong.activity.apply.sap.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.header.MaterialHeader;
import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.apply.sap.SapSalesDetailActivity;
import com.altebex.yiyuntong.activity.apply.sap.SapSalesOrderActivity;
import com.altebex.yiyuntong.activity.apply.sap.adapter.SapSalesOrderListAdapter;
import com.altebex.yiyuntong.activity.apply.sap.request.SapJointOrderInfoRequest;
import com.altebex.yiyuntong.activity.apply.sap.request.SapJointOrderListRequest;
import com.altebex.yiyuntong.activity.apply.sap.request.SapListRequest;
import com.altebex.yiyuntong.activity.apply.sap.model.SapListDataModel;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.ArrayList;
import java.util.List;

public class SapSalesOrderFragment extends BaseFragment implements AdapterView.OnItemClickListener, PtrHandler, OnLoadMoreListener, BaseHttpApi.ResponseListener {
    public static final String extraMentidKey = "extra_mentid";
    public static final String extraFragmentTypeKey = "extra_fragment_type";
    public static final String fragmentTypeMine = "fragment_type_mine";
    public static final String fragmentTypeUnclear = "fragment_type_unclear";
    public static final String fragmentTypeAll = "fragment_type_all";
    /**
     * Rows per page the server is expected to return; any smaller page ends load-more.
     */
    private static final int pageSize = 10;

    private String mentId;
    private String fragmentType;
    private SapSalesOrderListAdapter orderAdapter;
    private PtrFrameLayout ptrLayout;
    private ListView listView;
    /**
     * Last page loaded: all and mine count from 0, unclear counts from 1; load-more asks for
     * pageIndex + 1.
     */
    private int pageIndex = 0;
    /**
     * Set by each list load and read when its answer arrives: true replaces the adapter rows,
     * false appends them.
     */
    private boolean isRefresh = false;

    private SapListRequest unclearRequest;
    private SapJointOrderInfoRequest docIdRequest;
    private SapJointOrderListRequest listRequest;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sap_sales_order, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.initViews();
        this.initPtrLayout();
        this.initAdapter();

        this.loadFirstPage();
    }

    private void initAdapter() {
        this.orderAdapter = new SapSalesOrderListAdapter(this.getActivity(), new ArrayList<>());
        this.listView.setAdapter(this.orderAdapter);
    }

    private void initViews() {
        this.ptrLayout = this.findView(R.id.ptr_layout);
        this.listView = this.findView(R.id.list_view);

        this.listView.setOnItemClickListener(this);
    }

    private void initPtrLayout() {
        MaterialHeader header = new MaterialHeader(this.getActivity());
        // Padding is in pixels and gives the spinner room above and below.
        header.setPadding(0, 40, 0, 40);
        this.ptrLayout.addPtrUIHandler(header);
        this.ptrLayout.setHeaderView(header);
        this.ptrLayout.setFooterView(new DefaultLoadMoreViewFooter());
        this.ptrLayout.setLoadMoreEnable(true);
        this.ptrLayout.setOnLoadMoreListener(this);
        this.ptrLayout.setPtrHandler(this);
    }

    /**
     * Must run after initViews and initAdapter, since the load it starts ends in calls on
     * ptrLayout and orderAdapter.
     */
    private void loadFirstPage() {
        Bundle bundle = this.getArguments();
        this.mentId = bundle.getString(SapSalesOrderFragment.extraMentidKey);
        this.fragmentType = bundle.getString(SapSalesOrderFragment.extraFragmentTypeKey);
        // All and mine share SapJointOrderListRequest, told apart by isMyList 0 or 1; unclear uses
        // SapListRequest with status "o".
        if (SapSalesOrderFragment.fragmentTypeAll.equals(this.fragmentType)) {
            this.pageIndex = 0;
            this.loadListPage(this.pageIndex, true, 0);
        }else if (SapSalesOrderFragment.fragmentTypeMine.equals(this.fragmentType)) {
            this.pageIndex = 0;
            this.loadListPage(this.pageIndex, true, 1);
        } else if (SapSalesOrderFragment.fragmentTypeUnclear.equals(this.fragmentType)) {
            this.pageIndex = 1;
            this.loadUnclearPage(this.pageIndex, "o", true);
        }
    }


    private void loadUnclearPage(int page, String status, boolean isFirstPage) {
        this.showLoading();
        this.isRefresh = isFirstPage;

        // Each call puts a new request object in the field, so an answer to an older request of
        // the same kind no longer matches it and falls through every branch in onRequestSuccess.
        this.unclearRequest = new SapListRequest();
        this.unclearRequest.setMentId(this.mentId);
        this.unclearRequest.setStatus(status);
        this.unclearRequest.setPage(page);
        this.unclearRequest.setSearch("");
        this.unclearRequest.asyncPost(this);
    }

    private void loadListPage(int page, boolean isFirstPage, int isMyList) {
        this.showLoading();
        this.isRefresh = isFirstPage;

        this.listRequest = new SapJointOrderListRequest();
        this.listRequest.setMentId(this.mentId);
        this.listRequest.setPage(page);
        this.listRequest.setKeyword("");
        this.listRequest.setIsMyList(isMyList);
        this.listRequest.asyncPost(this);
    }

    private void requestDocDetail(SapListDataModel model) {
        this.showLoading();
        this.docIdRequest = new SapJointOrderInfoRequest();
        this.docIdRequest.setMentId(this.mentId);
        this.docIdRequest.setDocket(model.getDocket());
        this.docIdRequest.asyncGet(this);
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> request) {
        // Example for unclear: a refresh loads page 1 and sets pageIndex to 1; a load-more then
        // asks for page 2 and, on success, bumps pageIndex to 2.
        if (this.unclearRequest == request) {
            List<SapListDataModel> allList = this.unclearRequest.lastResult();
            if (this.isRefresh) {
                this.orderAdapter.setModels(allList);
                this.pageIndex = 1;
            } else {
                this.orderAdapter.appendModels(allList);
                this.pageIndex++;
            }
            // Ends the pull-down animation for refresh and load-more answers alike.
            this.ptrLayout.refreshComplete();

            // a short page means there is nothing more to load
            if (allList.size() < pageSize) {
                this.ptrLayout.loadMoreComplete(false);
            } else {
                this.ptrLayout.loadMoreComplete(true);
            }
            this.dismissLoading();
        } else if(this.listRequest == request){
            List<SapListDataModel> allList = this.listRequest.lastResult();
            if (this.isRefresh) {
                this.orderAdapter.setModels(allList);
                // The list modes restart at page 0 on refresh, so the next load-more asks for page
                // 1.
                this.pageIndex = 0;
            } else {
                this.orderAdapter.appendModels(allList);
                this.pageIndex++;
            }
            this.ptrLayout.refreshComplete();

            if (allList.size() < pageSize) {
                this.ptrLayout.loadMoreComplete(false);
            } else {
                this.ptrLayout.loadMoreComplete(true);
            }
            this.dismissLoading();
        }else if (this.docIdRequest == request) {
            // Mine and all rows reach the detail screen only after this lookup turns the row's
            // docket into a document id. The screen is started from the host activity with request
            // code 20, so the activity, not this fragment, receives the result.
            String docId = this.docIdRequest.lastResult();
            Intent intent = new Intent(this.getActivity(), SapSalesDetailActivity.class);
            intent.putExtra("mentid", this.mentId);
            intent.putExtra("docid", docId);
            // The host must be a SapSalesOrderActivity, which supplies the form name shown as the
            // detail title.
            intent.putExtra("extra_title", ((SapSalesOrderActivity) this.getActivity()).getFormName());
            this.getActivity().startActivityForResult(intent, 20);
            this.dismissLoading();
        }
    }

    /**
     * Only ends the refresh animation; it neither starts nor cancels a request.
     */
    public void stopRefreshing() {
        this.ptrLayout.refreshComplete();
    }

    /**
     * Starts the layout's refresh as if the user had pulled down, which calls back into
     * onRefreshBegin.
     */
    public void refresh() {
        this.ptrLayout.autoRefresh();
    }

    /**
     * Handles failures of all three requests: an ApiException shows the server's message, and
     * anything else shows "获取列表失败" (failed to get the list).
     */
    @Override
    public void onRequestFailed(Exception e, String message) {
        if (e instanceof ApiException) {
            this.showToast(message);
        } else {
            this.showToast("获取列表失败");
        }
        this.ptrLayout.refreshComplete();
        if (!this.isRefresh) {
            // A failed load-more keeps load-more on, so the same page can be asked for again.
            this.ptrLayout.loadMoreComplete(true);
        }
        this.dismissLoading();
    }

    @Override
    public void loadMore() {
        // pageIndex only moves in onRequestSuccess, so it always names the last page that actually
        // arrived.
        if (SapSalesOrderFragment.fragmentTypeAll.equals(this.fragmentType)) {
            this.loadListPage(this.pageIndex + 1, false, 0);
        }else if (SapSalesOrderFragment.fragmentTypeMine.equals(this.fragmentType)) {
            this.loadListPage(this.pageIndex + 1, false, 1);
        } else if (SapSalesOrderFragment.fragmentTypeUnclear.equals(this.fragmentType)) {
            this.loadUnclearPage(this.pageIndex + 1, "o", false);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-down is allowed only when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(this.ptrLayout, this.listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (SapSalesOrderFragment.fragmentTypeAll.equals(this.fragmentType)) {
            // Refresh always asks for the mode's first page: 0 for the list modes, 1 for unclear.
            this.loadListPage(0, true, 0);
        }else if (SapSalesOrderFragment.fragmentTypeMine.equals(this.fragmentType)) {
            this.loadListPage(0, true, 1);
        } else if (SapSalesOrderFragment.fragmentTypeUnclear.equals(this.fragmentType)) {
            this.loadUnclearPage(1, "o", true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Mine and all rows need a network lookup before opening, while unclear rows already hold
        // the ment id and document id and open at once.
        if (SapSalesOrderFragment.fragmentTypeMine.equals(this.fragmentType) || SapSalesOrderFragment.fragmentTypeAll.equals(this.fragmentType)) {
            SapListDataModel model = this.orderAdapter.getModel(position);
            this.requestDocDetail(model);
        } else if (SapSalesOrderFragment.fragmentTypeUnclear.equals(this.fragmentType)) {
            SapListDataModel model = this.orderAdapter.getModel(position);
            Intent intent = new Intent(this.getActivity(), SapSalesDetailActivity.class);
            intent.putExtra("mentid", model.getMentid());
            intent.putExtra("docid", model.getDocid());
            intent.putExtra("extra_title", ((SapSalesOrderActivity) this.getActivity()).getFormName());
            this.getActivity().startActivityForResult(intent, 20);
        }
    }
}
