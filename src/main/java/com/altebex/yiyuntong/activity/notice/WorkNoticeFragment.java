/*
 * Shows one tab's list of forms with pull-to-refresh and load-more paging. Fetching and storage
 * are handed to a PendingFormPresenter, which reports back through the FormListView callbacks
 * onDataLoaded and stopRefresh. The tab index from the fragment arguments selects the server path
 * the presenter queries. The presenter is created on the first loadFormList call, and refresh,
 * load-more and item clicks all use it afterwards. Paging state is the zero-based pageIndex.
 */
package com.altebex.yiyuntong.activity.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.action.ActivityNavigator;
import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.apply.sap.SAPMaterialDataDetailActivity;
import com.altebex.yiyuntong.activity.apply.sap.SapSalesDetailActivity;
import com.altebex.yiyuntong.adapter.PendingFormAdapter;
import com.altebex.yiyuntong.model.CustomizePendingFormData;
import com.altebex.yiyuntong.mvp.contract3.PendingFormView;
import com.altebex.yiyuntong.mvp.presenter5.PendingFormPresenter;
import com.altebex.yiyuntong.mvp.view.FormListView;
import com.altebex.yiyuntong.utils.CommonUtils;

public class WorkNoticeFragment extends BaseFragment implements AdapterView.OnItemClickListener, PtrHandler, OnLoadMoreListener, FormListView {
    private PtrFrameLayout refreshLayout;
    private ListView listView;
    private ViewCallback actionHandler;
    private PendingFormView presenter;
    private PendingFormAdapter adapter;
    private int tabIndex;
    /**
     * Zero-based page counter: refresh resets it to 0 and each load-more adds 1.
     */
    private int pageIndex = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_work_notice, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actionHandler = new ActivityNavigator(getActivity());
        refreshLayout = findView(R.id.forms_swipe);
        CommonUtils.addRefreshHeader(getContext(),refreshLayout);
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setPtrHandler(this);
        refreshLayout.setOnLoadMoreListener(this);
        listView = findView(R.id.forms_list);
        listView.setOnItemClickListener(this);
        // The index comes from the Bundle the hosting activity attaches. Only tab 0 loads right
        // away; the other tabs wait until their page is selected.
        tabIndex = getArguments().getInt("index");
        if (tabIndex == 0) {
            loadFormList();
        }
    }

    public void loadFormList() {
        // Because of this guard the body runs once per fragment instance, so later calls from page
        // selection do nothing.
        if (presenter == null) {
            switch (tabIndex) {
                case 0:
                    presenter = new PendingFormPresenter(this, this, actionHandler, "/phone/PapproveAction/getPendingFormList");
                    break;
                case 1:
                    presenter = new PendingFormPresenter(this, this, actionHandler, "/phone/PapproveAction/getStartSelfFormList");
                    break;
                case 2:
                    presenter = new PendingFormPresenter(this, this, actionHandler, "/phone/PapproveAction/getApprovedFormList");
                    break;
                case 3:
                    presenter = new PendingFormPresenter(this, this,actionHandler,"/phone/PapproveAction/getCompletedFormList");
                    break;
            }
            adapter = new PendingFormAdapter(getContext(), presenter);
            listView.setAdapter(adapter);
            // Makes the same three presenter calls as reloadFirstPage, except that it passes false
            // to setPendingLoading.
            presenter.removePending(pageIndex);
            presenter.setPendingEmpty(true);
            presenter.setPendingLoading(false);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The route depends on the form type string. "2030001" opens notice approval, and
        // "2030020" or "2020000" open the form detail. A prefix of "93" opens material detail, and
        // "94" or "95" opens sales detail. For example, "9401" matches the second prefix test. Any
        // other type is passed to the presenter.
        CustomizePendingFormData data = presenter.getPending(position);
        String shtObj = data.getShtObj();
        switch (shtObj) {
            case "2030001":

                actionHandler.openNoticeApprove(shtObj, data.getShtid(), data.getTitle());

                break;
            case "2030020":

                // parseInt is reached only for these fixed numeric case labels, so it cannot throw
                // here.
                actionHandler.openFormDetail(Integer.parseInt(shtObj), data.getShtid(), data.getTitle(), "",0);



                break;
            case "2020000":

                actionHandler.openFormDetail(Integer.parseInt(shtObj), data.getShtid(), data.getTitle(), "",0);

                break;
            default:
                if (shtObj.startsWith("93")){
                    Intent intent = new Intent(getContext(), SAPMaterialDataDetailActivity.class);
                    intent.putExtra("mentid", String.valueOf(data.getShtObj()));
                    intent.putExtra("docid", data.getShtid());
                    startActivity(intent);
                }else if (shtObj.startsWith("94")||shtObj.startsWith("95")){
                    Intent intent = new Intent(getContext(), SapSalesDetailActivity.class);
                    intent.putExtra("mentid", String.valueOf(data.getShtObj()));
                    intent.putExtra("docid", data.getShtid());
                    intent.putExtra("extra_title", data.getTitle());
                    startActivity(intent);

                }else {
                    // Passes 0 on the pending tab and -1 on every other tab.
                    presenter.movePending(position, tabIndex == 0 ? 0 : -1);
                }
                break;
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts a refresh only when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, null);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        reloadFirstPage();
    }

    /**
     * Restarts paging at page 0 and marks the request as a fresh first-page load.
     */
    public void reloadFirstPage() {
        pageIndex = 0;
        presenter.removePending(0);
        presenter.setPendingEmpty(true);
        presenter.setPendingLoading(true);
    }

    @Override
    public void loadMore() {
        // Moves to the next page before the presenter is asked for it, so the presenter sees the
        // new page number.
        pageIndex++;
        presenter.removePending(pageIndex);
        presenter.setPendingEmpty(false);
        presenter.setPendingLoading(true);
    }

    @Override
    public void onDataLoaded(int count) {
        adapter.notifyDataSetChanged();
        refreshLayout.refreshComplete();
        // Ten rows is treated as a full page. For example, 7 rows turns load-more off, while
        // exactly 10 leaves it on, even if no more rows exist.
        if (count < 10) {
            refreshLayout.loadMoreComplete(false);
        } else {
            refreshLayout.loadMoreComplete(true);
        }
    }

    @Override
    public void stopRefresh() {
        refreshLayout.refreshComplete();
    }
}
