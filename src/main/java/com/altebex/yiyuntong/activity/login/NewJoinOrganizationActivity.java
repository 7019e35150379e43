/*
 * Lets the user look up organizations by name or number and ask to join one from a paged,
 * pull-to-refresh list. Join-button taps, pull-down and scroll-to-end all call loadOrganizations,
 * which hands the current page and the trimmed search text to the AddCompanyPresenter. The
 * presenter reports back through onDataLoaded, which ends the refresh and load-more spinners and
 * redraws the list. The page counter is shared state: a new search or a pull-down resets it to 0,
 * while load-more increments it before loading. Row taps come back through onInvite with the row
 * position.
 */
package com.altebex.yiyuntong.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.OrganizationListAdapter;
import com.altebex.yiyuntong.model.OrganizationData;
import com.altebex.yiyuntong.mvp.contract3.OrganizationSelectView;
import com.altebex.yiyuntong.mvp.presenter5.AddCompanyPresenter;
import com.altebex.yiyuntong.mvp.view.JoinOrganizationView;
import com.altebex.yiyuntong.utils.CommonUtils;

public class NewJoinOrganizationActivity extends BaseActivity implements View.OnClickListener, PtrHandler,
        OnLoadMoreListener, OrganizationListAdapter.OnInviteListener, JoinOrganizationView {

    /**
     * Zero-based page index sent with each query; reset to 0 for fresh searches and incremented by
     * loadMore.
     */
    private int page = 0;
    private PtrFrameLayout ptrLayout;
    private ListView organizationList;
    private OrganizationListAdapter adapter;
    private EditText companyIdEdt;
    private String user;
    private OrganizationSelectView presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_org);
        showReturnButton();
        setPageTitle("加入新组织");
        // The close button appears only when the caller passes showClose=true; its tap is handled
        // under top_submit_btn in onClick and returns RESULT_OK.
        if (getIntent().getBooleanExtra("showClose", false)) {
            setSubmitButton("关闭", this);
        }
        findViewById(R.id.join_btn).setOnClickListener(this);
        companyIdEdt = (EditText) findViewById(R.id.company_id_edt);
        String registerFlag = getIntent().getStringExtra("registerFlag");
        user = getIntent().getStringExtra("user");
        ptrLayout = (PtrFrameLayout) findViewById(R.id.ptr_layout);
        CommonUtils.addRefreshHeader(this,ptrLayout);
        ptrLayout.setPtrHandler(this);
        ptrLayout.setLoadMoreEnable(true);
        ptrLayout.setOnLoadMoreListener(this);
        organizationList = (ListView) findViewById(R.id.organization_list);
        // The adapter below receives this same presenter, and null as its third argument, so the
        // list and this screen read the same organization data.
        presenter = new AddCompanyPresenter(this, this, navigator, registerFlag);
        adapter = new OrganizationListAdapter(this, presenter, null);
        adapter.setListener(this);
        organizationList.setAdapter(adapter);
    }

    /**
     * Every load path sets page and the selectable flag first; the page then goes to the presenter
     * before the search text.
     */
    private void loadOrganizations() {
        presenter.selectOrganization(page);
        presenter.setOrgTitle(getTrimmedInput(companyIdEdt));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.join_btn) {
            // Empty or whitespace-only input only shows a toast and sends no query.
            if (TextUtils.isEmpty(getTrimmedInput(companyIdEdt))) {
                showToast("请输入组织名称或组织号");
            } else {
                page = 0;
                presenter.setSelectable(true);
                loadOrganizations();
            }
        } else if (v.getId() == R.id.top_submit_btn) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onDataLoaded(boolean canLoadNextPage) {
        ptrLayout.refreshComplete();
        // Passes the presenter's flag for whether another page exists on to the load-more footer.
        ptrLayout.loadMoreComplete(canLoadNextPage);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInvite(int position) {
        // position indexes the presenter's list, so it must be a row the adapter currently shows;
        // the user extra from the intent and that row's company code go to the presenter.
        OrganizationData organization = presenter.getOrganizationAt(position);
        presenter.setOrgKeyword(user);
        presenter.setOrgFilter(organization.getCompanycode());
    }

    @Override
    public void loadMore() {
        page++;
        // Load-more passes false to setSelectable where a new search or refresh passes true; for
        // example, from page 0 the next call asks for page 1.
        presenter.setSelectable(false);
        loadOrganizations();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-down is allowed only when organizationList is scrolled to its top; it is checked
        // instead of the content view passed in.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, organizationList, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        page = 0;
        presenter.setSelectable(true);
        loadOrganizations();
    }

}
