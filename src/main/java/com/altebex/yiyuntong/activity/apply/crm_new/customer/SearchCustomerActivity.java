/*
 * Hosts two SearchCustomerFragment pages in a ViewPager tied to a TabLayout: condition 0 under the
 * CRM tab and condition 1 under DMS. Both pages share one search field and button. A click sends
 * the trimmed keyword to both pages at once. The DMS page can call rerunCrmSearch to make the CRM
 * page search again.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.adapter.CommonPagerAdapter;
import com.altebex.yiyuntong.widget.SearchEditText;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/** 客户搜索 */
public class SearchCustomerActivity extends BaseCRMActivity {

  public static Intent createIntent(Context context) {
    return new Intent(context, SearchCustomerActivity.class);
  }

  protected ViewPager viewPager;
  private TabLayout tabLayout;
  private SearchEditText searchEdit;

  private SearchCustomerFragment crmFragment;
  private SearchCustomerFragment dmsFragment;
  private View searchButton;

  /**
   * The fragments must exist before initViews runs, because the pager adapter is built from them.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_crm_search_customer);
    createFragments();
    initViews();
  }

  @Override protected void onNotOwner() {

  }

  private void createFragments() {
    crmFragment = SearchCustomerFragment.newInstance(0);
    dmsFragment = SearchCustomerFragment.newInstance(1);
  }

  private void initViews() {
    showReturnButton();
    setPageTitle("客户查询");
    searchButton = findViewById(R.id.tv_search);
    searchEdit = (SearchEditText) findViewById(R.id.search_view);
    tabLayout = (TabLayout) findViewById(R.id.tab_customer_tab);
    viewPager = (ViewPager) findViewById(R.id.vp_customer_page);
    searchButton.setOnClickListener(this::onSearchClick);

    // Titles and fragments are matched by index, so tab 0 is CRM and tab 1 is DMS.
    String[] tabTitle = new String[] { "CRM", "DMS" };
    Fragment[] fragments = new Fragment[] { crmFragment, dmsFragment };
    CommonPagerAdapter pagerAdapter =
        new CommonPagerAdapter(getSupportFragmentManager(), fragments, tabTitle);
    viewPager.setAdapter(pagerAdapter);
    tabLayout.setupWithViewPager(viewPager);
  }

  /**
   * Whitespace-only input trims to empty, so a keyword of three spaces clears both pages with
   * empty result lists instead of searching.
   */
  private void onSearchClick(View view) {
    String keyword = searchEdit.getText().toString().trim();
    if (TextUtils.isEmpty(keyword)) {
      crmFragment.showResults(new ArrayList<>());
      dmsFragment.showResults(new ArrayList<>());
      return;
    }
    crmFragment.search(keyword);
    dmsFragment.search(keyword);
  }

  /**
   * Called from the DMS page's onSearchStart; the CRM page repeats its search using its own stored
   * keyword.
   */
  public void rerunCrmSearch() {
    crmFragment.onSearchStart();
  }
}
