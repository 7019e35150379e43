/*
 * Hosts two CustomerListFragment instances in a ViewPager with matching tabs, so the user can pick
 * a customer from either list. Each fragment receives a customerType argument: 1 for the first tab
 * and 2 for the second. The titles array gives the labels in the same order. The chosen customer
 * leaves through the fragment, which posts it on the event bus and finishes this activity.
 */
package com.altebex.yiyuntong.activity.apply.distributor.customer;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.FragmentPagerAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class CustomerSelectionActivity extends BaseActivity {
    /**
     * The order must match the fragments list: index 0 is the potentialFragment page, index 1 the
     * formalFragment page.
     */
    private static final String[] titles = new String[]{"商机客户", "正式客户"};
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CustomerListFragment potentialFragment;
    private CustomerListFragment formalFragment;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_selection);
        this.tabLayout = (TabLayout) this.findViewById(R.id.tl_customer);
        this.viewPager = (ViewPager) this.findViewById(R.id.vp_customer);
        this.showReturnButton();
        this.setPageTitle("选择客户");
        this.setupTabs();
    }

    private void setupTabs() {
        List<Fragment> fragments = new ArrayList<>();
        this.potentialFragment = new CustomerListFragment();
        this.formalFragment = new CustomerListFragment();

        Bundle potentialBundle = new Bundle(); // 商机客户
        potentialBundle.putInt("customerType", 1);
        Bundle formalBundle = new Bundle();    // 正式客户
        formalBundle.putInt("customerType", 2);


        // Arguments are set before the fragments are handed to the pager adapter, so they are in
        // place when each fragment is created.
        this.potentialFragment.setArguments(potentialBundle);
        this.formalFragment.setArguments(formalBundle);

        fragments.add(this.potentialFragment);
        fragments.add(this.formalFragment);
        for (String title : titles) {
            this.tabLayout.addTab(this.tabLayout.newTab().setText(title));
        }
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(this.getSupportFragmentManager(), fragments, titles);
        this.viewPager.setAdapter(adapter);
        // Links the tabs to the pager, so selecting a tab switches the page and swiping between
        // pages updates the selected tab.
        this.tabLayout.setupWithViewPager(this.viewPager);
    }
}
