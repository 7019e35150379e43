/*
 * Formal customer detail screen with three tabs (dynamics, orders, log) built on the base detail
 * activity. The base supplies the loaded detail through bindDetail, which this class fans out to
 * each tab fragment by fixed index 0, 1 and 2, matching the order of tabFragments. A page-change
 * listener decides whether the app bar content may scroll away, pinning it for a tab whose list is
 * empty. OrderChangeMessage and RefreshEvent with code 0 reload the detail. A request-57 result
 * either reloads or, when the child returns "finish", closes the host.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.officialclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.altebex.sdk.event.OrderChangeMessage;
import com.altebex.sdk.event.common.RefreshEvent;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CRMBaseDetailActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CustDynamicFragment;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CustLogFragment;
import com.altebex.yiyuntong.adapter.CommonPagerAdapter;
import com.altebex.yiyuntong.model.crm_new.CRMCustDetailData;
import com.google.android.material.appbar.AppBarLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description: 客户明细
 */
public class OfficialClientDetailActivity extends CRMBaseDetailActivity {
    /**
     * The id is stored as a string and read back by getCompanyId.
     */
    public static Intent createIntent(Context context, long id) {
        Intent intent = new Intent(context, OfficialClientDetailActivity.class);
        intent.putExtra("args_company_id", String.valueOf(id));
        return intent;
    }

    /**
     * Titles and fragments are matched by array position, and bindDetail and getLogTabIndex rely
     * on the same order.
     */
    private String[] tabTitles = {"动态", "订单", "日志"};
    /**
     * Field initialisers run during construction, before onCreate, so getPosition is called on a
     * just-built instance; it returns the constant 3, which CustDynamicFragment receives.
     */
    private Fragment[] tabFragments = {CustDynamicFragment.newInstance(getPosition()),
            CustSaleOrderFragment.newInstance(),
            CustLogFragment.newInstance()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected CommonPagerAdapter createPagerAdapter() {
        // The pager adapter gets these exact instances, which is why bindDetail can cast
        // getItem(0..2) to the tab fragment types.
        return new CommonPagerAdapter(getSupportFragmentManager(),
                tabFragments, tabTitles);
    }

    @Override
    protected String getCompanyId() {
        // Returns null when the screen is started without the extra written by createIntent.
        return getIntent().getStringExtra("args_company_id");
    }

    @Override
    protected int getPosition() {
        return 3;
    }

    @Override
    protected int getLogTabIndex() {
        // Index 2 is CustLogFragment in tabFragments.
        return 2;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setPageTitle("客户详情");
        addCustomerButton.setVisibility(View.GONE);
        starView.setVisibility(View.GONE);
        // With three tabs, a limit of 2 keeps all of them retained whichever one is showing, so
        // none is torn down on a switch.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                updateAppBarScroll(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Chooses the list for the selected tab: 0 dynamics, 1 orders, 2 logs. For example, selecting
     * tab 1 with zero orders sets flags 0 and the app bar stays expanded. Any other position
     * leaves the current flags unchanged.
     */
    private void updateAppBarScroll(int position) {
        View content = appBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams contentParams = (AppBarLayout.LayoutParams) content.getLayoutParams();
        switch (position) {
            case 0:
                if (custDetail.getCrmDynamicList().size() == 0) {
                    contentParams.setScrollFlags(0);
                } else {
                    contentParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                }
                break;
            case 1:
                if (custDetail.getCrmOrderList().size() == 0) {
                    contentParams.setScrollFlags(0);
                } else {
                    contentParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                }
                break;
            case 2:
                if (custDetail.getCrmCustLogs().size() == 0) {
                    contentParams.setScrollFlags(0);
                } else {
                    contentParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                }
                break;
        }
        content.setLayoutParams(contentParams);
    }

    @Override
    protected void bindDetail(CRMCustDetailData crmCustDetailData) {
        // Base handling runs first, then each tab receives the same detail object.
        super.bindDetail(crmCustDetailData);
        ((CustDynamicFragment) pagerAdapter.getItem(0)).showDetail(crmCustDetailData);
        ((CustSaleOrderFragment) pagerAdapter.getItem(1)).bindDetail(crmCustDetailData);
        ((CustLogFragment) pagerAdapter.getItem(2)).showData(crmCustDetailData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OrderEvent(OrderChangeMessage message) {
        // Only code 0 reloads; RESULT_OK lets the list that opened this screen refresh too.
        if (message.getCode() == 0) {
            reload();
            setResult(RESULT_OK);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tagEvent(RefreshEvent event) {
        // Filters on getCode(), while the list screen filters the same event type on getType().
        if (event.getCode() == 0) {
            reload();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 57:
                // A plain OK with no data reloads this detail. A "return_data" of "finish" closes
                // the host through navigator.finishHost and still reports OK so the list
                // refreshes.
                if (data == null) {
                    reload();
                    setResult(RESULT_OK);
                } else if (data.getStringExtra("return_data").equals("finish")) {
                    setResult(RESULT_OK);
                    navigator.finishHost();
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return com.altebex.yiyuntong.R.layout.activity_crm_official_client_detail;
    }
}
