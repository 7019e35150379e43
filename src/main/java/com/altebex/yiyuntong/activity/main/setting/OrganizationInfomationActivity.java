/*
 * Displays the current organization's details, loaded by OrganizationPresenterImpl2, which calls
 * back into showCompanyInfo. A receiver registered in onCreate and unregistered in onDestroy
 * handles "kMessageOrgAttestation" by updating the verified badge and "kMessageCompanyNameChanged"
 * by re-reading the name from SessionManager. onClick hands name changes and verification
 * submission to the presenter.
 */
package com.altebex.yiyuntong.activity.main.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.presenter.OrganizationPresenter2;
import com.altebex.yiyuntong.presenter.impl.OrganizationPresenterImpl2;
import com.altebex.yiyuntong.manager.SessionManager;
import com.altebex.yiyuntong.model.CompanyInfoData;
import com.altebex.yiyuntong.view.OrganizationView;

/**
 * 公司信息
 */
public class OrganizationInfomationActivity extends BaseActivity implements View.OnClickListener,
        OrganizationView {

    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Approval is read from SessionManager's company info, not from the intent;
            // getComStatus must return non-null for equals to be called.
            if (intent.getAction().equals("kMessageOrgAttestation")) {
                if (SessionManager.getInstance().getCompanyInfo()
                        .getComStatus()
                        .equals("审核通过")) {
                    toastMessage("审核通过！");
                    findViewById(R.id.verified_image).setVisibility(View.VISIBLE);
                    // The submit button is made invisible in both branches.
                    findViewById(R.id.submit_btn).setVisibility(View.INVISIBLE);
                } else {
                    findViewById(R.id.verified_image).setVisibility(View.GONE);
                    findViewById(R.id.submit_btn).setVisibility(View.INVISIBLE);
                }
            } else if (intent.getAction().equals("kMessageCompanyNameChanged")) {
                toastMessage("创建者更改了企业名称！");
                setText(R.id.company_name, SessionManager.getInstance().getCompanyInfo().getCompanyname());
            }

        }
    };

    private OrganizationPresenter2 presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.organization_verify_layout);
        backActivity();
        setPageTitle("组织信息");
        IntentFilter filter = new IntentFilter();
        filter.addAction("kMessageOrgAttestation");
        filter.addAction("kMessageCompanyNameChanged");
        // The receiver is registered before loading starts, so broadcasts sent while the company
        // info loads are handled.
        registerReceiver(statusReceiver, filter);
        presenter = new OrganizationPresenterImpl2(this, this, loader);
        presenter.loadCompanyInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(statusReceiver);
    }

    @Override
    public void showCompanyInfo(CompanyInfoData info) {
        setText(R.id.company_name, info.getCompanyname());
        setText(R.id.company_id, info.getCompanycode());
        // Only type codes 1, 2, 98 and 99 have labels; any other value leaves company_type as the
        // layout set it.
        switch (info.getOdbctype()) {
            case 1:
                setText(R.id.company_type, "团队");
                break;
            case 2:
                setText(R.id.company_type, "认证企业");
                break;
            case 98:
                setText(R.id.company_type, "公益组织");
                break;
            case 99:
                setText(R.id.company_type, "官方组织");
                break;
            default:
                break;
        }
        setText(R.id.company_creator, info.getUsername());
        // With no checker name, either null or empty, the creator's name is shown instead.
        if (TextUtils.isEmpty(info.getCheckUserName())) {
            setText(R.id.company_checker, info.getUsername());
        } else {
            setText(R.id.company_checker, info.getCheckUserName());
        }

        setText(R.id.company_phone, info.getMobile());
        // Dates show as "startupdate / licDateTo", and the member line below as "total / licNums",
        // such as "12 / 50".
        setText(R.id.company_start_date,
                info.getStartupdate() + " / " + info.getLicDateTo());
        setText(R.id.mate_nums, info.getTotal() + " / " + info.getLicNums());
        // The verified state comes from the session's company info, not from the info argument.
        if (SessionManager.getInstance().getCompanyInfo().getComStatus().equals("审核通过")) {
            findViewById(R.id.verified_image).setVisibility(View.VISIBLE);
            findViewById(R.id.submit_btn).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.verified_image).setVisibility(View.GONE);
            findViewById(R.id.submit_btn).setVisibility(View.INVISIBLE);
        }
        // Only the creator of a company not yet approved gets the edit icon and click listeners;
        // the submit button stays invisible in both branches, so of these only the name row can
        // receive taps.
        if (SessionManager.getInstance().getCompanyInfo().getIsCreator()
                && !SessionManager.getInstance().getCompanyInfo().getComStatus().equals("审核通过")) {
            findViewById(R.id.submit_btn).setVisibility(View.INVISIBLE);
            findViewById(R.id.modify_name_img).setVisibility(View.VISIBLE);
            findViewById(R.id.change_name).setOnClickListener(this);
            findViewById(R.id.submit_btn).setOnClickListener(this);
        } else {
            findViewById(R.id.modify_name_img).setVisibility(View.GONE);
            findViewById(R.id.submit_btn).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // 提交审核
                presenter.submitVerify();
                break;
            case R.id.change_name:
                presenter.changeCompanyName();
                break;
            default:
                break;
        }
    }
}
