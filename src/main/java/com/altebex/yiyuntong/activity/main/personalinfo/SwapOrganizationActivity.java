/*
 * Lists the user's organizations and lets them switch to, create, join, leave, dissolve or hand
 * over an organization. An OrganizationManagePresenter owns the list, shares it with the adapter,
 * and calls back into the OrganizationView methods here when an action finishes. A long-click
 * stores the row in selectedOrganization and opens a PopupPicker. onItemSelected turns the chosen
 * position into a confirmation dialog, and the dialog's message string then picks the presenter
 * call or the member-picker request. Results from the member picker and the create screen return
 * through onActivityResult, which hands the chosen user id, or a reload, to the presenter.
 */
package com.altebex.yiyuntong.activity.main.personalinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.MainActivity;
import com.altebex.yiyuntong.activity.notice.MultiplyChooseMemberActivity;
import com.altebex.yiyuntong.adapter.OrganizationAdapter;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.OrganizationData;
import com.altebex.yiyuntong.mvp.contract3.OrganizationManageActions;
import com.altebex.yiyuntong.mvp.presenter5.OrganizationManagePresenter;
import com.altebex.yiyuntong.mvp.view.OrganizationView;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.session.AppSettings;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;

import java.util.ArrayList;
import java.util.List;

public class SwapOrganizationActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		OrganizationView, PopupPicker.ItemSelectedListener {
	/**
	 * Request codes for the member picker and the create screen. onActivityResult switches on
	 * them, so they must differ from each other and from the literal 6 handled there.
	 */
	private static final int REQUEST_TRANSFER_CREATOR = 11;
	private static final int REQUEST_RELOAD = 12;
	private static final int REQUEST_GRANT_PERMISSION = 13;
	
	private OrganizationManageActions presenter;
	private OrganizationAdapter adapter;
	private PopupPicker menuHelper;
	
