/*
 * Shows a paged, pull-to-refresh list of customers and returns the customer the user taps.
 * onActivityCreated sets up the list and asks CustomerListPresenter for the first page. The
 * presenter reports back through onFirstPageLoaded, onRefreshed and onMoreLoaded. The adapter is
 * built in onFirstPageLoaded, and a refresh that arrives before any adapter exists falls back to
 * building it there. Tapping a row posts a CustomerPickedMessage that carries that customer in a
 * Bundle on the default EventBus, then finishes the hosting activity.
 */
package com.altebex.yiyuntong.activity.apply.distributor.customer;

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
import com.altebex.yiyuntong.adapter.DTCustomerBaseAdapter;
import com.altebex.yiyuntong.model.DisCustListItem;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CustomerListFragment extends BaseFragment implements CustomerContract.CustomerListView {
    private CustomerContract.CustomerPresenter presenter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView customerList;
    private DTCustomerBaseAdapter adapter;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout parameters of the root view are not taken from
        // a container here.
        return inflater.inflate(R.layout.fragment_customer_list, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onCreateView, so the inflated views can be looked up at
        // this point.
        this.refreshLayout = (SwipeRefreshLayout) this.findView(R.id.srl_customer);
        this.customerList = (RecyclerView) this.findView(R.id.rv_customers);

        this.refreshLayout.setOnRefreshListener(this::refresh);
        this.customerList.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // The thickness turns 1 px into dp and back into px. At density 3, for example, that is
        // about 0.33 dp and then 1 px again, so the divider is about one physical pixel, depending
        // on how DensityUtils rounds.
        this.customerList.addItemDecoration(new RecycleViewDivider(this.getContext(),
                0,
                DensityUtils.dp2px(
                        this.getContext(),
                        DensityUtils.px2dp(this.getContext(), 1.0F)
                ),
                this.getResources().getColor(R.color.gray_DDDCDC)
        ));

        this.presenter = new CustomerListPresenter<>(this);
        this.presenter.loadFirstPage();
    }

    private void refresh() {
        this.presenter.refresh();
    }

    @Override
    public void onFirstPageLoaded(List<DisCustListItem> customers) {
        // A fresh adapter is built on every call, replacing any earlier one together with its
        // listeners.
        this.adapter = new DTCustomerBaseAdapter(R.layout.item_crm_base);
        // Tied to customerList, so scrolling to the end calls loadMore, which asks the presenter
        // for the next page.
        this.adapter.setOnLoadMoreListener(this::loadMore, this.customerList);
        this.adapter.setOnItemClickListener(this::onItemClick);
        this.adapter.setNewData(customers);
        this.customerList.setAdapter(this.adapter);
        // The empty view is set only when the first page has no customers.
        if (customers.size() == 0) {
            this.adapter.setEmptyView(this.emptyView);
        }
    }

    private void loadMore() {
        this.presenter.loadMore();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Send the selected customer over the event bus and close the selection page
        CustomerPickedMessage message = new CustomerPickedMessage(50);
        Bundle bundle = new Bundle();
        // The key is the class's simple name, so receivers must read the customer with that same
        // key. The item comes from this.adapter by position and must be Serializable, or the cast
        // fails.
        bundle.putSerializable(DisCustListItem.class.getSimpleName(), (Serializable) this.adapter.getData().get(position));
        message.setBundle(bundle);
        EventBus.getDefault().post(message);
        // Closing the host right after posting means picking a customer also leaves the selection
        // screen.
        getActivity().finish();
    }

    @Override
    public void onRefreshed(List<DisCustListItem> customers) {
        // The spinner is stopped first, on every path, including the fallback to a first load.
        this.refreshLayout.setRefreshing(false);
        if (this.adapter == null) {
            onFirstPageLoaded(customers);
            return;
        }
        this.adapter.replaceData(customers);
        // Resets the load-more state, so paging can continue after a refresh.
        this.adapter.loadMoreComplete();
        if (customers.size() == 0) {
            this.adapter.setEmptyView(emptyView);
        }
    }

    @Override
    public void onMoreLoaded(List<DisCustListItem> customers) {
        this.adapter.addData(customers);
        this.adapter.loadMoreComplete();
        // An empty page marks the end. After pages of, say, 20 and 20, a reply with 0 customers
        // stops any further loadMore calls.
        if (customers.size() == 0) {
            this.adapter.loadMoreEnd();
        }
    }
}
