/*
 * Lists the SAP documents of one form in three tabs (all, mine and uncleared), each a
 * SapSalesOrderFragment that gets its mode through its arguments. readIntent stores the ment id
 * and title, initFragments builds the fragments with that id, and setupPager hands them with
 * TAB_TITLES to a pager adapter bound to the tab layout. The search button opens the search screen
 * in the mode of the page being shown.
 */
package com.altebex.yiyuntong.activity.apply.sap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.apply.sap.adapter.SapSalesOrderFragmentPagerAdapter;
import com.altebex.yiyuntong.activity.apply.sap.fragment.SapSalesOrderFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SapSalesOrderActivity
 * @Description: sap单据列表界面
 */
public class SapSalesOrderActivity extends BaseActivity implements View. OnClickListener{
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView searchButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sap_sales_order);
        initViews();
        initData();
    }

    private void initViews(){
        viewPager = findViewById(R.id.vp_contains);
        tabLayout= findViewById(R.id.tl_title);
        searchButton = findViewById(R.id.top_search);
        searchButton.setOnClickListener(this);
    }

    /**
     * The order all, mine, uncleared must match TAB_TITLES and the index mapping in
     * currentFragmentType. mentId must already be read, which is why initData calls readIntent
     * first.
     */
    private void initFragments(){
        SapSalesOrderFragment allOrdersFragment = new SapSalesOrderFragment();
        Bundle allOrdersArgs = new Bundle();
        allOrdersArgs.putString("extra_mentid", mentId);
        allOrdersArgs.putString("extra_fragment_type", "fragment_type_all");
        allOrdersFragment.setArguments(allOrdersArgs);
        fragments.add(allOrdersFragment);

        SapSalesOrderFragment myOrdersFragment = new SapSalesOrderFragment();
        Bundle myOrdersArgs = new Bundle();
        myOrdersArgs.putString("extra_mentid", mentId);
        myOrdersArgs.putString("extra_fragment_type", "fragment_type_mine");
        myOrdersFragment.setArguments(myOrdersArgs);
        fragments.add(myOrdersFragment);

        SapSalesOrderFragment unclearedOrdersFragment = new SapSalesOrderFragment();
        Bundle unclearedOrdersArgs = new Bundle();
        unclearedOrdersArgs.putString("extra_mentid", mentId);
        unclearedOrdersArgs.putString("extra_fragment_type", "fragment_type_unclear");
        unclearedOrdersFragment.setArguments(unclearedOrdersArgs);
        fragments.add(unclearedOrdersFragment);
    }

    private void initData(){
        showReturnButton();
        readIntent();
        initFragments();
        setupPager();
    }

    private void readIntent(){
        mentId = getIntent().getStringExtra("mentId");
        formName = getIntent().getStringExtra("formName");
        setPageTitle(formName);
    }

    /**
     * Indices match the pager pages, and onActivityResult casts entries back to
     * SapSalesOrderFragment.
     */
    public List<BaseFragment> fragments = new ArrayList<>();

    private void setupPager(){
        SapSalesOrderFragmentPagerAdapter mAdapter = new SapSalesOrderFragmentPagerAdapter(
                getSupportFragmentManager(), fragments, TAB_TITLES);
        viewPager.setAdapter(mAdapter);
        // With three pages, a limit of 3 keeps every page in memory instead of destroying
        // off-screen ones.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
    }

    private String mentId;
    private String formName;

    public static final String[] TAB_TITLES = {"全部","我的","未清"};
    /**
     * Public accessor for the title read from the intent.
     */
    public String getFormName(){
        return formName;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_search){
            openSearch();
        }
    }

    private void openSearch(){
        Intent intent = new Intent(this, SapSalesSearchActivity.class);
        intent.putExtra(SapSalesSearchActivity.EXTRA_MENT_ID, mentId);
        // The search screen uses this type to choose its request and to decide whether tapping a
        // row needs a doc id lookup first.
        intent.putExtra(SapSalesSearchActivity.EXTRA_SELECT_TYPE, currentFragmentType());
        intent.putExtra(SapSalesSearchActivity.EXTRA_TITLE, formName);
        startActivity(intent);
    }

    /**
     * Page 0 maps to all, page 1 to mine, and any other index (with three pages, 2) to uncleared.
     */
    private String currentFragmentType(){
        int currentTab = viewPager.getCurrentItem();
        if (currentTab == 0){
            return "fragment_type_all";
        }else if (currentTab == 1){
            return "fragment_type_mine";
        }else {
            return "fragment_type_unclear";
        }
    }

    public static final int REQUEST_SEARCH = 20;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a REQUEST_SEARCH result, the fragment on the current page stops its refresh
        // indicator. The cast holds because initFragments adds only SapSalesOrderFragment
        // instances.
        if (requestCode == REQUEST_SEARCH){
            int currentTab = viewPager.getCurrentItem();
            ((SapSalesOrderFragment)fragments.get(currentTab)).stopRefreshing();
        }
    }
}
