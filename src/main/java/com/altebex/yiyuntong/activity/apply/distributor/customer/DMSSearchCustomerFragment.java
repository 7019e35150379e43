/*
 * Lists customer search results in a paged list and lets the user act on each row. `search` stores
 * the keyword and asks the presenter for the first page; scrolling to the end asks for the next
 * page with the same keyword and condition. The presenter calls back `showCustomers`,
 * `appendCustomers` or `showEmpty`. Row menu buttons send the tapped item, an endpoint path and a
 * status code to the presenter's save call.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.adapter.DTSearchCustomerAdapter;
import com.altebex.yiyuntong.model.DisCustListItem;
import com.altebex.yiyuntong.mvp.contract2.DisCustomerListContract;
import com.altebex.yiyuntong.mvp.presenter4.CustomerSearchPresenter;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.List;

/**
 * 线索客户 -> 搜索
 */

public class DMSSearchCustomerFragment extends BaseFragment implements DisCustomerListContract.DisCustomerListView {
    /**
     * Argument key written by `newInstance` and read back in `initData`; both must use the same
     * key or `condition` stays at its default of 0.
     */
    private static final String argumentConditionKey = "ARGUMENT_CONDITION";

    private DTSearchCustomerAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Passed with every load and refresh request; 0 also decides whether `showEmpty` tells the
     * host activity to refresh.
     */
    private int condition;

    private DisCustomerListContract.DisCustomerListPresenter presenter;
    /**
     * Last searched keyword, kept so paging and reloads repeat the same query; it is null until
     * `search` runs.
     */
    private String keyword;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crm_search_customer, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // `initData` runs first so the presenter exists before `initView` attaches listeners that
        // call it.
        initData();
        initView();
    }

    private void initData() {
        if (getArguments() != null) {
            condition = getArguments().getInt(argumentConditionKey);
        }

        presenter = new CustomerSearchPresenter<>(DMSSearchCustomerFragment.this);
    }

    private void initView() {
        recyclerView = (RecyclerView) findView(R.id.rv_search_customer);

        // 布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 分隔线
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), 0, 1
                , getResources().getColor(R.color.gray_DDDCDC)));

        // 适配器
        adapter = new DTSearchCustomerAdapter(R.layout.item_crm_base, null);
        adapter.openLoadAnimation();
        // Fires when the list scrolls near its end, fetching the next page through the presenter's
        // refresh call.
        adapter.setOnLoadMoreListener(() -> loadMore(), recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((adapter, view, position) -> handleItemChildClick(adapter, view, position));

    }

    /**
     * 加載更多
     */
    private void loadMore() {
        presenter.refreshCustomers(keyword, condition);
    }

    /**
     * 子item点击
     */
    private void handleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Two different menu ids both lead to `moveToBusiness`.
        if (view.getId() == R.id.right_menu_business_public_sea) {// 生成商机

            moveToBusiness(position);

        } else if (view.getId() == R.id.right_menu_delete_public_sea) { // 删除

            confirmDelete(position);

        } else if (view.getId() == R.id.right_menu_public_sea) { // 捡回公海

            returnToPublicSea(position);

        } else if (view.getId() == R.id.right_menu_business) { // 生成商机

            moveToBusiness(position);

        }
    }

    /**
     * 查询
     */
    public void search(String keyword) {
        this.keyword = keyword;
        // Starts a fresh first-page query; results come back through `showCustomers`.
        presenter.loadCustomers(keyword, condition);
    }

    @Override
    public void showCustomers(List<DisCustListItem> data) {
        adapter.setNewData(data);

        // A page of fewer than 10 rows is taken as the last one, so 9 rows stops paging while 10
        // rows allows another load; `true` hides the load-more footer for a first page.
        if (data.size() < 10) { // 不足1页，没有更多
            adapter.loadMoreEnd(true);
        } else { // 可能还有更多
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void appendCustomers(List<DisCustListItem> data) {
        // 添加数据
        adapter.addData(data);
        if (data.size() < 10) { // 不足1页，没有更多
            // Unlike the first page, `false` keeps the footer visible so the end of the list is
            // shown.
            adapter.loadMoreEnd(false);
        } else { // 可能还有更多
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void showEmpty() {
        // Re-runs the current query from the first page; when `condition` is 0 the host is cast to
        // `DMSSearchCustomerActivity`, so this fragment must be hosted there.
        presenter.loadCustomers(keyword, condition);

        if (condition == 0) {
            DMSSearchCustomerActivity activity = (DMSSearchCustomerActivity) getActivity();
            if (activity != null)
                activity.refreshResults();
        }
    }


    /**
     * 移至商机
     */
    private void moveToBusiness(final int position) {
        updateCustomer(position, "/PcustController/updatePublicToBusiness", "B", "生成商机");
    }

    /**
     * 确认删除
     */
    private void confirmDelete(int position) {
        OkCancelDialog dialog = new OkCancelDialog(getActivity());
        dialog.setTitle("提示");
        dialog.setOkText("确定");
        dialog.setCancelText("取消");
        dialog.setMessage("是否将当前客户移入回收站？移除后，可在回收站找回该客户");
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                // 刪除
                updateCustomer(position, "/PcustController/updatePublicToRecy", "D", "删除");
            }

            @Override
            public void onCancel() {

            }
        });

        dialog.show();
    }

    /**
     * 捡回公海
     */
    private void returnToPublicSea(final int position) {
        // Uses the same path as delete but sends status "O" instead of "D", so only the code tells
        // the two actions apart.
        updateCustomer(position, "/PcustController/updatePublicToRecy", "O", "捡回公海");
    }

    /**
     * 更新操作
     */
    private void updateCustomer(int position, String url, String content, String toast) {
        // Takes the row from the adapter's current data, so `position` must still point at that
        // row when the menu is tapped.
        DisCustListItem item = (DisCustListItem) adapter.getItem(position);
        presenter.saveCustomer(item, url, content, toast);
    }

    /**
     * 创建实例
     */
    public static DMSSearchCustomerFragment newInstance(int condition) {
        Bundle arguments = new Bundle();
        arguments.putInt(argumentConditionKey, condition);

        DMSSearchCustomerFragment fragment = new DMSSearchCustomerFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

}
