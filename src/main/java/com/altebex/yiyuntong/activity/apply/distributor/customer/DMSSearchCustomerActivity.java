/*
 * Searches customers by keyword on two result pages, labelled CRM and DMS, each a
 * DMSSearchCustomerFragment. Both fragments are created before initViews builds the pager adapter
 * from them, so the order of calls in onCreate matters. A search click trims the keyword and sends
 * it to both fragments, or clears both with empty lists when nothing is left after trimming.
 * refreshResults lets callers reset only the DMS page.
 */
package com.altebex.yiyuntong.activity.apply.distributor.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.BaseDMSActivity;
import com.altebex.yiyuntong.adapter.CommonPagerAdapter;
import com.altebex.yiyuntong.widget.SearchEditText;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * 经销商管理系统中的客户查询Activity
 */
public class DMSSearchCustomerActivity extends BaseDMSActivity {

    private SearchEditText searchView;
    private View searchButton;

    private TabLayout tabLayout;
    protected ViewPager viewPager;

    private DMSSearchCustomerFragment crmFragment;
    private DMSSearchCustomerFragment dmsFragment;


    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, DMSSearchCustomerActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_search_customer);
        // Must run before initViews, or the fragments array built there would hold nulls.
        this.createFragments();
        this.initViews();
	}

    private void createFragments() {
        // Argument 0 goes to the page titled CRM and 1 to the page titled DMS; the two are matched
        // by position.
        this.crmFragment = DMSSearchCustomerFragment.newInstance(0);
        this.dmsFragment = DMSSearchCustomerFragment.newInstance(1);
    }

    private void initViews() {
        this.searchButton = this.findViewById(R.id.tv_search);
        this.searchView = this.findViewById(R.id.search_view);
        this.tabLayout = this.findViewById(R.id.tab_customer_tab);
        this.viewPager = this.findViewById(R.id.vp_customer_page);

        this.showReturnButton();
        this.setPageTitle("客户查询");
        this.searchButton.setOnClickListener(this::onSearchClick);

        // Titles and fragments are paired by index, so both arrays must keep the same order.
        String[] titles = new String[]{"CRM", "DMS"};
        Fragment[] fragments = new Fragment[]{this.crmFragment, this.dmsFragment};
        CommonPagerAdapter adapter = new CommonPagerAdapter(this.getSupportFragmentManager(), fragments, titles);
        this.viewPager.setAdapter(adapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    private void onSearchClick(View view) {
        // Trimming makes input of only spaces count as empty.
        String keyword = this.searchView.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            // A blank keyword gives both pages a new empty list instead of calling search.
            this.crmFragment.showCustomers(new ArrayList<>());
            this.dmsFragment.showCustomers(new ArrayList<>());
        } else {
            this.crmFragment.search(keyword);
            this.dmsFragment.search(keyword);
        }
    }

    public void refreshResults() {
        // Only the DMS page is reset; the CRM page keeps its current results.
        this.dmsFragment.showEmpty();
    }
}
