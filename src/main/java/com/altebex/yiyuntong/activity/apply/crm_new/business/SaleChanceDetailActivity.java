/*
 * Shows one sale-chance customer's detail screen: three tabs (dynamics, logs, sale-chance
 * details), a star for following, a sale-stage label that opens a stage picker, and buttons to
 * return the customer to the public pool, convert it, or move it to the recycle bin. The base
 * activity loads the detail and hands it to bindDetail, which sets the star, the stage text, all
 * three fragments and the action buttons. Star taps flip attentionFlag at once, and the server
 * call happens later in search when a DelayedKeywordPoster event arrives. A successful stage
 * change comes back through onActivityResult with request code 57 and triggers a reload.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.google.android.material.appbar.AppBarLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SaleChanceDetailActivity extends CRMBaseDetailActivity {

    private TextView saleStepText;
    private ImageView saleStepIcon;
    private RelativeLayout customerActionLayout;
    private TextView cancelRetrieveView;
    private TextView generateCustomerView;
    private TextView removeRecycleBinView;

    private DelayedKeywordPoster attentionHelper;

    /**
     * Titles pair by index with tabFragments, so index 1 is the log tab that getLogTabIndex
     * reports.
     */
    private String[] tabTitles = new String[]{"动态","日志","商机详情"};
    /**
     * getPosition is called while fields are still initializing; this works because it returns a
     * constant and reads no instance state.
     */
    private Fragment[] tabFragments = new Fragment[]{
            CustDynamicFragment.newInstance(getPosition()),
            CustLogFragment.newInstance(),
            CustSaleChanceFragment.newInstance(),
    };

    /**
     * Mirrors the star icon. It is set from the server in bindDetail and flipped locally by
     * toggleAttention.
     */
    private boolean attentionFlag = false;

    protected @Override
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The id is stored under the same key that getCompanyId reads back.
     */
    public static Intent newIntent(Context context, String companyId) {
        Intent intent = new Intent(context, SaleChanceDetailActivity.class);
        intent.putExtra("args_company_id", companyId);
        return intent;
    }

    @Override
    protected CommonPagerAdapter createPagerAdapter() {
        return new CommonPagerAdapter(getSupportFragmentManager(), tabFragments , tabTitles);
    }

    @Override
    protected String getCompanyId() {
        return getIntent().getStringExtra("args_company_id");
    }

    @Override
    protected void initViews() {
        saleStepText = findViewById(R.id.tv_sale_step);
        saleStepIcon = findViewById(R.id.iv_sale_step);
        customerActionLayout = findViewById(R.id.ll_crm_customer_action);
        cancelRetrieveView = findViewById(R.id.tv_cancel_retrieve);
        generateCustomerView = findViewById(R.id.tv_generate_customer);
        removeRecycleBinView = findViewById(R.id.tv_remove_recycle_bin);

        super.initViews();
        setPageTitle("商机客户详情");

        // With three tabs, a limit of 2 keeps every fragment alive from any tab, so bindDetail can
        // reach all three.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the collapse behaviour depends on the tab; content comes from bindDetail.
                updateScrollFlags(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        starView.setOnClickListener(this::onStarClick);
        saleStepText.setVisibility(View.VISIBLE);
        saleStepText.setOnClickListener(this::onSaleStepClick);
        saleStepIcon.setVisibility(View.VISIBLE);
        // The action bar appears only for the owner, but the convert button below is made visible
        // either way.
        if (!isNotOwner) {
            customerActionLayout.setVisibility(View.VISIBLE);
        }

        generateCustomerView.setVisibility(View.VISIBLE);
    }

    private void onStarClick(View v) {
        toggleAttention();
    }

    private void onSaleStepClick(View v) {
        // If any one of the three flags is set, the stage cannot be changed from here.
        if (isNotOwner | isInvitedCustomer | isInvitedSharing) {
            return;
        }

        String stepText = saleStepText.getText().toString();
        // The shown stage text is passed as the current step, and 57 is the request code that
        // onActivityResult handles.
        Intent intent = SaleChanceStepActivity.newIntent(this, custDetail.getCustomer().getCompanyId() + "", stepText);
        startActivityForResult(intent, 57);
    }

    /**
     * 触发关注
     */
    private void toggleAttention() {
        //如果是自己关注，更新关注状态为相反状态
        if (isNotOwner | isInvitedCustomer | isInvitedSharing) {
            // Non-owners and invited viewers cannot follow, so the icon and flag stay as they are.
            return;
        }
        if (attentionFlag) {
            starView.setImageResource(R.mipmap.crm_collection_no_selected);
        } else {
            starView.setImageResource(R.mipmap.crm_collection_selected);
        }
        // The flag is flipped after the icon so the two always show the same state, and search
        // reads it later.
        attentionFlag = !attentionFlag;

        // One poster is created on first use and reused for every later tap.
        if (null == attentionHelper) {
            attentionHelper = new DelayedKeywordPoster();
        }
        // No request is sent here; it is sent from search once the event is delivered.
        attentionHelper.schedulePost();
    }

    /**
     * search reads attentionFlag when the event is delivered, not when the star was tapped. If the
     * user toggles twice before then, the state sent is the one current at delivery.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void search(DelayedKeywordPoster event) {
        if (attentionFlag) {
            setFocus("1", "关注成功");
        } else {
            setFocus("0", "取消关注");
        }
    }

    /**
     * A tab with nothing to show pins the app bar (flags 0), and a tab with content lets it scroll
     * away. For example, selecting tab 1 when getCrmCustLogs() is empty sets flags to 0. Positions
     * other than 0 to 2 leave the flags unchanged.
     */
    private void updateScrollFlags(int position) {
        View view = appBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) view.getLayoutParams();
        switch (position) {
            case 0:
                if (custDetail.getCrmDynamicList().size() == 0) {
                    params.setScrollFlags(0);
                } else {
                    params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                }
                break;
            case 1:
                if (custDetail.getCrmCustLogs().size() == 0) {
                    params.setScrollFlags(0);
                } else {
                    params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                }
                break;
            case 2:
                if (custDetail.getCrmBUserCust()== null) {
                    params.setScrollFlags(0);
                } else {
                    params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                }
                break;
        }
        // The changed params only take effect once they are set back on the view.
        view.setLayoutParams(params);
    }

    @Override
    protected void bindDetail(CRMCustDetailData detail) {
        super.bindDetail(detail);

        CRMCustomerData baseInfo = detail.getCustomer();
        // Only the exact string "1" counts as followed; null or any other value shows the empty
        // star.
        if ("1".equals(baseInfo.getAttention())) {
            attentionFlag = true;
            starView.setImageResource(R.mipmap.crm_collection_selected);
        } else {
            attentionFlag = false;
            starView.setImageResource(R.mipmap.crm_collection_no_selected);
        }

        // A null or empty stage shows a placeholder. onSaleStepClick forwards this displayed text as
        // the current step, so the picker checks a row only if its name matches it.
        String bucStage = TextUtils.isEmpty(baseInfo.getBucStage()) ? "销售阶段(暂无)" : baseInfo.getBucStage();
        saleStepText.setText(bucStage);

        ((CustDynamicFragment) pagerAdapter.getItem(0)).showDetail(detail);
        ((CustLogFragment) pagerAdapter.getItem(1)).showData(detail);
        ((CustSaleChanceFragment) pagerAdapter.getItem(2)).bindData(detail);

        // Invited viewers see disabled buttons and no stage arrow; otherwise the listeners are
        // attached, and each bind replaces the previous ones.
        if (isInvitedCustomer | isInvitedSharing) {
            saleStepIcon.setVisibility(View.GONE);
            cancelRetrieveView.setEnabled(false);
            generateCustomerView.setEnabled(false);
            removeRecycleBinView.setEnabled(false);
        } else {
            cancelRetrieveView.setOnClickListener(this::onCancelRetrieveClick);
            generateCustomerView.setOnClickListener(this::onGenerateCustomerClick);
            removeRecycleBinView.setOnClickListener(this::onRemoveRecycleBinClick);
        }
    }

    private void onCancelRetrieveClick(View v) {
        confirmCancelRetrieve();
    }

    private void onGenerateCustomerClick(View v) {
        convertToOfficialClient();
    }

    private void onRemoveRecycleBinClick(View view) {
        confirmMoveToRecycle();
    }

    /**
     * The dialog is shared with confirmMoveToRecycle, and each call replaces its message and
     * listener, so the most recent setup wins.
     */
    private void confirmCancelRetrieve() {
        dialog.setMessage("是否将客户丢回公海？操作后，客户的所有操作记录将会被清除");
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                // Runs only on confirmation; cancelling does nothing.
                postCustomerAction(0, "/updateFromBusinessToPrivate", "取消捡回");
            }

            @Override
            public void onCancel() { }
        });
        dialog.show();
    }

    private void convertToOfficialClient() {
        // Unlike the other two actions, converting asks for no confirmation here.
        generateCustomer(3, "/updateCustFinal");
    }

    private void confirmMoveToRecycle() {
        dialog.setMessage("是否将当前客户移入回收站？移除后，可在回收站找回该客户");
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                postCustomerAction(-1, "/updateFromBusinessToRecy", "丢入回收站");
            }

            @Override
            public void onCancel() { }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 57:{
                // SaleChanceStepActivity reports success with setResult(RESULT_OK) and no Intent,
                // so its result lands here. The detail reloads and RESULT_OK is passed on so the
                // caller can refresh its list as well.
                if (null == data) {
                    reload();
                    setResult(RESULT_OK);
                } else {
                    String result = data.getStringExtra("return_data");
                    // Any other "return_data" value leaves this screen open without reloading.
                    if (result.equals("finish")) {
                        setResult(RESULT_OK);
                        navigator.finishHost();
                    }
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tagEvent(RefreshEvent event) {
        // Only type 0 refresh events reload; other types are ignored.
        if (event.getType() == 0) {
            reload();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crm_sale_chance_detail;
    }

    protected @Override
    int getPosition() {
        return 2;
    }

    protected @Override
    int getLogTabIndex() {
        return 1;
    }
}
