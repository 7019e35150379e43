/*
 * Hosts a two-tab pager that pairs a customer-details fragment with a company-information
 * fragment, for adding, editing or viewing one customer. onCreate reads the launch extras, builds
 * both fragments, binds the views, lets the base class call the handler for the current show type,
 * and only then wires the tabs. Show type three turns the top button into a save button, show type
 * four is read-only, and the not-owner case reuses the read-only setup. A result for request 57
 * either closes this screen or feeds a newly picked company into both fragments.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.add_customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.adapter.CommonPagerAdapter;
import com.altebex.yiyuntong.model.crm_new.CrmCompanyInfoData;
import com.google.android.material.tabs.TabLayout;

public class CrmAddCustomerActivity extends BaseCRMActivity {

    /**
     * Created once in onCreate and shared by the pager, the save button, the three position
     * buttons and the result handler.
     */
    private CrmCustomerInfoFragment customerInfoFragment;
    private CrmCompanyInfoFragment companyInfoFragment;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private TextView publicSeaText, privateSeaText, businessText, submitButton;

    private RelativeLayout actionLayout;
    /**
     * Index into the four position labels used for the edit title, so it is expected to be between
     * 0 and 3.
     */
    private int customerPosition;

    public static Intent newIntent(Context context, int showType, int custPosition, String companyId,Long eyeId) {
        Intent intent = new Intent(context, CrmAddCustomerActivity.class);
        intent.putExtra("showType", showType);
        intent.putExtra("args_cust_position", custPosition);
        intent.putExtra("args_company_id", companyId);
        // A boxed Long matches the Serializable overload of putExtra, so a null id can be passed
        // and is read back with getSerializableExtra.
        intent.putExtra("EXTRA_CRM_EYE_ID", eyeId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_add_customer);

        // Falls back to 0, the first position, when the extra is absent.
        customerPosition = getIntent().getIntExtra("args_cust_position", 0);
        String companyId = getIntent().getStringExtra("args_company_id");

        // Stays null when the caller passed no id; both fragments accept a null id.
        Long eyeId =  (Long)getIntent().getSerializableExtra("EXTRA_CRM_EYE_ID");
        // Both fragments must exist before setupTabs hands them to the pager adapter.
        customerInfoFragment = CrmCustomerInfoFragment.newInstance(showType, customerPosition, companyId,eyeId);
        companyInfoFragment = CrmCompanyInfoFragment.newInstance(showType,eyeId);

        // Views must be bound before dispatchShowType, because the show-type handlers change
        // actionLayout and submitButton.
        tabLayout = findViewById(R.id.tl_add_customer_info);
        viewPager = findViewById(R.id.vp_add_customer_info);

        publicSeaText = findViewById(R.id.tv_public_sea);
        privateSeaText = findViewById(R.id.tv_private_sea);
        businessText = findViewById(R.id.tv_business);
        submitButton = findViewById(R.id.top_submit_btn);
        actionLayout = findViewById(R.id.ll_crm_customer_action);

        showReturnButton();
        dispatchShowType();
        setupTabs();
    }

    @Override
    protected void onShowTypeOne() {
        super.onShowTypeOne();
        setPageTitle("新增客户");
    }

    @Override
    protected void onShowTypeFour() {
        super.onShowTypeFour();
        setPageTitle("客户详情");
        actionLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onShowTypeThree() {
        super.onShowTypeThree();
        String[] positions = {"公海客户", "私海客户", "商机客户", "正式客户"};
        // customerPosition picks the label, so 1 selects the second entry; a value outside 0 to 3
        // would throw here.
        setPageTitle(String.format("编辑%s", positions[customerPosition]));
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText("保存");
        // Saving goes through the customer fragment, which owns the form data.
        submitButton.setOnClickListener(this::onSaveClicked);
        actionLayout.setVisibility(View.GONE);
    }

    private void onSaveClicked(View view) {
        customerInfoFragment.saveCustomer();
    }

    @Override
    protected void onNotOwner() {
        // A user who does not own the record gets the same read-only layout as show type four.
        onShowTypeFour();
    }

    private void setupTabs() {
        String[] titles = {"客户详情", "企业信息"};
        // The order here sets the tab indexes: 0 is customer details and 1 is company information,
        // which onActivityResult relies on.
        Fragment fragments[] = {customerInfoFragment, companyInfoFragment};
        CommonPagerAdapter pagerAdapter = new CommonPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        publicSeaText.setOnClickListener(this::onPublicSeaClicked);
        privateSeaText.setOnClickListener(this::onPrivateSeaClicked);
        businessText.setOnClickListener(this::onBusinessClicked);
    }

    private void onPublicSeaClicked(View view) {
        // Indexes 0, 1 and 2 follow the order of the first three position labels.
        customerInfoFragment.saveAtPosition(0);
    }

    private void onPrivateSeaClicked(View view) {
        customerInfoFragment.saveAtPosition(1);
    }

    private void onBusinessClicked(View view) {
        customerInfoFragment.saveAtPosition(2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 57:
                // With no data attached, the result is passed back as OK and this screen closes.
                if (data == null) {
                    setResult(RESULT_OK);
                    navigator.finishHost();
                } else {
                    // Reads the "return_data" key that CrmCheckCustomerActivity fills with the
                    // chosen company.
                    CrmCompanyInfoData companyInfoData = (CrmCompanyInfoData) data.getSerializableExtra("return_data");
                    customerInfoFragment.setEyeAndCompanyName(companyInfoData.getId(), companyInfoData.getName());
                    // Also stores the new id in the company fragment, so a later update uses this
                    // company.
                    companyInfoFragment.loadCompanyDetail(companyInfoData.getId());
                    // Moves to tab 1, the company-information tab, with animation.
                    viewPager.setCurrentItem(1, true);
                }
                break;
        }
    }
}
