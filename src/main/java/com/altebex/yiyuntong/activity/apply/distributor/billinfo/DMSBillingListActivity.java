/*
 * Lists billing records in a swipe-refresh RecyclerView and opens DMSBillingInfoActivity to add,
 * view or choose one. The adapter is built only when the presenter delivers a list.
 * dispatchShowType runs at that point rather than in onCreate, because its item click setup needs
 * the adapter to exist. Under showType 6 an item opens in the same mode, while loadDefault opens
 * it read-only as type 4. EventBus events with code 0 reload the list, and code 51, which the
 * detail screen posts after a record is chosen, closes this screen.
 */
package com.altebex.yiyuntong.activity.apply.distributor.billinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.model.BillingEvent;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.BaseDMSActivity;
import com.altebex.yiyuntong.model.Billing;
import com.altebex.yiyuntong.mvp.contract2.BillingListContract;
import com.altebex.yiyuntong.mvp.presenter4.PagedListPresenter;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述： 开票资料列表
 */
public class DMSBillingListActivity extends BaseDMSActivity implements BillingListContract.BillingListView {
	private View addButton;
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView billingRecyclerView;
	private BillingListContract.BillingListPresenter presenter;
	private BillingListAdapter billingAdapter;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dms_billing_list);
		addButton = findViewById(R.id.v_add);
		refreshLayout = findViewById(R.id.srl_billing);
		billingRecyclerView = findViewById(R.id.rv_billing);
		showReturnButton();
		setPageTitle("开票信息");
		addButton.setOnClickListener(this::onAddClick);
		billingRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		billingRecyclerView.addItemDecoration(new RecycleViewDivider(this, 0));
		refreshLayout.setOnRefreshListener(this::refreshBillings);
		presenter = new PagedListPresenter<>(this);
		presenter.loadFirstPage();
	}

	/**
	 * Type 1 opens an empty form for a new record.
	 */
	private void onAddClick(View view) {
		Intent intent = new Intent(this, DMSBillingInfoActivity.class);
		intent.putExtra("showType", 1);
		startActivity(intent);
	}

	/**
	 * A swipe asks for the next page, and appendBillingList then replaces the adapter data with
	 * the result.
	 */
	private void refreshBillings() {
		presenter.loadNextPage();
	}

	@Override
	protected void dispatchShowType() {
		super.dispatchShowType();
		switch (showType) {
			case 6:
				// Items keep type 6, so the detail screen posts the chosen record back instead of
				// saving it.
				billingAdapter.setOnItemClickListener(this::onItemEdit);

				break;
		}
	}

	private void onItemEdit(BaseQuickAdapter adapter, View view, int position) {
		Intent intent = new Intent(this, DMSBillingInfoActivity.class);
		// The record is stored under the key of Billing's simple class name, and the item must be
		// Serializable for this cast to succeed.
		intent.putExtra(Billing.class.getSimpleName(), (Serializable) billingAdapter.getData().get(position));
		intent.putExtra("showType", showType);
		startActivity(intent);
	}

	@Override
	protected void loadDefault() {
		billingAdapter.setOnItemClickListener(this::onItemView);
	}

	private void onItemView(BaseQuickAdapter adapter, View view, int position) {
		Intent intent = new Intent(this, DMSBillingInfoActivity.class);
		intent.putExtra(Billing.class.getSimpleName(), (Serializable) billingAdapter.getData().get(position));
		intent.putExtra("showType", 4);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finishLoadMore(boolean show) {
	}

	@Override
	public void showEmptyView(boolean show) {
	}

	@Override
	public void showError() {
	}

	@Override
	public void enableLoadMore() {

	}

	@Override
	public void startRefresh() {

	}

	@Override
	public void stopRefresh() {

	}

	@Override
	public void showBillingList(List<Billing> billings) {
		// A new adapter is created on each call, so dispatchShowType runs right after to set the
		// click listeners on it again.
		billingAdapter = new BillingListAdapter(R.layout.adapter_dms_billing_list, billings);
		billingRecyclerView.setAdapter(billingAdapter);
		dispatchShowType();
	}

	@Override
	public void setRefreshing(boolean refreshing) {
		refreshLayout.setRefreshing(refreshing);
	}

	@Override
	public void appendBillingList(List<Billing> billings) {
		// replaceData swaps out the whole list rather than appending to it.
		billingAdapter.replaceData(billings);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void billingInfoEvent(BillingEvent eventData) {
		switch (eventData.getCode()) {
			case 0:
				presenter.loadNextPage();
				break;

			case 51:
				finish();
				break;
		}
	}
}
