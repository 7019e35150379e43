/*
 * Shows orders in ten tabs: one for all orders and one for each order stage. Each tab is backed by
 * its own DMSOrderFragment, which receives its stage name under the orderState argument. The
 * search button opens OrderSearchActivity, and the add button opens DMSOrderAddActivity. The
 * fragments are kept in fields so the OrderEvent handler can reach them. Types 50, 52 and 53
 * reload every tab, while 51, 55, 56 and 57 reload only the all-orders and to-submit tabs.
 */
package com.altebex.yiyuntong.activity.apply.distributor.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.altebex.sdk.event.model.OrderEvent;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.FragmentPagerAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 经销商-订单
 */
public class DMSOrderActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View searchView;
    private View addButton;
    /**
     * Title i labels the fragment added at index i in setupTabs, so both lists must keep ten
     * entries in the same order.
     */
    private static final String[] orderStateTitles = new String[]{
            "所有订单", "待提交", "待审核", "待付款", "待收款", "待申请开户", "待开户",
            "待申请开票", "待开票", "完成"
    };

    /**
     * Kept as fields, not only in the pager list, so orderEvent can reload each tab directly.
     */
    private DMSOrderFragment fragmentAll;
    private DMSOrderFragment fragmentSubmit;
    private DMSOrderFragment fragmentReview;
    private DMSOrderFragment fragmentPay;
    private DMSOrderFragment fragmentReceive;
    private DMSOrderFragment fragmentAccountApply;
    private DMSOrderFragment fragmentAccount;
    private DMSOrderFragment fragmentInvoiceApply;
    private DMSOrderFragment fragmentInvoice;
    private DMSOrderFragment fragmentDone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dms_order);
        tabLayout = findViewById(R.id.tl_order);
        viewPager = findViewById(R.id.vp_order);
        searchView = findViewById(R.id.v_search);
        addButton = findViewById(R.id.v_order_add);
        showReturnButton();
        setPageTitle("订单");
        // Search and add only start other screens and expect no result back.
        searchView.setOnClickListener(this::openSearch);
        addButton.setOnClickListener(this::onAddClick);
        setupTabs();
    }

    private void openSearch(View view) {
        Intent intent = new Intent(this, OrderSearchActivity.class);
        startActivity(intent);
    }

    private void onAddClick(View view) {
        //新建订单
        Intent intent = new Intent(this, DMSOrderAddActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Creates ten fragments, gives each its stage filter, and hands them with the titles to the
     * pager. Adding a stage means a new title, a fragment, a bundle, a list entry and a reload
     * call in orderEvent.
     */
    private void setupTabs() {
        List<Fragment> fragments = new ArrayList<>();
        fragmentAll = new DMSOrderFragment();
        fragmentSubmit = new DMSOrderFragment();
        fragmentReview = new DMSOrderFragment();
        fragmentPay = new DMSOrderFragment();
        fragmentReceive = new DMSOrderFragment();
        fragmentAccountApply = new DMSOrderFragment();
        fragmentAccount = new DMSOrderFragment();
        fragmentInvoiceApply = new DMSOrderFragment();
        fragmentInvoice = new DMSOrderFragment();
        fragmentDone = new DMSOrderFragment();
        Bundle all = new Bundle();
        // The all-orders tab passes an empty stage string; every other tab passes its own stage
        // name.
        all.putString("orderState", "");
        Bundle bundleSubmit = new Bundle();
        bundleSubmit.putString("orderState", "提交");
        Bundle bundleReview = new Bundle();
        bundleReview.putString("orderState", "审核");
        Bundle bundlePay = new Bundle();
        bundlePay.putString("orderState", "付款");
        Bundle bundleReceive = new Bundle();
        bundleReceive.putString("orderState", "收款");
        Bundle bundleAccountApply = new Bundle();
        bundleAccountApply.putString("orderState", "申请开户");
        Bundle bundleAccount = new Bundle();
        bundleAccount.putString("orderState", "开户");
        Bundle bundleInvoiceApply = new Bundle();
        bundleInvoiceApply.putString("orderState", "申请发票");
        Bundle bundleInvoice = new Bundle();
        bundleInvoice.putString("orderState", "开票");
        Bundle bundleDone = new Bundle();
        bundleDone.putString("orderState", "完成");
        fragmentAll.setArguments(all);
        fragmentSubmit.setArguments(bundleSubmit);
        fragmentReview.setArguments(bundleReview);
        fragmentPay.setArguments(bundlePay);
        fragmentReceive.setArguments(bundleReceive);
        fragmentAccountApply.setArguments(bundleAccountApply);
        fragmentAccount.setArguments(bundleAccount);
        fragmentInvoiceApply.setArguments(bundleInvoiceApply);
        fragmentInvoice.setArguments(bundleInvoice);
        fragmentDone.setArguments(bundleDone);
        // The add order matches orderStateTitles: index 0 is all orders and index 9 is the
        // finished orders.
        fragments.add(fragmentAll);
        fragments.add(fragmentSubmit);
        fragments.add(fragmentReview);
        fragments.add(fragmentPay);
        fragments.add(fragmentReceive);
        fragments.add(fragmentAccountApply);
        fragments.add(fragmentAccount);
        fragments.add(fragmentInvoiceApply);
        fragments.add(fragmentInvoice);
        fragments.add(fragmentDone);
        for (String tab : orderStateTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(tab));
        }
        // The pager gets the same titles array, so the tabs bound in the next steps show the same
        // labels.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), fragments, orderStateTitles);
        viewPager.setAdapter(pagerAdapter);
        // Links the TabLayout to the ViewPager, so selecting a tab changes the page and swiping
        // changes the selected tab.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderEvent(OrderEvent orderEvent) {
        switch (orderEvent.getType()) {
            case 50:
            case 52:
            case 53:
                // These event types can touch orders in any stage, so all ten tabs reload.
                fragmentAll.reloadOrders();
                fragmentSubmit.reloadOrders();
                fragmentReview.reloadOrders();
                fragmentPay.reloadOrders();
                fragmentReceive.reloadOrders();
                fragmentAccountApply.reloadOrders();
                fragmentAccount.reloadOrders();
                fragmentInvoiceApply.reloadOrders();
                fragmentInvoice.reloadOrders();
                fragmentDone.reloadOrders();
                break;
            // For these types the other eight tabs are not reloaded and keep their current lists.
            case 51:
            case 55:
            case 56:
            case 57:
                //所有订单、待提交的 订单数据
                fragmentAll.reloadOrders();
                fragmentSubmit.reloadOrders();
                break;
            default:
                break;
        }
    }
}
