/*
 * Shows the user's organization details and certification state, and keeps them current from
 * broadcasts. onCreate builds the screen, registers statusReceiver for two actions, and calls
 * showLoading on a CompanyInfoPresenter built with this activity as its view. showCompanyInfo is
 * the view callback that fills the fields and also writes the examine value back into UserSession.
 * onClick sends the change_name tap to the presenter and the submit tap to the navigator. The
 * receiver stays registered from onCreate until onDestroy.
 */
package com.altebex.yiyuntong.activity.main.personalinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.CompanyInfoData;
import com.altebex.yiyuntong.mvp.contract3.LoadingView;
import com.altebex.yiyuntong.mvp.presenter5.CompanyInfoPresenter;
import com.altebex.yiyuntong.mvp.view.OrganizationInfoView;
import com.altebex.yiyuntong.session.UserSession;

public class OrganizationInfomationActivity extends BaseActivity implements View.OnClickListener,
		OrganizationInfoView {

	private LoadingView presenter;
	private TextView verifyStatusView;
	private Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.organization_verify_layout);
		showReturnButton();

		setPageTitle("组织信息");
		findViewById(R.id.submit_btn).setOnClickListener(this);
		findViewById(R.id.change_name).setOnClickListener(this);

		verifyStatusView = (TextView) findViewById(R.id.verify_status);
		submitButton = (Button) findViewById(R.id.submit_btn);

		// Only admins see the submit button. For everyone else it is GONE, so it takes no layout
		// space, and the label that showCompanyInfo sets on it is never seen.
		if (UserSession.getInstance().getUserData().getIsAdmin()) {
			submitButton.setVisibility(View.VISIBLE);
		} else {
			submitButton.setVisibility(View.GONE);
		}

		// statusReceiver is a field initializer, so it already exists at this point. This register
		// call pairs with the unregister in onDestroy, and Android throws if a receiver that was
		// never registered is unregistered.
		IntentFilter filter = new IntentFilter();
		filter.addAction("kMessageOrgAttestation");
		filter.addAction("kMessageCompanyNameChanged");
		registerReceiver(statusReceiver, filter);

		// This activity implements OrganizationInfoView, whose showCompanyInfo fills the page, and
		// it is handed to the presenter here before showLoading is called.
		presenter = new CompanyInfoPresenter(this, this, navigator);
		presenter.showLoading();
	}

	/**
	 * Fills every field from one CompanyInfoData, and each call overwrites the previous text.
	 * Counts are joined with " / ", so a total of 12 and a licence count of 50 show as "12 / 50".
	 */
	@Override
	public void showCompanyInfo(CompanyInfoData response) {
		setTextById(R.id.company_name, response.getCompanyname());
		setTextById(R.id.company_id, response.getCompanycode());
		// Only odbctype 1, 2, 98 and 99 have labels. Any other value leaves company_type with
		// whatever text it already had.
		switch (response.getOdbctype()) {
		case 1:
			setTextById(R.id.company_type, "团队");
			break;
		case 2:
			setTextById(R.id.company_type, "认证企业");
			break;
		case 98:
			setTextById(R.id.company_type, "公益组织");
			break;
		case 99:
			setTextById(R.id.company_type, "官方组织");
			break;
		default:
			break;
		}
		setTextById(R.id.company_creator, response.getUsername());
		// When no checker name is set (null or empty), the creator's name is shown as the checker.
		if (TextUtils.isEmpty(response.getCheckUserName())) {
			setTextById(R.id.company_checker, response.getUsername());
		} else {
			setTextById(R.id.company_checker, response.getCheckUserName());
		}
		setTextById(R.id.company_phone, response.getMobile());
		setTextById(R.id.company_start_date,
				response.getStartupdate() + " / " + response.getLicDateTo());
		setTextById(R.id.mate_nums, response.getTotal() + " / "
				+ response.getLicNums());
		// The session is updated before the display switch, so it holds the latest value even
		// though this screen uses it only for the icon and the button text.
		UserSession.getInstance().getUserData().setExamine(response.getExamine());
		switch (response.getExamine()) {
		case -1:
			verifyStatusView.setBackgroundResource(R.drawable.ic_enterprise_certification1);
			submitButton.setText("重新认证");
			break;
		case 0:
			verifyStatusView.setBackgroundResource(R.drawable.ic_enterprise_certification2);
			submitButton.setText("认证中");
			break;
		case 1:
			verifyStatusView.setBackgroundResource(R.drawable.ic_enterprise_certification3);
			submitButton.setText("重新认证");
			break;
		// Any examine value other than -1, 0 or 1 lands here and shows the fourth icon with the
		// initial certification label.
		default:
			verifyStatusView.setBackgroundResource(R.drawable.ic_enterprise_certification4);
			submitButton.setText("企业认证");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.change_name) {
			presenter.hideLoading();
		} else if (v.getId() == R.id.submit_btn) {
			navigator.openCompanyVerify();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(statusReceiver);
	}

	/**
	 * Handles the two actions registered in onCreate. For attestation it ignores the intent extras
	 * and reads comStatus from the session. The submit button becomes INVISIBLE in both outcomes,
	 * keeping its space, while verified_image is shown only when the status text matches exactly.
	 */
	private BroadcastReceiver statusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("kMessageOrgAttestation")) {
				if (UserSession.getInstance().getUserData().getComStatus()
						.equals("审核通过")) {
					// 组织认证已通过

					showToast("审核通过！");
					findViewById(R.id.verified_image).setVisibility(View.VISIBLE);
					findViewById(R.id.submit_btn).setVisibility(View.INVISIBLE);
				} else {
					findViewById(R.id.verified_image).setVisibility(View.GONE);
					findViewById(R.id.submit_btn).setVisibility(View.INVISIBLE);
				}
			} else if (intent.getAction().equals("kMessageCompanyNameChanged")) {
				showToast("创建者更改了企业名称！");
				// The new name comes from the stringContent extra. It is written to the session
				// first and then read back from there for display, so the session and the screen
				// agree.
				UserSession.getInstance().getUserData().setCompanyname(intent.getStringExtra("stringContent"));
				setTextById(R.id.company_name, UserSession.getInstance().getUserData().getCompanyname());
			}
		}
	};
	
}
