/*
 * Shows a paged, filterable list of CRM customers and runs single or batch actions on them, with
 * each concrete screen supplying the layout, list URL, adapter, customer type, search and its
 * showType-2 display. onCreate sets the layout, runs initBeforeViews, then initViews (which also
 * calls dispatchShowType), and last initData, which does the first load and fetches rank options
 * for the filter picker. One reused request reads pageStart, pageSize, timestamp and the six
 * filter fields each time it runs, so time or filter changes only reset those fields and reload.
 * The customer count in countView comes from the server total and is lowered locally when invited
 * customers are filtered out or actions remove rows.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.customer;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.add_customer.CrmAddCustomerActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.adapter.CRMCustomerBaseAdapter;
import com.altebex.yiyuntong.model.crm_new.CRMCustData;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.model.crm_new.CRMPagerData;
import com.altebex.yiyuntong.model.crm_new.CrmBUserCustBean;
import com.altebex.yiyuntong.model.crm_new.CrmDtCustRankModel;
import com.altebex.yiyuntong.model.crm_new.CrmLinkmanBean;
import com.altebex.yiyuntong.model.crm_new.FilterCondition;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.widget.ActionMenuPopup;
import com.altebex.yiyuntong.widget.CustomerActionView;
import com.altebex.yiyuntong.widget.CustomerFilterPicker;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class CRMBaseCustomerActivity extends BaseCRMActivity {
	private RecyclerView customerList;
	protected CRMCustomerBaseAdapter adapter;
	private CustomerFilterPicker filterPicker;
	private CrmApiBase<CRMPagerData> pageRequest;
	/**
	 * Next page number sent as pagestart; reset to 1 by every full load and incremented only after
	 * a successful response, so it always names the page after the last one received.
	 */
	private int pageStart = 1;
	protected int pageSize = 20;
	/**
	 * Server total minus local removals; shown as "共N个" and reduced by filterInvited,
	 * postCustomerAction and batchPostSelected.
	 */
	private int total;
	private int customerType;
	protected ImageView searchView, addView;
	private TextView cancelChooseView, countView;
	protected SwipeRefreshLayout refreshLayout;
	// 筛选项
	private int timestamp = 1;
	/**
	 * Each filter string left empty is omitted from the list request; onFilterChanged rewrites all
	 * six on every confirm.
	 */
	private String region = "";
	private String direct = "";
	private String scope = "";
	private String createTime = "";
	private String invited = "";
	private String rank = "";
	private ActionMenuPopup actionHelper;
	protected CustomerActionView actionView;
	private RelativeLayout actionLayout;
	/**
	 * 显示的类型，为 2 时过滤掉已邀约客户
	 */
	protected int listType;
	/**
	 * 是否选择模式
	 */
	protected boolean chooseMode;
	/**
	 * 选择的客户集合
	 */
	protected List<CRMCustomerData> selectedCustomers = new ArrayList<>();
	protected OkCancelDialog dialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up views, and initData runs last because
		// it uses the adapter, countView and filterPicker created in initViews.
		setContentView(getLayoutId());
		initBeforeViews();
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// filterPicker is created in initViews, so this relies on onCreate having completed.
		filterPicker.release();
	}

	@Override
	protected void dispatchShowType() {
		super.dispatchShowType();
		// The list type comes from the "showType" Intent extra, default 0; a value of 2 also makes
		// filterInvited drop invited customers from every page.
		listType = getIntent().getIntExtra("showType",0);
		if (listType==2){
			onShowTypeTwo();
		}
	}

	protected void initBeforeViews(){
		// 子类在初始化视图前的准备
	}

	protected void initViews() {
		showReturnButton();
		searchView = findViewById(R.id.iv_search_customer);
		addView = findViewById(R.id.iv_add_customer);
		cancelChooseView = findViewById(R.id.tv_cancel_choose);
		actionView = findViewById(R.id.crm_action);
		actionLayout = findViewById(R.id.ll_crm_customer_action);
		refreshLayout = findViewById(R.id.sf_crm_customer);
		customerList = findViewById(R.id.rl_crm_customer_list);
		countView = findViewById(R.id.tv_customer_count);
		// Runs after all views are found, so a subclass's onShowTypeTwo can already use them.
		dispatchShowType();
		//搜索
		searchView.setOnClickListener(this::onSearchClick);
		if (isNotOwner) {
			addView.setVisibility(View.GONE);
		}
		//新增客户
		addView.setOnClickListener(this::onAddClick);
		cancelChooseView.setOnClickListener(this::onCancelChooseClick);
		//切换操作
		actionView.setOnCustomerActionListener(this::onActionSelected);
		actionHelper = new ActionMenuPopup(this, actionView);
		actionHelper.setOnItemSelectedListener(this::onTimestampChanged);
		// getCustomerType is called directly because the customerType field is only assigned later
		// in initData.
		filterPicker = new CustomerFilterPicker(this, actionView, getCustomerType());
		filterPicker.setConfirmListener(this::onFilterChanged);
		// 下拉刷新
		refreshLayout.setOnRefreshListener(this::loadCustomers);
		customerList.setLayoutManager(new LinearLayoutManager(this));
		customerList.addItemDecoration(new RecycleViewDivider(this,
				LinearLayoutManager.HORIZONTAL,
				1, getResources().getColor(R.color.gray_DDDCDC)));
		adapter = createAdapter();
		adapter.setEmptyView(emptyView);
		adapter.openLoadAnimation();
		customerList.setAdapter(adapter);
		//加载更多
		adapter.setOnLoadMoreListener(this::loadMoreCustomers, customerList);
		dialog = new OkCancelDialog(this);
		dialog.setTitle("提示");
		dialog.setOkText("确定");
		dialog.setCancelText("取消");
	}

	@Override
	protected void onNotOwner() {
		//子类重写
	}

	/**
	 * 子类重写已邀约客户显示
	 */
	@Override
	protected abstract void onShowTypeTwo();

	private void onSearchClick(View view) {
		openSearch();
	}

	private void onAddClick(View view) {
		// Opens the add-customer screen under request code 57, passing this screen's customer
		// type.
		startActivityForResult(CrmAddCustomerActivity.newIntent(this,
				1, getCustomerType(), null, null), 57);
	}

	private void onCancelChooseClick(View view) {
		chooseMode = false;
		exitChooseMode();
	}

	/**
	 * 底部操作栏点击回调
	 * @param action 时间/筛选/切换
	 * @param selected 是否选中
	 */
	private void onActionSelected(int action, boolean selected) {
		// chooseMode takes the selected flag of whichever tab was tapped, not only the choose tab;
		// batchPostSelected reads it when a request fails.
		chooseMode = selected;
		switch (action) {
			// Tab 0 toggles the time-range menu, tab 1 the filter popup, tab 2 choose mode.
			case 0:
				toggleActionBar(selected);
				break;
			case 1:
				showNetworkTip(selected);
				break;
			case 2:
				setChooseMode(selected);
				break;
			default:
				break;
		}
	}

	private void initData() {
		// Cached before the first load because the list request reads this field for its position
		// parameter.
		customerType = getCustomerType();
		// 首次加载
		reloadList();
		// 客户等级
		loadRankList();
	}

	private void loadCustomers() {
		adapter.setEnableLoadMore(false);
		pageStart = 1;
		// Built once and reused: the param callback reads the fields at send time, so later filter
		// or page changes apply without rebuilding, and loadMoreCustomers depends on this object
		// existing.
		if (pageRequest == null) {
			pageRequest = new CrmApiBase<CRMPagerData>(getListUrl()) {
				@Override
				protected CRMPagerData parseJson(JSONObject data) throws Exception {
					return parsePage(data);
				}

				@Override
				protected void replenishUrlParams(Map params) {
					// For example, pageStart 3 with pageSize 20 sends pagestart=3 and pagesize=20
					// alongside position and ts.
					params.put("pagestart", String.valueOf(pageStart));
					params.put("pagesize", String.valueOf(pageSize));
					params.put("position", String.valueOf(customerType));
					params.put("ts", String.valueOf(timestamp));
					if (!TextUtils.isEmpty(region)) {
						params.put("region", region);
					}
					if (!TextUtils.isEmpty(direct)) {
						params.put("direct", direct);
					}
					if (!TextUtils.isEmpty(scope)) {
						params.put("scope", scope);
					}
					if (!TextUtils.isEmpty(createTime)) {
						params.put("createtime", createTime);
					}
					if (!TextUtils.isEmpty(invited)) {
						params.put("invited", invited);
					}
					if (!TextUtils.isEmpty(rank)) {
						params.put("rank", rank);
					}
					super.replenishUrlParams(params);
				}

				protected CRMPagerData parsePage(JSONObject data) throws Exception {
					// Only the "data" object of the response is parsed into the page model.
					return JsonHelper.fromJson(data.optJSONObject("data").toString(), CRMPagerData.class);
				}
			};
		}
		pageRequest.asyncGet(new BaseHttpApi.ResponseListener() {
			@Override
			public void onRequestSuccess(BaseHttpApi<?> request) {
				hideLoading2();
				refreshLayout.setRefreshing(false);
				adapter.setEnableLoadMore(true);
				// After the first page pageStart becomes 2, so the next load-more asks for page 2.
				pageStart++;
				CRMPagerData data = pageRequest.lastResult();
				total = data.getTotal();
				countView.setText(String.format("共%s个", total));
				List<CRMCustomerData> customers = data.getList();
				adapter.setNewData(filterInvited(customers));
				// The check uses the unfiltered page size: 15 rows with pageSize 20 ends loading
				// more, even if filterInvited removed some of them.
				if (customers.size() < pageSize) {
					adapter.loadMoreEnd(true);
				} else {
					adapter.loadMoreComplete();
				}
			}

			@Override
			public void onRequestFailed(Exception exception, String message) {
				// On failure pageStart stays 1 and load-more stays disabled, since only success
				// re-enables it.
				hideLoading2();
				refreshLayout.setRefreshing(false);
				showToast(message);
			}
		});
	}

	/**
	 * Uses the current pageStart, so it must follow at least one loadCustomers call that created
	 * pageRequest.
	 */
	protected void loadMoreCustomers() {
		pageRequest.asyncGet(new BaseHttpApi.ResponseListener() {
			@Override
			public void onRequestSuccess(BaseHttpApi<?> request) {
				pageStart++;
				CRMPagerData data = (CRMPagerData) request.lastResult();
				// total is replaced by the server value here; countView is only updated on this
				// path when filterInvited runs with listType 2.
				total = data.getTotal();
				List<CRMCustomerData> customers = data.getList();
				adapter.addData(filterInvited(customers));
				if (customers.size() < pageSize) {
					adapter.loadMoreEnd(false);
				} else {
					adapter.loadMoreComplete();
				}
			}

			@Override
			public void onRequestFailed(Exception exception, String message) {
				// pageStart is not advanced on failure, so a retry asks for the same page again.
				adapter.loadMoreFail();
				showToast(message);
			}
		});
	}

	protected abstract int getLayoutId();

	protected abstract String getListUrl();

	protected abstract CRMCustomerBaseAdapter createAdapter();

	protected abstract int getCustomerType();

	protected abstract void openSearch();


	/**
	 * Rank options are fetched once at start and appended to the filter picker, with "不限" and an
	 * empty value first so choosing it clears the rank filter.
	 */
	private void loadRankList() {
		CrmApiBase<List<CrmDtCustRankModel>> rankRequest = new CrmApiBase<List<CrmDtCustRankModel>>("/getCustRankList") {
			@Override
			protected List<CrmDtCustRankModel> parseJson(JSONObject data) throws Exception {
				return parseRankList(data);
			}

			protected List<CrmDtCustRankModel> parseRankList(JSONObject data) throws Exception {
				return JsonHelper.fromJsonArray(data.optString("data"), CrmDtCustRankModel[].class);
			}
		};
		showBlockingLoading();
		rankRequest.asyncGet(new BaseHttpApi.ResponseListener() {
			@Override
			public void onRequestSuccess(BaseHttpApi<?> request) {
				hideLoading2();
				List<CrmDtCustRankModel> ranks = rankRequest.lastResult();
				// A null or empty rank list leaves the picker unchanged.
				if (ranks != null && ranks.size() > 0) {
					List<FilterCondition> filterConditions = new ArrayList<>();
					// 加入默认项
					filterConditions.add(new FilterCondition("不限", ""));
					for (CrmDtCustRankModel rank : ranks) {
						filterConditions.add(new FilterCondition(rank.getDicText(), rank.getDicCode()));
					}
					filterPicker.addExtraConditions(filterConditions);
				}
			}

			@Override
			public void onRequestFailed(Exception exception, String message) {
				hideLoading2();
				showToast(message);
			}
		});
	}

	/**
	 * 已邀约客户过滤
	 */
	private List<CRMCustomerData> filterInvited(final List<CRMCustomerData> data) {
		// Example: a 20-row page with 3 customers whose invited value is 2 returns 17 rows and
		// lowers total by 3 before the count is redrawn.
		if (listType == 2) {
			List<CRMCustomerData> invitedResult = new ArrayList<>();
			int count = 0;
			for (CRMCustomerData customer : data) {
				// Customers whose invited value is 2 are removed when listType is 2. A copy is
				// returned, so the caller still sees the page's full size.
				final boolean isInvited = (Integer.valueOf(customer.getInvited()) == 2);
				if (isInvited) {
					invitedResult.add(customer);
					count++;
				}
			}
			List<CRMCustomerData> result = new ArrayList<>(data);
			// removeAll matches entries through the equals method of CRMCustomerData.
			result.removeAll(invitedResult);
			total -= count;
			countView.setText(String.format("共%s个", total));
			return result;
		} else {
			return data;
		}
	}

	/**
	 * Shows or hides the time-range menu anchored on the action bar.
	 */
	private void toggleActionBar(boolean selected) {
		if (selected) {
			actionHelper.show(actionView);
		} else {
			actionHelper.dismiss();
		}
	}

	private void showNetworkTip(boolean selected) {
		// 筛选：获取独立的筛选Window
		if (selected) {
			filterPicker.show(actionView);
		} else {
			filterPicker.dismiss();
		}
	}

	/**
	 * 切换到选择模式
	 */
	private void setChooseMode(boolean selected) {
		// The bulk action layout is shown only to owners, while the add button is hidden for
		// everyone during selection.
		if (selected) {
			adapter.setSelectMode(true);
			adapter.notifyDataSetChanged();
			addView.setVisibility(View.GONE);
			cancelChooseView.setVisibility(View.VISIBLE);
			if (!isNotOwner) actionLayout.setVisibility(View.VISIBLE);
		} else {
			exitChooseMode();
		}
	}

	/**
	 * 退出选择模式
	 */
	private void exitChooseMode() {
		// Tab还原
		actionView.setChooseSelected(false);
		actionView.setTabDeselected(2);
		// 退出选择模式
		adapter.setSelectMode(false); adapter.notifyDataSetChanged();
		// 按钮还原
		cancelChooseView.setVisibility(View.GONE);
		actionLayout.setVisibility(View.GONE);
		if (!isNotOwner) addView.setVisibility(View.VISIBLE);
		// 取消选择
		for (CRMCustomerData item : selectedCustomers) {
			if (item.isSelected()) {
				item.setSelected(false);
			}
		}
		selectedCustomers.clear();
	}

	/**
	 * 切换时间范围
	 */
	private void onTimestampChanged(int which) {
		// The menu index is zero-based and timestamp one-based, so index 2 sends ts=3; reloadList
		// restarts from page 1.
		timestamp = which + 1;
		reloadList();
	}

	/**
	 * 各种筛选方式
	 */
	private void onFilterChanged(SparseArray<FilterCondition> conditions) {
		// All six filters are cleared first, so any condition missing from this confirm drops an
		// earlier choice.
		region = "";
		direct = "";
		scope = "";
		createTime = "";
		invited = "";
		rank = "";
		// 遍历出各项条件
		for (int i = 0; i < conditions.size(); i++) {
			final int key = conditions.keyAt(i);
			FilterCondition condition = conditions.get(key);
			switch (key) {
				case 0:
					// For keys 0 and 1 the description becomes the filter only when the value is
					// "1"; keys 2 to 5 send the value itself, and other keys are ignored.
					if (condition.getValue().equals("1")) {
						region = condition.getDescription();
					}
					break;
				case 1:
					if (condition.getValue().equals("1")) {
						direct = condition.getDescription();
					}
					break;
				case 2:
					scope = condition.getValue();
					break;
				case 3:
					createTime = condition.getValue();
					break;
				case 4:
					invited = condition.getValue();
					break;
				case 5:
					rank = condition.getValue();
					break;
				default:
					break;
			}
		}
		reloadList();
	}

	/**
	 * Flips the row's selected flag and adds it to or removes it from selectedCustomers, keeping
	 * the two in step.
	 */
	protected void toggleSelect(int position) {
		CRMCustomerData customer = (CRMCustomerData) adapter.getItem(position);
		if (customer.isSelected()) {
			customer.setSelected(false);
			selectedCustomers.remove(customer);
		} else {
			customer.setSelected(true);
			selectedCustomers.add(customer);
		}
	}

	/**
	 * 公用客户操作方法，不返回值
	 */
	protected void postCustomerAction(int position, int action, String url) {
		// The company id fills companyid, custId and the nested bean's custId, while the action
		// number is sent as position.
		CRMCustomerData customer = (CRMCustomerData) adapter.getItem(position);
		CRMCustData custInfo = new CRMCustData();
		custInfo.setCompanyid(String.valueOf(customer.getCompanyId()));
		custInfo.setPosition(String.valueOf(action));
		custInfo.setCustId(String.valueOf(customer.getCompanyId()));
		custInfo.setBucId(String.valueOf(customer.getBucId()));
		CrmBUserCustBean busCust = new CrmBUserCustBean();
		busCust.setCustId(String.valueOf(customer.getCompanyId()));
		custInfo.setCrmBUserCust(busCust);
		CrmApiBase<Object> actionRequest = new CrmApiBase<Object>(url) {
			@Override
			protected void replenishUrlParams(Map params) {
				// Every single-customer action also sends an empty fucType parameter.
				params.put("fucType", "");
				super.replenishUrlParams(params);
			}

			@Override
			protected Object parseJson(JSONObject data) throws Exception {
				return data;
			}
		};
		showBlockingLoading();
		actionRequest.asyncPostJson(JsonHelper.toJson(CRMCustData.class, custInfo), new BaseHttpApi.ResponseListener() {
			@Override
			public void onRequestSuccess(BaseHttpApi<?> request) {
				hideLoading2();
				JSONObject result = (JSONObject) request.lastResult();
				if (CommonUtils.isResponseOk(result)) {
					// Only a response that CommonUtils.isResponseOk accepts removes the row at
					// position and lowers total by one; any other reply changes nothing on screen.
					adapter.remove(position);
					total--;
					countView.setText(String.format("共%s个", total));
					showToast("成功生成客户");
				}
			}

			@Override
			public void onRequestFailed(Exception exception, String message) {
				hideLoading2();
				showToast(message);
			}
		});
	}

	/**
	 * 选中并上传
	 */
	protected void selectAndPost(int position, int action, String url, final String desc) {
		// The customer is added to whatever is already selected, so the post also carries any
		// earlier selections.
		CRMCustomerData customer = (CRMCustomerData) adapter.getItem(position);
		selectedCustomers.add(customer);
		batchPostSelected(action,  url, desc);
	}

	/**
	 * 从全部调用客户操作方法，不返回值
	 */
	protected void batchPostSelected(int action, String url, final String desc) {
		// 先检查
		if (selectedCustomers.size() == 0) {
			// An empty selection only shows a toast and sends no request.
			showToast("请先选择");
			return;
		}
		List<CRMCustData> requestParams = new ArrayList<>();
		// Each selected customer becomes one body entry carrying ids, position, contact phone and
		// company name, and the whole list is posted as one JSON array.
		for (CRMCustomerData customer : selectedCustomers) {
			CRMCustData custInfo = new CRMCustData();
			custInfo.setCompanyid(String.valueOf(customer.getCompanyId()));
			custInfo.setPosition(String.valueOf(action));
			custInfo.setCustId(String.valueOf(customer.getCompanyId()));
			custInfo.setBucId(String.valueOf(customer.getBucId()));
			CrmBUserCustBean busCust = new CrmBUserCustBean();
			busCust.setCustId(String.valueOf(customer.getCompanyId()));
			custInfo.setCrmBUserCust(busCust);
			CrmLinkmanBean linkman = new CrmLinkmanBean();
			linkman.setPhone(customer.getPhone());
			custInfo.setCrmLinkman(linkman);
			custInfo.setId(customer.getId());
			custInfo.setCompanyname(customer.getCompanyName());
			requestParams.add(custInfo);
		}
		CrmApiBase<Object> actionRequest = new CrmApiBase<Object>(url) {
			@Override
			protected Object parseJson(JSONObject data) throws Exception {
				return data;
			}
		};
		showBlockingLoading();
		actionRequest.asyncPostJson(JsonHelper.listToJson(requestParams), new BaseHttpApi.ResponseListener() {
			@Override
			public void onRequestSuccess(BaseHttpApi<?> request) {
				hideLoading2();
				JSONObject result = (JSONObject) request.lastResult();
				if (CommonUtils.isResponseOk(result)) {
					// 从列表中移除已处理的客户
					for (CRMCustomerData customer : selectedCustomers) {
						// Rows are removed from the adapter data directly, so notifyDataSetChanged
						// is needed to redraw; with total 40 and 3 selected the count becomes 37.
						adapter.getData().remove(customer);
					}
					adapter.notifyDataSetChanged();
					total = total - selectedCustomers.size();
					countView.setText(String.format("共%s个", total));
					// The selection is cleared after success, but choose mode and the cancel
					// button stay as they were.
					selectedCustomers.clear();
					showToast(String.format("%s成功", desc));
				}
			}

			@Override
			public void onRequestFailed(Exception exception, String message) {
				hideLoading2();
				// In choose mode the selection is kept so the user can retry; otherwise, as after
				// selectAndPost outside choose mode, it is cleared so failed rows do not join the
				// next post.
				if (!chooseMode) {
					// 清空以便重新选择
					selectedCustomers.clear();
				}
				showToast(message);
			}
		});
	}

	/**
	 * 刷新列表数据
	 */
	public void reloadList() {
		// Shows the blocking loading before a full reload from page 1; the success and failure
		// callbacks hide it.
		showBlockingLoading();
		loadCustomers();
	}

	/**
	 * Reloads from page 1 without the blocking loading indicator.
	 */
	public void refreshList(){
		loadCustomers();
	}
}
