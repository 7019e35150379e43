/*
 * Shows one formal customer on top of DTCustomerDetailActivity, with three tabs: dynamics, orders
 * and logs. The screen is started with the customer id under the extra key args_cust_id. Each time
 * a DisCustDetail is shown, it is also sent to the three tab fragments. Switching tabs decides
 * whether the header above them may scroll away, based on whether that tab's list is empty. The
 * customer reloads after an edit returns RESULT_OK, after an OrderEvent of type 51, or after a
 * TagEvent of type 0. The first two also set RESULT_OK, so the list that opened this screen
 * refreshes.
 */
package com.altebex.yiyuntong.activity.apply.distributor.official_client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.altebex.sdk.event.model.OrderEvent;
import com.altebex.sdk.event.model.TagEvent;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.add_customer.DmsAddCustomerActivity;
import com.altebex.yiyuntong.activity.apply.distributor.customer.DTCustomerDetailActivity;
import com.altebex.yiyuntong.activity.apply.distributor.customer.DTDynamicFragment;
import com.altebex.yiyuntong.activity.apply.distributor.customer.DTLogFragment;
import com.altebex.yiyuntong.activity.apply.distributor.customer.DTOrderFragment;
import com.altebex.yiyuntong.adapter.CommonPagerAdapter;
import com.altebex.yiyuntong.model.DisCustDetail;
import com.google.android.material.appbar.AppBarLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 经销商-正式客户详情
 */
public class DTOfficialDetailActivity extends DTCustomerDetailActivity {
    /**
     * Titles and fragments pair by index, and showCustomerDetail casts positions 0, 1 and 2 to
     * these exact fragment types, so reordering one array means reordering the other and those
     * casts.
     */
    private String[] tabTitles = {"动态", "订单", "日志"};
    /**
     * Created together with the activity instance, so each detail screen owns its own set of tab
     * fragments.
     */
    private Fragment[] tabFragments = {DTDynamicFragment.newInstance(), DTOrderFragment.newInstance(), DTLogFragment.newInstance()};

    public static Intent newIntent(Context context, long custId) {
        Intent intent = new Intent(context, DTOfficialDetailActivity.class);
        intent.putExtra("args_cust_id", custId);
        return intent;
    }

    @Override
    protected CommonPagerAdapter createPagerAdapter() {
        return new CommonPagerAdapter(getSupportFragmentManager(), tabFragments, tabTitles);
    }

    @Override
    protected void openCustomerEdit(Long custId) {
        // Opens the add-customer screen filled with the loaded customer and linkman, so detail
        // must already be loaded; request code 56 brings the result back to onActivityResult.
        Intent intent = DmsAddCustomerActivity.getStartIntent(this, 3, 2, detail.getCust(), detail.getLinkman(), custId);
        startActivityForResult(intent, 56);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dt_official_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        super.findViews();
        setPageTitle("客户详情");
        addCustomerButton.setVisibility(View.GONE);
        starIcon.setVisibility(View.GONE);
        // With three tabs, a limit of 2 keeps every other page within range of any selected tab,
        // so all three fragments stay alive while one is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Scroll behaviour is recomputed on each tab change because each tab's list can be
                // empty on its own.
                updateScrollFlags(position);
            }

            @Override
            public void onPageScrolled(int positionMainCase, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    protected void showCustomerDetail(DisCustDetail detail) {
        super.showCustomerDetail(detail);
        ((DTDynamicFragment) pagerAdapter.getItem(0)).setDetail(detail);
        ((DTOrderFragment) pagerAdapter.getItem(1)).showDetail(detail);
        ((DTLogFragment) pagerAdapter.getItem(2)).showDetail(detail);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void updateScrollFlags(int position) {
        // Before the first detail arrives there is nothing to judge, so the header keeps its
        // current flags.
        if (detail == null) {
            return;
        }
        View appBarChild = appBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams params =
                (AppBarLayout.LayoutParams) appBarChild.getLayoutParams();
        // An empty list gives flag 0, which pins the header; a non-empty list gives SCROLL, so the
        // header scrolls off with the list. For example, tab 1 with no orders keeps the header
        // fixed; any position other than 0 to 2 changes nothing.
        switch (position) {
            case 0:
                if (detail.getDisDynamics().size()==0){
                    params.setScrollFlags(0);
                }else {
                    params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                }
                break;
            case 1:
                if (detail.getDisOrders().size()==0){
                    params.setScrollFlags(0);
                }else {
                    params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                }
                break;
            case 2:
                if (detail.getDisLogs().size()==0){
                    params.setScrollFlags(0);
                }else {
                    params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                }
                break;
        }
        //共同属性
        appBarChild.setLayoutParams(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 56:
                refreshCustomer();
                // Returning OK lets DTOfficialActivity or DTOfficialSearchActivity, which open
                // this screen with request code 56, reload their list.
                setResult(RESULT_OK);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderEvent(OrderEvent orderEvent) {
        switch (orderEvent.getType()) {
            // Order event 51 is handled like a finished edit: the customer reloads and the result
            // becomes OK.
            case 51:
                refreshCustomer();
                setResult(RESULT_OK);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tagEvent(TagEvent event) {
        switch (event.getType()) {
            case 0:
                // A tag change reloads the customer but leaves the result code as it is.
                refreshCustomer();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing; the add button is hidden in findViews.
     */
    @Override
    protected void addCustomer() {
    }
}