	/**
	 * Set by onItemLongClick and read by onItemSelected and the exit and dissolve callbacks, so a
	 * long-click must happen before any of those run.
	 */
	private OrganizationData selectedOrganization;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.swap_organization_layout);
		showReturnButton();
		setPageTitle("多组织管理");

		ListView listView = (ListView)findViewById(R.id.organization_list);
		
		View footerView = View.inflate(this, R.layout.join_new_org_footer_view, null);
		// The footer is added only when the list has none, which keeps the list at a single
		// footer.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footerView);
		}
		footerView.setOnClickListener(this);

		presenter = new OrganizationManagePresenter(this, this, navigator);
		// The adapter is given the presenter, so it draws from the same organization list that the
		// callbacks below modify. onListChanged must be called after each such change for the rows
		// to redraw.
		adapter = new OrganizationAdapter(this, presenter);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		
		presenter.loadOrganizations();
	}
	
	@Override
	public void onListChanged() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onSwapSuccess() {
		hideLoading2();
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("swap_org", "swap");
		startActivity(intent);
	}

	@Override
	public void setCreateButtonState(boolean hideCreateButton) {
		// true hides the top button. false shows the create label with this activity as listener,
		// and onClick opens the create screen under REQUEST_RELOAD.
		if (hideCreateButton) {
			findViewById(R.id.top_submit_btn).setVisibility(View.INVISIBLE);
		} else {
			setSubmitButton("创建", this);
		}
	}

	@Override
	public void onExitSuccess() {
		// The organization's dbcid is turned into a string before it is compared with the
		// session's. If the one left is the current organization, the app switches to whatever is
		// now first in the list, or calls navigator.onCancel when getOrganization(0) is null.
		// Otherwise the row is simply dropped and the list redrawn.
		if (("" + selectedOrganization.getDbcid()).equals(UserSession.getInstance().getUserData().getDbcid())) {
			presenter.getOrganizations().remove(selectedOrganization);
			if (presenter.getOrganization(0) != null) {
				showToast("当前组织已退出，自动切换至第一个组织");
				presenter.switchCompany("" + presenter.getOrganization(0).getDbcid());
			} else {
				navigator.onCancel();
			}
		} else {
			showToast("退出组织成功");
			presenter.getOrganizations().remove(selectedOrganization);
			selectedOrganization = null;
			
			onListChanged();
		}
	}

	@Override
	public void onDissolveSuccess() {
		
		// Unlike onExitSuccess, the row is removed before the current-organization check, so
		// getOrganization(0) below already excludes it. selectedOrganization can still be read
		// after the removal.
		presenter.getOrganizations().remove(selectedOrganization);
		if (("" + selectedOrganization.getDbcid()).equals(UserSession.getInstance().getUserData().getDbcid())) {
			if (presenter.getOrganization(0) != null) {
				showToast("当前组织已经解散，自动切换至第一个组织");
				presenter.switchCompany("" + presenter.getOrganization(0).getDbcid());
			} else {
				navigator.onCancel();
			}
		} else {
			showToast("解散组织成功");
			selectedOrganization = null;
			
			onListChanged();
		}
	}

	@Override
	public void onCreatorCleared() {
		UserSession.getInstance().getUserData().setIsCreator(false);
	}

	@Override
	public void onSwitchError(Throwable error) {
		// Tapping OK logs out of NIM if it is logged in, then restarts MainActivity with CLEAR_TOP
		// and SINGLE_TOP and the exit_out flag, so an existing MainActivity on the stack receives
		// the exit request.
		EasyAlertDialogHelper.showOneButtonDiolag(SwapOrganizationActivity.this, "提示",
				"切换组织登录失败，" + ((ApiException) error).getMessage(), "确定", false,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (NIMClient.getStatus() == StatusCode.LOGINED) {
							NIMClient.getService(AuthService.class).logout();
						}

						Intent intent = new Intent(SwapOrganizationActivity.this,
								MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("exit_out", true);
						startActivity(intent);
					}
				});

	}

	@Override
	public void showDebugInfo() {
		new AlertDialog.Builder(this)
				.setMessage(
						"pwdsp: "
								+ AppSettings.getInstance().getToken()
								+ "   upwd: "
								+ UserSession.getInstance().getUserData().getPassword()
								+ "  union: "
								+ AppSettings.getInstance()
										.getSessionId())
				.setNegativeButton("取消", null).create().show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the current organization does nothing, with dbcid compared case-insensitively.
		// Any other row asks the presenter to switch.
		final OrganizationData org = presenter.getOrganization(position);
		if (org.getDbcid().equalsIgnoreCase(UserSession.getInstance().getUserData().getDbcid())) {
			// 如果切换的是同一个组织，直接return
		    return;
		}
		presenter.switchCompany("" + org.getDbcid());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_submit_btn) {
			navigator.openCreateOrganizationForUser(UserSession.getInstance().getUserData().getUserid(), REQUEST_RELOAD);
		} else if (v.getId() == R.id.join_org_btn) {
			navigator.openNewJoinOrganizationForUser(UserSession.getInstance().getUserData().getUserid());
		}
	}
	
	/**
	 * The message text doubles as the action key. The three exact strings below open the member
	 * picker or revoke the permission, and any other confirmed message dissolves the organization.
	 * With confirm false the message is ignored and the user quits, so callers must pass exactly
	 * these strings.
	 */
	public void showConfirmDialog(final String message, final boolean confirm) {
		new AlertDialog.Builder(this)
		.setCancelable(false)
		.setMessage(message)
		.setNegativeButton("取消", null)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				if (confirm) {
					if (message.equals("转移创始人")) {
						Intent intent = new Intent(SwapOrganizationActivity.this, MultiplyChooseMemberActivity.class);
						// Asks for one member, which matches onActivityResult reading only element
						// 0 of the selection.
						intent.putExtra("count", 1);
						startActivityForResult(intent, REQUEST_TRANSFER_CREATOR);
					} else if (message.equals("下放权限")) {
						Intent intent = new Intent(SwapOrganizationActivity.this, MultiplyChooseMemberActivity.class);
						intent.putExtra("count", 1);
						startActivityForResult(intent, REQUEST_GRANT_PERMISSION);
					} else if (message.equals("收回权限")) {
						// Revoking passes the current user's own id to updateSysPeople, while
						// granting passes the picked member's id.
						presenter.updateSysPeople(UserSession.getInstance().getUserData().getUserid());
					} else {
						presenter.dissolveCompany();
					}
				} else {
					presenter.quitCompany();
				}
			}
		}).show();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The picker is created once and reused. Its header and title color are set again on each
		// long-click.
		if (menuHelper == null) {
			menuHelper = new PopupPicker(this);
			menuHelper.setItemSelectedListener(this);
		}
		menuHelper.setTitleColor(getResources().getColor(R.color.gray_999999));
		menuHelper.setHeader(true, "组织操作");

		selectedOrganization = presenter.getOrganization(position);
		List<String> datas = new ArrayList<String>();
		// The menu appears only for the current organization. Long-clicks on other rows still
		// return true, which consumes the event, so no item click follows.
		if (UserSession.getInstance().getUserData().getDbcid().equals(""+selectedOrganization.getDbcid())) {
			// 是当前组织的话才有操作
			if (UserSession.getInstance().getUserData().getUserid().equalsIgnoreCase(selectedOrganization.getCreateUserId())) {
				// Creators get three entries in a fixed order; for example, sysFlag 1 gives [收回权限,
				// 转移创始人, 解散组织]. onItemSelected relies on that order by position.
				if (selectedOrganization.getSysFlag() == 1) {
					datas.add("收回权限");
				} else {
					datas.add("下放权限");
				}
				datas.add("转移创始人");
				datas.add("解散组织");
			} else {
				datas.add("退出组织");
			}
			menuHelper.showTextPicker(findViewById(R.id.organization_list), datas);
		}
		return true;
	}

	@Override
	public void onItemSelected(View view, int position) {
		// Positions map back to the menu built in onItemLongClick: 0 rechecks sysFlag to choose
		// revoke or grant, 1 is transfer and 2 is dissolve. A non-creator had a single entry, so
		// any position leads to quitting.
		if (UserSession.getInstance().getUserData().getUserid().equalsIgnoreCase(selectedOrganization.getCreateUserId())) {
			switch (position) {
			case 0:
				if (selectedOrganization.getSysFlag() == 1) {
					showConfirmDialog("收回权限", true);
				} else {
					showConfirmDialog("下放权限", true);
				}
				break;
			case 1:
				showConfirmDialog("转移创始人", true);
				break;
			case 2:
				showConfirmDialog("解散组织", true);
				break;
			default:
				break;
			}
		} else {
			showConfirmDialog("退出组织", false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored. Request code 6 is not started anywhere in this
		// class; when it arrives, the loading state is hidden and relogin is called.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 6:
				hideLoading2();
				presenter.relogin();
				break;
			case REQUEST_TRANSFER_CREATOR:
				// The picker returns its choices under "selected", and only the first user id is
				// used.
				ArrayList<ContactData> selected = data.getParcelableArrayListExtra("selected");
				presenter.transferCreator(selected.get(0).getUserid());
				break;
			case REQUEST_GRANT_PERMISSION:
				ArrayList<ContactData> selected2 = data.getParcelableArrayListExtra("selected");
				presenter.updateSysPeople(selected2.get(0).getUserid());
				break;
			case REQUEST_RELOAD:
				// Coming back from the create screen makes the presenter load the organization
				// list again.
				presenter.loadOrganizations();
				break;
			default:
				break;
			}
		}
	}
}
