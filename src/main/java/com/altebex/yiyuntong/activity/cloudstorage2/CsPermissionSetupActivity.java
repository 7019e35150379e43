/*
 * Shows the people and departments that currently hold one role on one file, on two tabs, and
 * launches CsManageSetupActivity to add or remove holders. onCreate wires the views, builds both
 * fragments with EXTRA_IS_MANAGE false, then posts a PermissionDetailRequest. Its result is kept
 * in permissionData, and the fragments turn its ids into the lists they show. The add and manage
 * buttons pass the stored ids to the manage screen for a result, and RESULT_OK triggers a fresh
 * load.
 */
package com.altebex.yiyuntong.activity.cloudstorage2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.cloudstorage2.adapter.PermissionPagerAdapter;
import com.altebex.yiyuntong.activity.cloudstorage2.fragment.ContactFragment;
import com.altebex.yiyuntong.activity.cloudstorage2.fragment.DepartmentFragment;
import com.altebex.yiyuntong.activity.cloudstorage2.request.PermissionDetailRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.model.FilePermissionData;
import com.altebex.yiyuntong.net.ApiRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限管理-权限设置
 */
public class CsPermissionSetupActivity extends BaseActivity implements View.OnClickListener, ApiRequest.RequestCallback2 {
	
	private ViewPager viewPager;
	private TabLayout tabLayout;
	private Button returnButton;
	private List<BaseFragment> fragments;
	private String[] tabTitles = {"人员", "部门"};
	
	private ContactFragment contactFragment;
	private DepartmentFragment departmentFragment;
	private String fileId;
	private String roleId;
	private FilePermissionData permissionData;
	private PermissionDetailRequest permissionRequest;
	
	public static final String FILE_ID_KEY = "EXTRA_FILE_ID";
	public static final String ROLE_ID_KEY = "EXTRA_ROLE_ID";
	
	/**
	 * Request code used both when starting the manage screen and when checking onActivityResult.
	 */
	private static final int REQUEST_MANAGE = 1;
	
	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.vp_contains);
		tabLayout = (TabLayout) findViewById(R.id.tl_title);
		returnButton = (Button) findViewById(R.id.btn_title_return);
		returnButton.setOnClickListener(this);
		findViewById(R.id.iv_manage).setOnClickListener(this);
		findViewById(R.id.tv_add).setOnClickListener(this);
	}
	
	private void setTitleText(String str) {
		TextView titleText = (TextView) findViewById(R.id.tv_title_name);
		titleText.setText(str);
	}
	
	/**
	 * Does nothing until a detail response has set permissionData, so both buttons do nothing
	 * while loading or when no load has succeeded yet.
	 */
	private void openManageSetup(boolean isAdd) {
		if (permissionData == null) {
			return;
		}
		Intent intent = new Intent(this, CsManageSetupActivity.class);
		intent.putExtra(CsManageSetupActivity.IS_ADD_KEY, isAdd);
		intent.putExtra(CsManageSetupActivity.FILE_ID_KEY, fileId);
		intent.putExtra(CsManageSetupActivity.ROLE_ID_KEY, roleId);
		// The raw ArrayList casts select the Serializable putExtra overload, and the manage screen
		// reads the lists back with getSerializableExtra.
		intent.putExtra(CsManageSetupActivity.HAS_USER_ID_KEY,
				(ArrayList) permissionData.getUserIds());
		intent.putExtra(CsManageSetupActivity.HAS_DEPARTMENT_ID_KEY,
				(ArrayList) permissionData.getDepartmentIds());
		startActivityForResult(intent, REQUEST_MANAGE);
	}
	
	private void initData() {
		setTitleText("权限管理");
		fileId = getIntent().getStringExtra(FILE_ID_KEY);
		roleId = getIntent().getStringExtra(ROLE_ID_KEY);
		fragments = new ArrayList<>();
		contactFragment = new ContactFragment();
		Bundle arguments = new Bundle();
		// This screen only displays holders: it sets EXTRA_IS_MANAGE to false and no EXTRA_IS_ADD,
		// unlike CsManageSetupActivity, which sets both.
		arguments.putBoolean("EXTRA_IS_MANAGE", false);
		contactFragment.setArguments(arguments);
		fragments.add(contactFragment);
		departmentFragment = new DepartmentFragment();
		Bundle arguments2 = new Bundle();
		arguments2.putBoolean("EXTRA_IS_MANAGE", false);
		departmentFragment.setArguments(arguments2);
		fragments.add(departmentFragment);
		PermissionPagerAdapter adapter = new PermissionPagerAdapter(getSupportFragmentManager(),
				fragments, tabTitles);
		viewPager.setAdapter(adapter);
		viewPager.setOffscreenPageLimit(3);
		tabLayout.setupWithViewPager(viewPager);
		loadPermissions();
	}
	
	/**
	 * Called from initData and again after a successful manage result; each call replaces
	 * permissionRequest, so only the newest request's response is applied.
	 */
	private void loadPermissions() {
		showLoadingView();
		permissionRequest = new PermissionDetailRequest();
		permissionRequest.setFileId(fileId);
		permissionRequest.setRoleId(roleId);
		permissionRequest.asyncPost(this);
	}
	
	/**
	 * Only RESULT_OK for REQUEST_MANAGE reloads; backing out of the manage screen leaves the
	 * current lists as they are.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_MANAGE) {
				
				//刷新权限
				loadPermissions();
			}
		}
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cs_permission_setup);
		initViews();
		initData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_add:
				openManageSetup(true);
				break;
			case R.id.btn_title_return:
				finish();
				break;
			case R.id.iv_manage:
				openManageSetup(false);
				break;
		}
	}

	/**
	 * The fetched ids are resolved by the fragments' own lookups, and the results replace what
	 * each tab shows.
	 */
	@Override
	public void onRequestSuccess(ApiRequest<?> apiRequest) {
		if (permissionRequest == apiRequest) {
			permissionData = permissionRequest.lastResult();
			contactFragment.setContacts(contactFragment.getContactsByIds(permissionData.getUserIds()));
			departmentFragment.setDepartments(departmentFragment.getDepartmentsByIds(permissionData.getDepartmentIds()));
		}
		dismissLoadingView();
	}

	/**
	 * A failed reload keeps the previous permissionData, so the buttons still pass the last
	 * successfully loaded ids.
	 */
	@Override
	public void onRequestFailed(Exception e, String message) {
		dismissLoadingView();
	}
}
