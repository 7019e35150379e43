/*
 * Shows a customer's activity records ("动态") as a list inside the customer detail screen, and
 * opens the add, edit and location sign-in screens from it. The host detail activity pushes data
 * in through showDetail, which fills the adapter, records the customer and invitation state, and
 * adjusts the header and app bar. The list header, built once in initRecyclerView, carries the
 * step strip and the add and location buttons. Screens started from here use request code 57, and
 * a successful return makes the host reload and mark its own result as OK.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMFragment;
import com.altebex.yiyuntong.adapter.CRMCustDynamicAdapter;
import com.altebex.yiyuntong.model.crm_new.CRMCustDetailData;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.model.crm_new.CrmDynamicBean;
import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

/**
 * 客户动态
 */

public class CustDynamicFragment extends BaseCRMFragment {

    private static final String KEY_CLIENT_POSITION = "args_client_position";

    private CRMBaseDetailActivity activity;
    private CRMCustomerData customer;
    private boolean isInvited = false;

    /**
     * Stores the position in the fragment arguments, so it survives recreation of the fragment.
     */
    public static BaseFragment newInstance(int position) {
        CustDynamicFragment fragment = new CustDynamicFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_CLIENT_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crm_cust_dynamic, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActivity();
        initRecyclerView();
    }

    private void initActivity() {
        this.activity = (CRMBaseDetailActivity) getActivity();
    }

    @Override
    protected void dispatchShowType() {
        super.dispatchShowType();
        adapter.setHeaderAndEmpty(true);
        stepLayout = headerView.findViewById(R.id.ll_cust_dynamic_step);
        ImageView ivDynamicAdd = headerView.findViewById(R.id.iv_cust_dynamic_add);
        ivDynamicAdd.setOnClickListener(this::onAddClick);
        ImageView ivDynamicLocation = headerView.findViewById(R.id.iv_dynamic_location);
        ivDynamicLocation.setVisibility(View.VISIBLE);
        ivDynamicLocation.setOnClickListener(this::onLocationClick);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onAddClick(View view) {
        // A null record opens the add screen in create mode. customer stays null until showDetail
        // has run, so a click before that passes no customer.
        Intent intent = CustDynamicAddActivity.createIntent(getActivity(), customer, null, isInvited);
        intent.putExtra("dynamicBelong", 0);
        startActivityForResult(intent, 57);
    }

    private void onLocationClick(View view) {
        Intent intent = CustDynamicLocationActivity.newIntent(getActivity(), customer, null);
        intent.putExtra("dynamicBelong", 0);
        startActivityForResult(intent, 57);
    }

    /**
     * Chooses the screen by the record's visit type. Normal and Plan records open the add screen
     * with the record for editing. Location records open the location screen, which then shows the
     * stored sign-in read-only. A null or any other type does nothing.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CrmDynamicBean crmDynamicBean = this.adapter.getItem(position);
        Integer visitType = crmDynamicBean.getVisitType();
        if (visitType != null && visitType == CRMCustomerData.DynamicType.Normal.value) {
            Intent intent = CustDynamicAddActivity.createIntent(getActivity(), customer, crmDynamicBean, isInvited);
            intent.putExtra("dynamicBelong", 0);
            startActivityForResult(intent, 57);
        } else if (visitType != null && visitType == CRMCustomerData.DynamicType.Plan.value) {
            Intent intent = CustDynamicAddActivity.createIntent(getActivity(), customer, crmDynamicBean, isInvited);
            intent.putExtra("dynamicBelong", 0);
            startActivityForResult(intent, 57);
        } else if (visitType != null && visitType == CRMCustomerData.DynamicType.Location.value) {
            Intent intent = CustDynamicLocationActivity.newIntent(getActivity(), customer, crmDynamicBean);
            startActivityForResult(intent, 57);
        }

    }

    @Override
    protected void onNotOwner() {
        // INVISIBLE rather than GONE keeps the header's space while hiding its operation buttons.
        headerView.findViewById(R.id.v_operation).setVisibility(View.INVISIBLE);
    }

    private View headerView;
    private LinearLayout stepLayout;
    private RecyclerView recyclerView;
    private CRMCustDynamicAdapter adapter;

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.rv_cust_dynamic_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CRMCustDynamicAdapter(R.layout.item_crm_private_sea_cust_dynamic);
        adapter.setHeaderAndEmpty(true);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

        // The RecyclerView's parent is passed only to supply layout params (attach is false). The
        // adapter then adds the header itself.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_crm_head_private_sea_cust_dynamic, (ViewGroup) recyclerView.getParent(), false);
        adapter.setHeaderView(headerView);
        dispatchShowType();
    }

    /**
     * The step strip is hidden for an empty list and shown otherwise. setNewData must come before
     * updateAppBarScroll, because that method reads the adapter's data size.
     */
    public void showDetail(CRMCustDetailData customerDetail) {
        CRMCustomerData customer = customerDetail.getCustomer();
        List<CrmDynamicBean> crmDynamicList = customerDetail.getCrmDynamicList();
        if (crmDynamicList.size() == 0) {
            stepLayout.setVisibility(View.INVISIBLE);
        } else {
            stepLayout.setVisibility(View.VISIBLE);
        }
        adapter.setNewData(crmDynamicList);
        this.customer = customer;
        updateAppBarScroll();
        // Invited state is the invitation code equal to 3. In that case the header's operations
        // are hidden, and setHeaderAndEmpty(false) stops the header showing alongside the empty
        // view.
        this.isInvited = Integer.valueOf(customerDetail.getCrmDutyUser().getInvited()) == 3;
        if (isInvited){
            onNotOwner();
            adapter.setHeaderAndEmpty(false);
        }
    }

    /**
     * Applies only while the pager is on page 0. With 0 records the first app bar child gets no
     * scroll flags, so it stays fixed. With 1 or more it gets SCROLL and collapses as the list
     * scrolls.
     */
    private void updateAppBarScroll() {
        ViewPager viewPager = activity.findViewById(R.id.vp_customer_page);
        if (viewPager.getCurrentItem() == 0) {
            AppBarLayout appBarLayout = activity.findViewById(R.id.app_bar_layout);
            View child = appBarLayout.getChildAt(0);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) child.getLayoutParams();
            if (adapter.getData().size() == 0) {
                params.setScrollFlags(0);
            } else {
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            }
            child.setLayoutParams(params);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns leave the host untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 57:
                activity.reload();
                // Marks the host's result as OK so that whatever opened it can tell the customer
                // data changed.
                activity.setResult(Activity.RESULT_OK);
                break;
        }

    }
}
