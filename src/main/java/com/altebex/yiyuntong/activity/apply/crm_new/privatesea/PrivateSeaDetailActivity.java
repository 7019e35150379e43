/*
 * Shows one private-sea customer's detail page on top of a shared CRM detail base, which supplies
 * the pager, star view, confirm dialog, detail loading and the customer actions. The company id
 * arrives in the launching intent as a string. When the base hands the loaded detail to
 * bindDetail, the activity syncs the attention star, passes the detail to the dynamic and log tab
 * fragments, and wires or disables the action buttons. A star tap flips the local attention flag
 * and icon at once and schedules a DelayedKeywordPoster; the search subscriber, which receives
 * DelayedKeywordPoster events on the main thread, then sends the request that matches the flag.
 * Results from the generate-chance screen either reload this page or close it and pass the result
 * up to the caller.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.privatesea;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.altebex.sdk.event.common.RefreshEvent;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CRMBaseDetailActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CustDynamicFragment;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CustLogFragment;
import com.altebex.yiyuntong.activity.main.colleague.DelayedKeywordPoster;
import com.altebex.yiyuntong.adapter.CommonPagerAdapter;
import com.altebex.yiyuntong.model.crm_new.CRMCustDetailData;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.google.android.material.appbar.AppBarLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *私海客户详情
 */
public class PrivateSeaDetailActivity extends CRMBaseDetailActivity {
    private String[] tabTitles = new String[]{"动态", "日志"};
    /**
     * Built during field initialization, so getPosition here is the override below, which returns
     * the constant 1. Index 0 is the dynamic tab and index 1 the log tab; this order must match
     * tabTitles, the casts in bindDetail and getLogTabIndex.
     */
    private Fragment[] tabFragments = new Fragment[]{CustDynamicFragment.newInstance(getPosition()), CustLogFragment.newInstance()};
    private RelativeLayout actionLayout;
    private TextView cancelRetrieveView, generateChanceView, removeRecycleBinView;
    /**
     * Created on the first star tap, then reused for every later tap.
     */
    private DelayedKeywordPoster attentionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static Intent createIntent(Context context, long companyId) {
        Intent intent = new Intent(context, PrivateSeaDetailActivity.class);
        // Stored as a String because getCompanyId reads it back with getStringExtra under the
        // same key.
        intent.putExtra("args_company_id", String.valueOf(companyId));
        return intent;
    }

    @Override
    protected CommonPagerAdapter createPagerAdapter() {
        return new CommonPagerAdapter(getSupportFragmentManager(), tabFragments, tabTitles);
    }

