/*
 * Lets the user build and order a capped list of quick entries. On start it fetches the entries
 * already saved, and through QuickEntryPresenter it fills two source grids of categories to pick
 * from; the second grid is loaded only for users whose session reports isZhiyuanOAAuth. A picked
 * category passes canAddCategory and goes to the presenter, which calls onCategoryAdded once the
 * server accepts it. Removal happens locally, and the submit button sends the final order to the
 * server and closes the screen with RESULT_OK.
 */
package com.altebex.yiyuntong.activity.apply.oa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.FormListDragAdapter;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.model.FormOrder;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.QuickEntryListRequest;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.widget.itemdecoration.GridDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 管理快捷菜单
 */

public class QuickEntryManageActivity extends BaseActivity implements QuickEntryContract.View2 {

	/**
	 * Upper bound on quick entries, checked in canAddCategory and shown as the denominator of the
	 * count text.
	 */
	private static final int MAX_COUNT = 16;

	private LinearLayout emptyFormLayout;
	private TextView countText;

	private RecyclerView quickEntryList;
	private FormListDragAdapter quickEntryAdapter;

	private RecyclerView yunOaList;
	private FormListAdapter yunOaAdapter;

	private RecyclerView zhiyuanList;
	private FormListAdapter zhiyuanAdapter;

	private View yunOaView;
	private View zhiyuanView;

	// 已添加的快捷入口
	private List<FormCategoryData> selectedCategories = new ArrayList<>();

	/**
	 * Created once on first use and reused by later requestCategories calls; its lastResult is
	 * read in the success callback.
	 */
	private QuickEntryListRequest categoryRequest;

	private QuickEntryContract.Presenter presenter;

	public static Intent createIntent(Context context) {
		return new Intent(context, QuickEntryManageActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_entry_manage);
		// initViews must run first because loadData's callback writes to quickEntryAdapter,
		// countText and the grid views it sets up.
		initViews();
		loadData();
	}

	private void initViews() {
		showReturnButton();
		setPageTitle("管理快捷入口");
		setSubmitButton("完成", this::onSubmitClick);

		emptyFormLayout = findViewById(R.id.ll_form_empty_view);
		countText = findViewById(R.id.tv_count);

		quickEntryList = findViewById(R.id.rl_quick_entry_manage_list);
		quickEntryList.setLayoutManager(new GridLayoutManager(this, 4));
		quickEntryList.addItemDecoration(
				new GridDividerItemDecoration(this, DividerItemDecoration.VERTICAL, getResources().getColor(R.color.gray_F2F2F2)));
		quickEntryList.setNestedScrollingEnabled(false);

		// The adapter is built on selectedCategories, the same list that requestCategories refills
		// and that saveOrder and removeItem read.
		quickEntryAdapter = new FormListDragAdapter(R.layout.item_form_detail, selectedCategories);
		quickEntryList.setAdapter(quickEntryAdapter);

		// Dragging items in this grid is wired through the adapter's drag callback and an
		// ItemTouchHelper attached to the same RecyclerView.
		ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(quickEntryAdapter);
		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
		itemTouchHelper.attachToRecyclerView(quickEntryList);
		quickEntryAdapter.enableDragItem(itemTouchHelper);
		quickEntryAdapter.setOnItemChildClickListener(this::onQuickEntryChildClick);

		yunOaList = findViewById(R.id.rv_yunoa);
		yunOaList.setLayoutManager(new GridLayoutManager(this, 4));
		yunOaList.addItemDecoration(
				new GridDividerItemDecoration(this, DividerItemDecoration.VERTICAL, getResources().getColor(R.color.gray_F2F2F2)));
		yunOaList.setNestedScrollingEnabled(false);

		yunOaAdapter = new FormListAdapter(new ArrayList<>());
		yunOaAdapter.openLoadAnimation();
		yunOaAdapter.setOnItemClickListener(this::onYunOaItemClick);
		yunOaAdapter.setOnItemChildClickListener(this::onYunOaChildClick);
		yunOaList.setAdapter(yunOaAdapter);

		zhiyuanList = findViewById(R.id.rv_zhiyuan);
		zhiyuanList.setLayoutManager(new GridLayoutManager(this, 4));
		zhiyuanList.addItemDecoration(
				new GridDividerItemDecoration(this, DividerItemDecoration.VERTICAL, getResources().getColor(R.color.gray_F2F2F2)));
		zhiyuanList.setNestedScrollingEnabled(false);

		zhiyuanAdapter = new FormListAdapter(new ArrayList<>());
		zhiyuanAdapter.openLoadAnimation();
		zhiyuanAdapter.setOnItemClickListener(this::onZhiyuanItemClick);
		zhiyuanAdapter.setOnItemChildClickListener(this::onZhiyuanChildClick);
		zhiyuanList.setAdapter(zhiyuanAdapter);

		presenter = new QuickEntryPresenter<>(this);
		// false is passed as setRead, which the presenter hands on to the model's setNoticeRead.
		presenter.loadOaCategories(false);
		yunOaView = findViewById(R.id.v_yun_oa);
		zhiyuanView = findViewById(R.id.v_zhiyuan_oa);
		// The second grid is only loaded and made visible when the session user has this flag;
		// otherwise its view keeps whatever visibility the layout gives it.
		if (UserSession.getInstance().getUserData().isZhiyuanOAAuth()) {
			presenter.loadCategories();
			zhiyuanView.setVisibility(View.VISIBLE);
		}
	}

