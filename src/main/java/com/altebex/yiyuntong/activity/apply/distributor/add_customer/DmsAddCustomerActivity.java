/*
 * Hosts the add/edit customer screen as two swipeable tabs: a customer-detail fragment and a
 * linked-company fragment, both built in onCreate from the launch extras. The customer-type titles
 * are filled before dispatching on show type, because the edit title is picked from that list by
 * position. When a company comes back with RESULT_OK under request code 56, its id and name go to
 * the customer fragment and the company fragment loads that company. The top-bar save button only
 * forwards to the customer fragment's submitCustomer.
 */
package com.altebex.yiyuntong.activity.apply.distributor.add_customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.BaseDMSActivity;
import com.altebex.yiyuntong.adapter.CommonPagerAdapter;
import com.altebex.yiyuntong.model.DisCustMore;
import com.altebex.yiyuntong.model.DisLinkmanMore;
import com.altebex.yiyuntong.model.dms.DmsCompanyInfoData;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 经销商管理---添加客户
 */
public class DmsAddCustomerActivity extends BaseDMSActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView tvSubmit;

    private List<String> tabTitles = new ArrayList<>();

    private int disPosition;

    private DmsCustomerInfoFragment customerFragment;
    private DmsCompanyInfoFragment companyFragment;

    /**
     * Packs the extras that onCreate reads back, so the keys must match there. companyInfoId is
     * boxed so it can be absent: onCreate casts a missing extra to a null Long, and the company
     * fragment's loadCompany then skips it.
     */
    public static Intent getStartIntent(Context context, int showType, int disPosition, DisCustMore custMore,
                                        DisLinkmanMore custLinkManMore, Long companyInfoId) {
        Intent intent = new Intent(context, DmsAddCustomerActivity.class);
        intent.putExtra("showType", showType);
        intent.putExtra("args_dis_position", disPosition);
        intent.putExtra("args_cust_more", custMore);
        intent.putExtra("args_cust_linkman_more", custLinkManMore);
        intent.putExtra("EXTRA_DMS_EYE_ID", companyInfoId);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Only request code 56 is handled. The company is read under "return_data", the key
        // DmsCheckCustomerActivity uses when it returns a chosen company.
        if (requestCode == 56 && data != null) {
            // 回填信息
            DmsCompanyInfoData companyInfoData = (DmsCompanyInfoData) data.getSerializableExtra("return_data");
            customerFragment.onCustomerResolved(companyInfoData.getId(), companyInfoData.getName());

            // 加载关联的企业信息
            companyFragment.loadCompany(companyInfoData.getId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dms_add_customer);

        disPosition = getIntent().getIntExtra("args_dis_position", 0);
        DisCustMore custMore = (DisCustMore) getIntent().getSerializableExtra("args_cust_more");
        DisLinkmanMore custLinkManMore = (DisLinkmanMore) getIntent().getSerializableExtra("args_cust_linkman_more");
        Long companyInfoId = (Long) getIntent().getSerializableExtra("EXTRA_DMS_EYE_ID");

        String customerName = getIntent().getStringExtra("customerName");
        customerFragment = DmsCustomerInfoFragment.newInstance(showType, disPosition, custMore, custLinkManMore, customerName);
        companyFragment = DmsCompanyInfoFragment.newInstance(showType, companyInfoId);

        // Filled before dispatchShowType because loadType3 looks up the edit title in this list by
        // disPosition.
        tabTitles.add("公海客户");
        tabTitles.add("商机客户");

        tabLayout = (TabLayout) findViewById(R.id.tl_add_customer_info);
        viewPager = (ViewPager) findViewById(R.id.vp_add_customer_info);
        tvSubmit = (TextView) findViewById(R.id.top_submit_btn);

        showReturnButton();
        dispatchShowType();

        initViewPager();
    }

    @Override
    protected void loadType1() {
        super.loadType1();
        setPageTitle("新增客户");
    }

    @Override
    protected void loadType3() {
        super.loadType3();

        // Only two titles exist by default, so position 2 needs a third entry before the lookup
        // below. For example, disPosition 2 gives "编辑正式客户" and disPosition 0 gives "编辑公海客户".
        if (disPosition == 2) tabTitles.add("正式客户");

        setPageTitle(String.format("编辑%s", tabTitles.get(disPosition)));
    }

    /**
     * 客户信息+关联企业信息
     */
    private void initViewPager() {
        tvSubmit.setVisibility(View.VISIBLE);
        tvSubmit.setText("保存");
        tvSubmit.setOnClickListener(this::onSubmitClick);

        // This local array shadows the field. The pager tabs are always these two labels,
        // independent of the customer-type titles used for the page title.
        String[] tabTitles = new String[]{"客户详情", "企业信息"};
        Fragment[] datas = new Fragment[]{customerFragment, companyFragment};

        CommonPagerAdapter pagerAdapter = new CommonPagerAdapter(getSupportFragmentManager(), datas, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void onSubmitClick(View view) {
        customerFragment.submitCustomer();
    }

}
