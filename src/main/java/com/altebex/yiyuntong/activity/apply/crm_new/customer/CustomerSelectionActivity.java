/*
 * Hosts the customer picker: three CustomerListFragment pages in a ViewPager under tabs, plus a
 * search entry that opens CustomerSearchActivity. Each page gets a "customerType" argument of 1, 2
 * or 3, in the order of TAB_TITLES. A pick in either the lists or the search screen posts a
 * CustomerPickedMessage with code 50, and crmCustomerEvent closes this activity when such a
 * message reaches it.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.altebex.sdk.event.CustomerPickedMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.FragmentPagerAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerSelectionActivity extends BaseActivity {

    /**
     * Must stay in the same order as the fragments list in setupTabs: the title at index i labels
     * fragment i.
     */
    private static final String TAB_TITLES[] = new String[]{"私海客户", "商机客户", "正式客户"};

    private TabLayout tabLayout;

    private ViewPager viewPager;

    private CustomerListFragment privateFragment;

    private CustomerListFragment businessFragment;

    private CustomerListFragment formalFragment;

    private View searchView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_selection);

        showReturnButton();
        setPageTitle("选择客户");
        tabLayout = (TabLayout) findViewById(R.id.tl_customer);
        viewPager = (ViewPager) findViewById(R.id.vp_customer);
        searchView = findViewById(R.id.v_search);
        searchView.setOnClickListener(view -> onSearchClick(view));

        setupTabs();
    }

    private void onSearchClick(View v) {
        // The search screen opens on top of this one; a pick made there posts code 50, which
        // crmCustomerEvent also handles.
        startActivity(new Intent(this, CustomerSearchActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setupTabs() {
        List<Fragment> fragments = new ArrayList<>();
        privateFragment = new CustomerListFragment();
        businessFragment = new CustomerListFragment();
        formalFragment = new CustomerListFragment();

        // The values 1, 2 and 3 go to the private, business and formal pages, in that order.
        Bundle type1 = new Bundle();
        type1.putInt("customerType", 1);
        Bundle type2 = new Bundle();
        type2.putInt("customerType", 2);
        Bundle type3 = new Bundle();
        type3.putInt("customerType", 3);

        privateFragment.setArguments(type1);
        businessFragment.setArguments(type2);
        formalFragment.setArguments(type3);

        fragments.add(privateFragment);
        fragments.add(businessFragment);
        fragments.add(formalFragment);
        for (String title : TAB_TITLES) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(), fragments, TAB_TITLES);
        viewPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the pager adapter's titles and keeps the
        // selected tab and the shown page in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void crmCustomerEvent(CustomerPickedMessage promptMessage) {
        // Messages with any other code are ignored.
        if (promptMessage.getCode() == 50) {
            finish();
        }
    }
}