	private void onSubmitClick(View view) {
		saveOrder();
	}

	// 点删除
	private void onQuickEntryChildClick(BaseQuickAdapter adapter, View view, int position) {
		removeItem(position);
	}

	// 云OA点类型
	private void onYunOaItemClick(BaseQuickAdapter adapter, View view, int position) {
		FormCategoryData item = (FormCategoryData) yunOaAdapter.getItem(position);
		// Only items whose getItemType is 1 toggle expansion; a tap on any other item does nothing
		// here.
		if (item.getItemType() == 1) {
			yunOaAdapter.toggleExpand();
		}
	}

	// 云OA点添加
	private void onYunOaChildClick(BaseQuickAdapter adapter, View view, int position) {
		// Only a tap on the iv_form_delete child counts as an add request; it reaches the
		// presenter only after canAddCategory passes, and the grid is updated later in
		// onCategoryAdded.
		if (view.getId() == R.id.iv_form_delete) {
			FormCategoryData data = (FormCategoryData) yunOaAdapter.getItem(position);

			if (canAddCategory(data)) {
				presenter.addQuickEntry(data);
			}
		}
	}

	// 志远点类型
	private void onZhiyuanItemClick(BaseQuickAdapter adapter, View view, int position) {
		FormCategoryData item = (FormCategoryData) zhiyuanAdapter.getItem(position);
		// Same rule as the first grid, applied to zhiyuanAdapter.
		if (item.getItemType() == 1) {
			zhiyuanAdapter.toggleExpand();
		}
	}

	// 志远点添加
	private void onZhiyuanChildClick(BaseQuickAdapter adapter, View view, int position) {
		if (view.getId() == R.id.iv_form_delete) {
			FormCategoryData data = (FormCategoryData) zhiyuanAdapter.getItem(position);

			if (canAddCategory(data)) {
				presenter.addQuickEntry(data);
			}
		}
	}

	/**
	 * Rejects a pick, with a toast, when the grid is full or already holds the same mentid. The
	 * size test comes first, so with 16 entries even a duplicate reports the limit.
	 */
	private boolean canAddCategory(FormCategoryData category) {
		if (quickEntryAdapter.getItemCount() >= MAX_COUNT) {
			showToast(String.format("最多只能添加%s个快捷方式", MAX_COUNT));
			return false;
		}

		for (FormCategoryData data : quickEntryAdapter.getData()) {
			if (data.getMentid().equals(category.getMentid())) {
				showToast("重复添加");
				return false;
			}
		}

		return true;
	}

