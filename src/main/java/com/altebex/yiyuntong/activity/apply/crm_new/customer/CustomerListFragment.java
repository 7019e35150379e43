/*
 * Shows one pageable list of CRM customers inside the customer picker and turns a tap into a pick.
 * The presenter is created in onActivityCreated and loads data. It answers through showCustomers,
 * showMoreCustomers, showRefreshedCustomers and setRefreshing, while pull-to-refresh and scrolling
 * to the end call refreshCustomers and loadMoreCustomers on it. showCustomers builds the adapter,
 * so the other two show methods rely on it having run first. A tapped customer that passes the
 * invited check is posted on EventBus as a CustomerPickedMessage with code 50, and the host
 * activity is closed.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.customer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.CustomerPickedMessage;
import com.altebex.sdk.util.DensityUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.adapter.CRMCustomerBaseAdapter;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.mvp.contract.CrmCustomerListContract;
import com.altebex.yiyuntong.mvp.presenter3.CustomerListPresenter;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 客户列表 个人 点、商机点、正式点
 */

public class CustomerListFragment extends BaseFragment implements CrmCustomerListContract.View2 {

    private CRMCustomerBaseAdapter adapter;

    private RecyclerView recyclerView;

    private SwipeRefreshLayout refreshLayout;

    private CrmCustomerListContract.Presenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_customer_list, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.srl_customer);
        recyclerView = (RecyclerView) findView(R.id.rv_customers);

        refreshLayout.setOnRefreshListener(() -> refresh());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The height converts 1 px to dp and back again, so the divider stays about one pixel high
        // on any screen density.
        recyclerView.addItemDecoration(new RecycleViewDivider(
                getContext(), 0,
                DensityUtils.dpToPx(getContext(), DensityUtils.pxToDp(getContext(), 1.0F)),
                getResources().getColor(R.color.gray_DDDCDC)));

        // Loading starts only after the views above exist, because the presenter's callbacks write
        // to recyclerView and refreshLayout.
        presenter = new CustomerListPresenter<>(this);
        presenter.loadCustomers();
    }

    private void refresh() {
        presenter.refreshCustomers();
    }

    @Override
    public void finishLoadMore(boolean more) {

    }

    @Override
    public void showError() {

    }

    @Override
    public void stopRefresh() {

    }

    @Override
    public void showEmptyView(boolean show) {

    }

    @Override
    public void enableLoadMore() {

    }

    @Override
    public void startRefresh() {

    }

    @Override
    public void showCustomers(List<CRMCustomerData> repository) {
        // A new adapter is built on each first load, with load-more tied to recyclerView; the
        // later show methods work on this instance.
        adapter = new CRMCustomerBaseAdapter(R.layout.item_crm_base);
        adapter.setOnLoadMoreListener(() -> loadMore(), recyclerView);
        adapter.setOnItemClickListener((adapter, view, i) -> onItemClick(adapter, view, i));
        adapter.setNewData(repository);
        recyclerView.setAdapter(adapter);
        // The empty view is attached only when the first page comes back with no customers.
        if (repository.size() == 0) {
            adapter.setEmptyView(emptyView);
        }
    }

    private void loadMore() {
        presenter.loadMoreCustomers();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The value from getInvited is turned into an Integer; a value of 2 stops the pick and
        // shows a toast instead.
        boolean contacts = Integer.valueOf(((CRMCustomerData) this.adapter.getData().get(position)).getInvited()) == 2;
        if (contacts) {
            showToast("无法选择他人客户作为联系人客户");
            return;
        }
        CustomerPickedMessage promptMessage = new CustomerPickedMessage(50);
        Bundle bundle = new Bundle();
        // The customer is stored under its simple class name, "CRMCustomerData", so the receiver
        // must read it with that key; the cast needs the item to be Serializable.
        bundle.putSerializable(CRMCustomerData.class.getSimpleName(), (Serializable) this.adapter.getData().get(position));
        promptMessage.setBundle(bundle);
        EventBus.getDefault().post(promptMessage);
        // Closing the host activity ends the whole picker once the pick has been posted.
        getActivity().finish();
    }

    @Override
    public void showMoreCustomers(List<CRMCustomerData> repository) {
        // Items are added before loadMoreComplete. An empty page then calls loadMoreEnd, so
        // scrolling down asks for no further pages.
        adapter.addData(repository);
        adapter.loadMoreComplete();
        if (repository.size() == 0) {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void showRefreshedCustomers(List<CRMCustomerData> repository) {
        // replaceData swaps the whole list for the refreshed one, instead of adding to it as
        // showMoreCustomers does.
        adapter.replaceData(repository);
        adapter.loadMoreComplete();
        if (repository.size() == 0) {
            adapter.setEmptyView(emptyView);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }
}
