/*
 * Shows organization search results in one of two modes chosen by the searchType intent extra.
 * Mode 0 looks up by name and gets a single, non-paged result; any other value looks up by code
 * with paging, a load-more footer and the pull-down handler. onCreate fires the first lookup,
 * onRefreshBegin repeats it (from page 0 in code mode), and loadMore asks for the next page. The
 * OrganizationPresenter reports back through onDataLoaded, which stops the spinners and redraws
 * the list. onInvite passes a tapped row's company code, together with the user extra, to the
 * presenter.
 */
package com.altebex.yiyuntong.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.header.MaterialHeader;
import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.OrganizationListAdapter;
import com.altebex.yiyuntong.model.OrganizationData;
import com.altebex.yiyuntong.mvp.contract3.OrganizationView;
import com.altebex.yiyuntong.mvp.presenter5.OrganizationPresenter;
import com.altebex.yiyuntong.mvp.view.OrganizationSearchView;

/**
 * 搜索结果界面
 */
public class OrganizationSearchActivity extends BaseActivity implements PtrHandler, OnLoadMoreListener,
        OrganizationListAdapter.OnInviteListener, OrganizationSearchView {

    private PtrFrameLayout ptrLayout;
    private ListView resultList;
    /**
     * Zero-based page for code searches; name mode never sends it.
     */
    private int page = 0;
    private OrganizationView presenter;
    /**
     * 0 means name search; any other value means paged code search.
     */
    private int searchType;
    /**
     * Holds the search term for both modes: a name when searchType is 0 and a code otherwise.
     */
    private String companyName;
    private OrganizationListAdapter adapter;
    private String userName;
    private String registerFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.org_search_result_layout);
        showReturnButton();
        setPageTitle("搜索结果");
        searchType = getIntent().getIntExtra("searchType", 0);
        registerFlag = getIntent().getStringExtra("registerFlag");
        userName = getIntent().getStringExtra("user");
        companyName = getIntent().getStringExtra("companyName");
        presenter = new OrganizationPresenter(this, this, registerFlag);
        resultList = (ListView) findViewById(R.id.org_result_list);
        ptrLayout = (PtrFrameLayout) findViewById(R.id.ptr_layout);
        // The adapter gets this presenter as its third argument and null as its second.
        adapter = new OrganizationListAdapter(this, null, presenter);
        adapter.setListener(this);
        resultList.setAdapter(adapter);
        MaterialHeader header = new MaterialHeader(this);
        // Adds 40 px of padding above and below the material spinner.
        header.setPadding(0, 40, 0, 40);
        ptrLayout.addPtrUIHandler(header);
        ptrLayout.setHeaderView(header);
        if (searchType == 0) {
            // Name mode turns load-more off and sets no PtrHandler, so only the single lookup from
            // onCreate runs.
            ptrLayout.setLoadMoreEnable(false);
            presenter.setOrganizationName(companyName);
        } else {
            DefaultLoadMoreViewFooter foot = new DefaultLoadMoreViewFooter();
            ptrLayout.setFooterView(foot);
            ptrLayout.setLoadMoreEnable(true);
            ptrLayout.setOnLoadMoreListener(this);
            ptrLayout.setPtrHandler(this);
            // Code mode sends the page first, then setExpanded(true) for the first page, then the
            // code; loadMore repeats this order with false.
            presenter.selectOrganization(page);
            presenter.setExpanded(true);
            presenter.setOrganizationCode(companyName);
        }
    }

    @Override
    public void onDataLoaded() {
        ptrLayout.refreshComplete();
        if (searchType != 0) {
            // Code mode always reports that more may load, so the footer stays armed after every
            // page.
            ptrLayout.loadMoreComplete(true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadMore() {
        page++;
        presenter.selectOrganization(page);
        presenter.setExpanded(false);
        presenter.setOrganizationCode(companyName);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks the list against ptrLayout instead of the frame argument; only ptrLayout
        // registers this handler, so the two are the same layout.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrLayout, resultList, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (searchType == 0) {
            presenter.setOrganizationName(companyName);
        } else {
            page = 0;
            presenter.selectOrganization(page);
            presenter.setExpanded(true);
            presenter.setOrganizationCode(companyName);
        }
    }

    @Override
    public void onInvite(int position) {
        // position indexes the presenter's list, so it must match a row currently shown.
        OrganizationData organization = presenter.getOrganization(position);
        presenter.setLeader(userName);
        presenter.setParentName(organization.getCompanycode());
    }


}