	private void updateCountText() {
		// With 3 entries this shows "3/16".
		String countStr = String.format("%s/%s", quickEntryAdapter.getItemCount(), MAX_COUNT);
		countText.setText(countStr);
	}

	private void loadData() {
		showBlockingLoading();
		requestCategories();
	}

	// 请求已添加到快捷菜单的类别
	private void requestCategories() {
		if (categoryRequest == null) {
			categoryRequest = new QuickEntryListRequest();
		}
		categoryRequest.asyncPost(new BaseHttpApi.ResponseListener() {
			@Override
			public void onRequestSuccess(BaseHttpApi<?> response) {
				// Loading is hidden on both outcomes to end the blocking indicator started in
				// loadData.
				hideLoading2();
				List<FormCategoryData> categories = (List<FormCategoryData>) categoryRequest.lastResult();
				// The list is cleared and refilled, then the adapter notified, so the grid shows
				// exactly the server's entries; a failure keeps whatever the list held before.
				selectedCategories.clear();
				selectedCategories.addAll(categories);
				quickEntryAdapter.notifyDataSetChanged();
				updateCountText();
				updateEmptyState(categories.size());
			}

			@Override
			public void onRequestFailed(Exception exception, String errorMsg) {
				hideLoading2();
				showToast(errorMsg);
			}
		});
	}

	// 提交排序结果
	private void saveOrder() {
		// Each entry gets a 1-based position in the current order of selectedCategories: for [A,
		// B, C] the orders are A "1", B "2", C "3". An empty list is still submitted.
		List<FormOrder> formOrders = new ArrayList<>();
		int index = 0;
		for (FormCategoryData data : selectedCategories) {
			FormOrder formOrder = new FormOrder();
			formOrder.setMentid(data.getMentid());
			formOrder.setIndexid(String.valueOf(++index));
			formOrders.add(formOrder);
		}

		showBlockingLoading();
		submitOrder(JsonHelper.listToJson(formOrders));
	}

	// 提交排序结果
	private void submitOrder(String ids) {
		// The response body is returned unparsed because only success or failure matters here.
		new BaseHttpApi("/phone/PformAction/InsertQuickPosition") {
			@Override
			protected Object parseJson(JSONObject jsonObject) throws Exception {
				return jsonObject;
			}
		}.asyncPostJson(ids, new BaseHttpApi.ResponseListener() {
			@Override
			public void onRequestSuccess(BaseHttpApi<?> response) {
				hideLoading2();
				showToast("调整成功");
				// RESULT_OK tells the starting screen the order was saved before this one closes;
				// on failure the screen stays open so the user can try again.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onRequestFailed(Exception exception, String errorMsg) {
				hideLoading2();
				showToast(errorMsg);
			}
		});
	}

	private void removeItem(int index) {
		// The item is looked up by position and then removed by value, and the same position goes
		// to notifyItemRemoved so the grid animates that removal.
		FormCategoryData d = selectedCategories.get(index);
		selectedCategories.remove(d);
		quickEntryAdapter.notifyItemRemoved(index);
		updateCountText();
		updateEmptyState(selectedCategories.size());
	}

	private void updateEmptyState(int listLength) {
		// An empty list hides the grid and shows emptyFormLayout instead.
		if (listLength > 0) {
			emptyFormLayout.setVisibility(View.GONE);
			quickEntryList.setVisibility(View.VISIBLE);
		} else {
			emptyFormLayout.setVisibility(View.VISIBLE);
			quickEntryList.setVisibility(View.GONE);
		}
	}

	@Override
	public void showYunOaList(List<FormCategoryData> categories) {
		yunOaAdapter.replaceData(categories);
	}

	@Override
	public void showZhiyuanList(List<FormCategoryData> categories) {
		zhiyuanAdapter.replaceData(categories);
	}

	@Override
	public void onCategoryAdded(FormCategoryData category) {
		// Called by the presenter after the server accepts the entry; the count and empty state
		// are refreshed once the item is added.
		quickEntryAdapter.addData(category);
		updateCountText();
		updateEmptyState(selectedCategories.size());
	}

}
