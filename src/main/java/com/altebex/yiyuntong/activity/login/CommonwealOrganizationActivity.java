/*
 * Shows organization search results. OrgSearchPresenter runs the search and calls onDataChanged
 * when its results change, and that refreshes the adapter.
 */
package com.altebex.yiyuntong.activity.login;

import android.os.Bundle;
import android.widget.ListView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.a.OrgResultAdapter;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.f.OrgSearchController;
import com.altebex.yiyuntong.f.a.OrgSearchPresenter;
import com.altebex.yiyuntong.view.OrgSearchView;

public class CommonwealOrganizationActivity extends BaseActivity implements OrgSearchView {


    private OrgSearchController searchController;
    private OrgResultAdapter resultAdapter;

    private int searchType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.org_search_result_layout);

        backActivity();
        setPageTitle("搜索结果");

        searchType = getIntent().getIntExtra("searchType", 0);

        // The presenter gets this activity, which implements OrgSearchView, together with the
        // registerFlag extra.
        searchController = new OrgSearchPresenter(this, this, getIntent().getStringExtra("registerFlag"));

        ListView resultList = (ListView) findViewById(R.id.org_result_list);
        // The adapter starts with null data and gets the controller as well.
        resultAdapter = new OrgResultAdapter(this, null, searchController);
        resultList.setAdapter(resultAdapter);

        // searchType 0, which is also the default, searches by name; any other value searches by
        // keyword. Both searches use the companyName extra.
        if (searchType == 0) {
            searchController.searchByName(getIntent().getStringExtra("companyName"));
        } else {
            searchController.searchByKeyword(getIntent().getStringExtra("companyName"));
        }
    }

    @Override
    public void onDataChanged() {
        resultAdapter.notifyDataSetChanged();
    }

}
