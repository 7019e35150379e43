/*
 * Shows the distributor's to-do orders as a paged list with pull-to-refresh and load-more.
 * loadOrders resets to page 1, bumps loadGeneration and lazily builds one shared request. That
 * request reads page and pageSize when it is sent, and loadMore reuses it for the following pages.
 * Each successful response moves page on by one. A page shorter than pageSize ends paging. A
 * load-more answer that arrives after a newer refresh has started is handed to the refresh
 * listener instead. An OrderEvent with action 50 reloads the list from the first page.
 */
package com.altebex.yiyuntong.activity.apply.distributor;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.model.OrderEvent;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.distributor.order.OrderListAdapter;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.model.DisBackLogOrderList;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.TengnatApiBase;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 待办订单列表
 */
public class DTTodoOrderLisActivity extends BaseActivity {

	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private OrderListAdapter orderAdapter;
	/**
	 * This list is given to the adapter; a refresh replaces the adapter's data with setNewData.
	 */
	private List<DMSOrder> orders = new ArrayList<>();
	/**
	 * Holds the next page to request: 1 after a reset, then 2 after the first success, and so on.
	 */
	private int page = 1;
	private int pageSize=20;
	/**
	 * Bumped on each refresh so that a pending load-more can tell that its answer belongs to a
	 * newer refresh.
	 */
	private int loadGeneration = 0;
	/**
	 * Kept in a field so that stale load-more callbacks can forward to the latest refresh
	 * handling.
	 */
	private BaseHttpApi.ResponseListener refreshListener;
	/**
	 * One request object serves both refresh and load-more; its lastResult is read in both
	 * listeners.
	 */
	private TengnatApiBase<DisBackLogOrderList> orderRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dt_todo_order_lis);
		initViews();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		showReturnButton();
		setPageTitle("待办");
		refreshLayout = findViewById(R.id.srl_todo_refresh);
		recyclerView = findViewById(R.id.rv_todo_list);
		// Pull-to-refresh goes through the same full reload from page 1.
		refreshLayout.setOnRefreshListener(this::loadOrders);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new RecycleViewDivider(this, 0, 1, getResources().getColor(R.color.gray_DDDCDC)));
		orderAdapter = new OrderListAdapter(R.layout.adapter_order_list, orders);
		recyclerView.setAdapter(orderAdapter);
		orderAdapter.setEmptyView(emptyView);
		orderAdapter.openLoadAnimation();
		orderAdapter.setOnLoadMoreListener(this::loadMore, recyclerView);
		orderAdapter.setOnItemClickListener(this::onOrderClick);
	}

	/**
	 * 列表上点击了订单
	 */
	private void onOrderClick(BaseQuickAdapter adapter, View view, int position) {
		// The order is looked up by position in the adapter's current data, which includes any
		// appended pages.
		DMSOrder order =   orderAdapter.getData().get(position);
		navigator.openDmsOrderDetail(order);
	}

	private void init() {
		loadOrders();
	}



	private void loadOrders() {
		// Load-more is switched off during a refresh. It is switched back on only on success, so
		// after a failed refresh it stays off until a later refresh succeeds.
		orderAdapter.setEnableLoadMore(false);
		// Because replenishUrlParams reads page at send time, this reset makes the request ask for
		// page 1.
		page = 1;
		loadGeneration++;
		if (orderRequest==null){
			orderRequest=new TengnatApiBase<DisBackLogOrderList>("/PorderController/backlogOrderList") {
				protected DisBackLogOrderList parseList(JSONObject resultSet) throws Exception {
					JSONObject data = resultSet.optJSONObject("data");
					DisBackLogOrderList list = JsonHelper.fromJson(data.toString(), DisBackLogOrderList.class);
					return list;
				}

				@Override
				protected DisBackLogOrderList parseJson(JSONObject resultSet) throws Exception {
					return parseList(resultSet);
				}

				@Override
				protected void replenishUrlParams(Map<String, String> params) {
					// For example, after the first page succeeds, page is 2, so the next load-more
					// sends page=2 and size=20.
					params.put("page",String.valueOf(page));
					params.put("size",String.valueOf(pageSize));
					super.replenishUrlParams(params);
				}
			};

		}
		showLoading2();
		refreshListener = new BaseHttpApi.ResponseListener() {
			@Override
			public void onRequestSuccess(BaseHttpApi<?> api) {
				hideLoading2();
				refreshLayout.setRefreshing(false);
				orderAdapter.setEnableLoadMore(true);
				page++;
				List<DMSOrder> list = orderRequest.lastResult().getList();
				orderAdapter.setNewData(list);
				// A short page means there is no more data. For example, 13 rows end paging, while
				// 20 rows leave load-more open. Passing true hides the end-of-list footer after a
				// refresh.
				if (list.size()<pageSize){
					orderAdapter.loadMoreEnd(true);
				}else {
					orderAdapter.loadMoreComplete();
				}
			}

			@Override
			public void onRequestFailed(Exception e, String msg) {
				hideLoading2();
				refreshLayout.setRefreshing(false);
				showToast(msg);
			}
		};
		orderRequest.asyncGet(refreshListener);
	}

	private void loadMore() {
		// Records the refresh generation that was current when this page was requested.
		final int generation = loadGeneration;
		orderRequest.asyncGet(new BaseHttpApi.ResponseListener() {
			@Override
			public void onRequestSuccess(BaseHttpApi<?> api) {
				// A refresh asked while this page was loading waits on the shared request, which
				// then answers it (page 1) through this listener; it goes to the refresh's handling.
				if (generation != loadGeneration) {
					refreshListener.onRequestSuccess(api);
					return;
				}
				page++;
				List<DMSOrder> list = orderRequest.lastResult().getList();
				// Appends the new rows after the ones already shown.
				orderAdapter.addData(list);
				if (list.size()<pageSize){
					// Passing false here keeps the end-of-list footer visible once the last page
					// is reached by scrolling.
					orderAdapter.loadMoreEnd(false);
				}else {
					orderAdapter.loadMoreComplete();
				}
			}

			@Override
			public void onRequestFailed(Exception e, String msg) {
				if (generation != loadGeneration) {
					refreshListener.onRequestFailed(e, msg);
					return;
				}
				// Marks the load as failed so the adapter can offer a retry; page is not advanced,
				// so a retry asks for the same page.
				orderAdapter.loadMoreFail();
				showToast(msg);
			}
		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void orderEvent(OrderEvent event) {
		// Only action 50 triggers a reload; other actions are ignored.
		if (event.getAction()==50){
			loadOrders();
		}
	}
}