    @Override
    protected String getCompanyId() {
        return getIntent().getStringExtra("args_company_id");
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        super.initViews();
        setPageTitle("私海客户详情");
        actionLayout = findViewById(R.id.ll_crm_customer_action);
        cancelRetrieveView = findViewById(R.id.tv_cancel_retrieve);
        generateChanceView = findViewById(R.id.tv_generate_chance);
        removeRecycleBinView = findViewById(R.id.tv_remove_recycle_bin);
        // Only page selection matters here: it decides whether the app bar may collapse over the
        // newly shown tab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateScrollFlags(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        starView.setOnClickListener(this::onStarClick); // 关注
        // The action bar is shown only to the owner; isNotOwner comes from the base class.
        if (!isNotOwner) {
            actionLayout.setVisibility(View.VISIBLE);
        }

        // Made visible whatever the ownership state is.
        generateChanceView.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors the server attention flag. bindDetail sets it, and toggleAttention flips it before any
     * request is sent.
     */
    private boolean attended = false;

    private void onStarClick(View view) {
        toggleAttention();
    }

    private void toggleAttention() {
        // Non-owners and invited customers or sharing viewers cannot change attention, so both the
        // icon and the flag stay as they are.
        if (isNotOwner || isInvitedCustomer || isInvitedSharing) {
            return;
        }
        // The icon is set to the new state before the flag flips. For that reason the image chosen
        // is the opposite of the current attended value.
        if (attended) {
            starView.setImageResource(R.mipmap.crm_collection_no_selected);
        } else {
            starView.setImageResource(R.mipmap.crm_collection_selected);
        }
        attended = !attended;
        if (attentionHelper == null) {
            attentionHelper = new DelayedKeywordPoster();
        }
        attentionHelper.schedulePost();
    }

    /**
     * 关注
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void search(DelayedKeywordPoster event) {
        // Reads attended when the event is delivered, not when the tap happened. After several
        // taps the request therefore carries the latest state: "1" to follow and "0" to unfollow.
        if (attended) {
            setFocus("1", "关注成功");
        } else {
            setFocus("0", "取消关注");
        }
    }

    /**
     * An empty list on the selected tab gives scroll flags 0, which pins the app bar's first
     * child. Any content gives SCROLL, which lets it scroll away. Example: selecting the log tab
     * (position 1) with zero logs sets flags to 0.
     */
    private void updateScrollFlags(int position) {
        View toolbarChildAt = appBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbarChildAt.getLayoutParams();
        switch (position) {
            case 0: // 动态
                if (custDetail.getCrmDynamicList().size() == 0) {
                    params.setScrollFlags(0);
                } else {
                    params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                }
                break;
            case 1: // 日志
                if (custDetail.getCrmCustLogs().size() == 0) {
                    params.setScrollFlags(0);
                } else {
                    params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                }
                break;
        }
        // The params are applied again so that the AppBarLayout picks up the changed flags.
        toolbarChildAt.setLayoutParams(params);
    }

    @Override
    protected void bindDetail(CRMCustDetailData detail) {
        super.bindDetail(detail);
        // Attention "1" means followed. Any other value, including null, shows the star as not
        // followed.
        if ("1".equals(detail.getCustomer().getAttention())) {
            attended = true;
            starView.setImageResource(R.mipmap.crm_collection_selected);
        } else {
            attended = false;
            starView.setImageResource(R.mipmap.crm_collection_no_selected);
        }
        // getItem returns the tabFragments entries, so these casts rely on the dynamic and log
        // fragments being at indexes 0 and 1.
        CustDynamicFragment dynamicFragment = (CustDynamicFragment) pagerAdapter.getItem(0);
        dynamicFragment.showDetail(detail);

        CustLogFragment logFragment = (CustLogFragment) pagerAdapter.getItem(1);
        logFragment.showData(detail);

        // Invited viewers get disabled buttons and no click listeners; the early return skips the
        // wiring below.
        if (isInvitedCustomer || isInvitedSharing) {
            cancelRetrieveView.setEnabled(false);
            generateChanceView.setEnabled(false);
            removeRecycleBinView.setEnabled(false);
            return;
        }
        cancelRetrieveView.setOnClickListener(this::onCancelRetrieveClick);
        generateChanceView.setOnClickListener(this::onGenerateChanceClick);
        removeRecycleBinView.setOnClickListener(this::onRemoveRecycleBinClick);
    }

    /**
     * 取消收回
     */
    private void onCancelRetrieveClick(View view) {
        confirmCancelRetrieve();
    }

    /**
     * 生成商机
     */
    private void onGenerateChanceClick(View view) {
        openGenerateChance();
    }

    /**
     * 移入回收站
     */
    private void onRemoveRecycleBinClick(View view) {
        confirmMoveToRecycle();
    }

    /**
     * 生成商机
     */
    private void openGenerateChance() {
        Intent intent = GenerateChanceActivity.createIntent(this, String.valueOf(custDetail.getCustomer().getCompanyId()), null, null);
        // Request code 57 is the one that onActivityResult matches.
        startActivityForResult(intent, 57);
    }

    /**
     * 取消收回的时候确定要不要扔回公海？
     */
    private void confirmCancelRetrieve() {
        dialog.setMessage("是否将客户丢回公海？操作后，客户的所有操作记录将会被清除");
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                // Status 0 returns the customer to the public sea. The recycle-bin action sends -1
                // to the same endpoint.
                postCustomerAction(0, "/updateCrmCustPublic", "取消捡回");
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    /**
     * 确认是否移入回收站
     */
    private void confirmMoveToRecycle() {
        dialog.setMessage("是否将当前客户移入回收站？移除后，可在回收站找回该客户");
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                postCustomerAction(-1, "/updateCrmCustPublic", "丢入回收站");
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results with request code 57 are handled. With no data the page reloads and
        // marks itself changed. With data it closes: a return_data value other than "finish" is
        // forwarded to the caller, while "finish" closes without extras. PrivateSeaSearchActivity
        // treats a forwarded return_data as a company id.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 57) {
            if (data == null) {
                reload();
                setResult(RESULT_OK);
            } else {
                String returnData = data.getStringExtra("return_data");
                if (!returnData.equals("finish")) {
                    Intent intent = new Intent();
                    intent.putExtra("return_data", returnData);
                    setResult(RESULT_OK, intent);
                    navigator.finishHost();
                } else {
                    setResult(RESULT_OK);
                    navigator.finishHost();
                }
            }
        }
    }


    /**
     * 打标签事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tagEvent(RefreshEvent event) {
        // Type 0 marks the private sea; other refresh types are ignored.
        if (event.getType() == 0) {//私海
            reload();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crm_private_sea_detail;
    }

    @Override
    protected int getPosition() {
        // Also passed to CustDynamicFragment when the tab fragments are constructed.
        return 1;
    }

    @Override
    protected int getLogTabIndex() {
        // Matches the log fragment's place in tabFragments.
        return 1;
    }
}
