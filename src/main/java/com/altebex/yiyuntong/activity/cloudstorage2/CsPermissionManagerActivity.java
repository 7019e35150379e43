/*
 * Shows, for one file, how many users and departments hold each of three roles, and opens the
 * setup screen for each role. The file arrives as a serializable intent extra. onCreate wires the
 * views, then posts a PermissionListRequest, and onRequestSuccess fills the three count lines from
 * the returned items. Tapping a role row starts CsPermissionSetupActivity with the file id and
 * role "1", "2" or "3", and the explain link opens CsPermissionExplainActivity.
 */
package com.altebex.yiyuntong.activity.cloudstorage2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.cloudstorage2.request.PermissionListRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.model.CsFileModel;
import com.altebex.yiyuntong.activity.cloudstorage2.model.PermissionItem;
import com.altebex.yiyuntong.net.ApiRequest;

import java.util.List;

/**
 * 权限管理
 */
public class CsPermissionManagerActivity extends BaseActivity implements View.OnClickListener, ApiRequest.RequestCallback2 {
	
	private RelativeLayout canManageLayout;
	private RelativeLayout editLayout;
	private RelativeLayout lookLayout;
	private TextView manageText;
	private TextView editText;
	private TextView lookText;
	private TextView fileNameText;
	
	private CsFileModel file;
	public static final String FILE_KEY = "EXTRA_FILE";
	
	/**
	 * A missing item counts as 0, so a role with no entry in the response still shows "0".
	 */
	private int countOf(PermissionItem permissionItem) {
		int count = 0;
		if (permissionItem != null) {
			count = permissionItem.getCount();
		}
		return count;
	}
	
	/**
	 * Linear scan that returns the first item matching both type and role, or null if none does;
	 * calling equals on the type argument means an item with a null type is simply skipped.
	 */
	private PermissionItem findPermission(List<PermissionItem> permissionItems,
										  String roleId, String type) {
		PermissionItem permissionItem = null;
		for (PermissionItem item : permissionItems) {
			if (type.equals(item.getType())
					&& roleId.equals(item.getRoleId())) {
				permissionItem = item;
				break;
			}
		}
		return permissionItem;
	}
	
	/**
	 * Example: with a User item for role "1" of count 4 and no Org item, the result is "4人  0部门"
	 * (4 people, 0 departments).
	 */
	private String describePermissions(List<PermissionItem> permissionItems, String roleId) {
		PermissionItem users = findPermission(permissionItems, roleId, "User");
		PermissionItem departments = findPermission(permissionItems, roleId, "Org");
		return countOf(users) + "人  " + countOf(departments) + "部门";
	}
	
	private void initViews() {
		findViewById(R.id.btn_title_return).setOnClickListener(this);
		findViewById(R.id.tv_permission_explain).setOnClickListener(this);
		findViewById(R.id.rl_can_manage).setOnClickListener(this);
		fileNameText = (TextView) findViewById(R.id.tv_file_name);
		manageText = (TextView) findViewById(R.id.tv_manage);
		editText = (TextView) findViewById(R.id.tv_edit);
		lookText = (TextView) findViewById(R.id.tv_look);
		canManageLayout = (RelativeLayout) findViewById(R.id.rl_can_manage);
		lookLayout = (RelativeLayout) findViewById(R.id.rl_look);
		editLayout = (RelativeLayout) findViewById(R.id.rl_edit);
		canManageLayout.setOnClickListener(this);
		lookLayout.setOnClickListener(this);
		editLayout.setOnClickListener(this);
	}
	
	private void setTitleText(String text) {
		TextView titleText = (TextView) findViewById(R.id.tv_title_name);
		titleText.setText(text);
	}
	
	/**
	 * Must follow initViews, because fileNameText is set here; the file extra must be present to
	 * read its name and id.
	 */
	private void loadPermissions() {
		setTitleText("权限管理");
		file = ((CsFileModel) getIntent().getSerializableExtra(FILE_KEY));
		fileNameText.setText(file.getName());
		showLoadingView();
		permissionRequest = new PermissionListRequest();
		permissionRequest.setFileId(file.getFileid());
		permissionRequest.asyncPost(this);
	}
	
	private void openPermissionSetup(String roleId) {
		Intent intent = new Intent(this, CsPermissionSetupActivity.class);
		intent.putExtra(CsPermissionSetupActivity.FILE_ID_KEY,
				file.getFileid());
		intent.putExtra(CsPermissionSetupActivity.ROLE_ID_KEY, roleId);
		startActivity(intent);
	}
	
	/**
	 * Stored so onRequestSuccess can match the response to this request by identity.
	 */
	private PermissionListRequest permissionRequest;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cs_permission_manager);
		initViews();
		loadPermissions();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_title_return:
				finish();
				break;
			case R.id.tv_permission_explain:
				startActivity(new Intent(this, CsPermissionExplainActivity.class));
				break;
			case R.id.rl_can_manage:
				openPermissionSetup("1");
				break;
			case R.id.rl_edit:
				openPermissionSetup("2");
				break;
			case R.id.rl_look:
				openPermissionSetup("3");
				break;
		}
	}
	
	/**
	 * The loading view is dismissed whether or not the response matched.
	 */
	@Override
	public void onRequestSuccess(ApiRequest<?> apiRequest) {
		if (permissionRequest == apiRequest) {
			List<PermissionItem> permissionList = permissionRequest.lastResult();
			manageText.setText(describePermissions(permissionList, "1"));
			editText.setText(describePermissions(permissionList, "2"));
			lookText.setText(describePermissions(permissionList, "3"));
		}
		dismissLoadingView();
	}
	
	/**
	 * On failure only the loading view is hidden, and the count lines keep the layout's text.
	 */
	@Override
	public void onRequestFailed(Exception e, String message) {
		dismissLoadingView();
	}
}
