/*
 * Lists the user's organizations through OrganizationPresenter, which owns the list that
 * OrganizationAdapter draws, and serves as the presenter's callback, so results come back here
 * through refreshAdapter, handleExit, handleDisband and the rest. Tapping a row switches
 * organization. Long-pressing the organization the session is currently in opens an action sheet.
 * Each choice there goes through a confirmation dialog, and transfer or delegation also go through
 * a member chooser whose result returns in onActivityResult. currentOrganization is set by the
 * long press and read by every later step of that flow, so those steps need a long press first.
 */
package com.altebex.yiyuntong.activity.main.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.OrganizationAdapter;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.MainActivity;
import com.altebex.yiyuntong.activity.notice.MultiplyChooseMemberActivity;
import com.altebex.yiyuntong.exception.RequestException;
import com.altebex.yiyuntong.presenter.OrganizationPresenter;
import com.altebex.yiyuntong.presenter.impl.OrganizationPresenterImpl;
import com.altebex.yiyuntong.manager.SessionManager;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.OrganizationData;
import com.altebex.yiyuntong.utils.PhotoPicker;
import com.altebex.yiyuntong.view.OrganizationActionCallback;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;

import java.util.ArrayList;
import java.util.List;

/**
 * app切换组织界面
 * 
 */
public class SwapOrganizationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PhotoPicker.ListPopupListener,
		OrganizationActionCallback {

	private OrganizationPresenter organizationPresenter;
	private OrganizationAdapter organizationAdapter;

	/**
	 * Request codes for returned results; REQUEST_RELOAD is 12, the same literal onClick passes to
	 * toCreateOrganization, so a successful return from the create screen reloads the list.
	 */
	private static final int REQUEST_TRANSFER_OWNER = 11, REQUEST_RELOAD = 12, REQUEST_REVOKE = 13;
	private PhotoPicker actionSheetHelper;
	/**
	 * Organization picked by the last long press; the popup, the dialog and the exit and disband
	 * callbacks all act on it.
	 */
	private OrganizationData currentOrganization;

	@Override
	public void refreshAdapter() {
		organizationAdapter.notifyDataSetChanged();
	}

	@Override
	public void setSubmitVisible(boolean visible) {
		// INVISIBLE rather than GONE, so the button keeps its space in the top bar.
		if (!visible) {
			findViewById(R.id.top_submit_btn).setVisibility(View.INVISIBLE);
		} else {
			// Shows the top button and routes its clicks to onClick, where top_submit_btn opens
			// organization creation.
			submitBtnVisible("\u521b\u5efa", this);
		}
	}

	@Override
	public void openMainAfterSwap() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("swap_org", "swap");
		startActivity(intent);
	}

	@Override
	public void handleExit() {
		// The session holds the organization id as a string, so the numeric dbcid is turned into a
		// string first; a match means the user left the organization they are logged into.
		if ((currentOrganization.getDbcid() + "").equals(SessionManager.getInstance().getUserData().getDbcid())) {
			// Removed before index 0 is read, so the fallback target is the first remaining
			// organization and never the one just left.
			organizationPresenter.getOrganizations().remove(currentOrganization);
			// A null at index 0 is treated as no organization left, which sends the user to the
			// no-organization page.
			if (organizationPresenter.getOrganization(0) != null) {
				this.toastMessage("\u5f53\u524d\u7ec4\u7ec7\u5df2\u9000\u51fa\uff0c\u81ea\u52a8\u5207\u6362\u81f3\u7b2c\u4e00\u4e2a\u7ec4\u7ec7");
				organizationPresenter.switchOrganization(organizationPresenter.getOrganization(0).getDbcid() + "");
			} else {
				// 没有组织
				this.loader.toNoOrganizationPage();
			}
		} else {
			// 不是当前组织
			this.toastMessage("\u9000\u51fa\u7ec4\u7ec7\u6210\u529f");
			organizationPresenter.getOrganizations().remove(currentOrganization);
			// Drops the reference to the removed entry until the next long press sets a new one.
			currentOrganization = null;
			this.refreshAdapter();
		}

	}

	@Override
	public void handleDisband() {
		// Removed first, as in handleExit, so index 0 below is the first remaining organization;
		// the id comparison still works because currentOrganization keeps its value.
		organizationPresenter.getOrganizations().remove(currentOrganization);
		if ((currentOrganization.getDbcid() + "").equals(SessionManager.getInstance().getUserData().getDbcid())) {
			if (organizationPresenter.getOrganization(0) != null) {
				this.toastMessage("\u5f53\u524d\u7ec4\u7ec7\u5df2\u7ecf\u89e3\u6563\uff0c\u81ea\u52a8\u5207\u6362\u81f3\u7b2c\u4e00\u4e2a\u7ec4\u7ec7");
				organizationPresenter.switchOrganization(organizationPresenter.getOrganization(0).getDbcid() + "");
			} else {
				// 没有组织
				this.loader.toNoOrganizationPage();
			}
		} else {
			// 不是当前组织
			this.toastMessage("\u89e3\u6563\u7ec4\u7ec7\u6210\u529f");
			currentOrganization = null;
			this.refreshAdapter();
		}
	}

	@Override
	public void clearCreatorFlag() {
		// Only the session's in-memory user data is changed here.
		SessionManager.getInstance().getUserData().setIsCreator(false);
	}

	@Override
	public void showLoginError(Throwable error) {
		View.OnClickListener confirmClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Logs out of the NIM SDK only when it reports LOGINED, then returns to
				// MainActivity.
				if (NIMClient.getStatus() == StatusCode.LOGINED) {
					NIMClient.getService(AuthService.class).logout();
				}
				Intent intent = new Intent(SwapOrganizationActivity.this, MainActivity.class);
				// CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity and finishes the
				// activities above it; exit_out=true is passed along.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("exit_out", true);
				startActivity(intent);
			}
		};
		// The error is cast to RequestException to read its message; the dialog is not cancelable,
		// so confirming, and with it the logout path, is the only way out.
		EasyAlertDialogHelper.showOneButtonDiolag(SwapOrganizationActivity.this, "\u63d0\u793a", "\u5207\u6362\u7ec4\u7ec7\u767b\u5f55\u5931\u8d25\uff0c" + ((RequestException) error).getMessage(), "\u786e\u5b9a", false, confirmClickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as backing out of the chooser, is ignored.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_TRANSFER_OWNER:
				// 转移创始人到选择的成员
				@SuppressWarnings("unchecked")
				ArrayList<ContactData> results = (ArrayList<ContactData>) data.getParcelableArrayListExtra("selected");
				// The chooser was started with count 1, so only the first selected contact's user
				// id becomes the new founder.
				this.organizationPresenter.transferCreator(results.get(0).getUserid());
				break;
			case REQUEST_REVOKE:
				// 下放管理权限
				@SuppressWarnings("unchecked")
				ArrayList<ContactData> results1 = (ArrayList<ContactData>) data.getParcelableArrayListExtra("selected");
				// Same single pick, here the member handed management rights through
				// assignPermission.
				this.organizationPresenter.assignPermission(results1.get(0).getUserid());
				break;
			case REQUEST_RELOAD:
				// 刷新组织列表
				this.organizationPresenter.loadOrganizations();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_submit_btn:// 创建
			// 12 equals REQUEST_RELOAD, tying the create screen's result to a list reload.
			this.loader.toCreateOrganization(12);
			break;
		case R.id.join_org_btn: // 加入新组织
			this.loader.toJoinOrganization();
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swap_organization_layout);
		this.backActivity();
		this.setPageTitle("\u591a\u7ec4\u7ec7\u7ba1\u7406");

		ListView ls_org = (ListView) this.findViewById(R.id.organization_list);
		// 底部添加加入组织按钮
		View footerView = View.inflate(this, R.layout.join_new_org_footer_view, null);
		// Keeps the list from getting a second footer.
		if (ls_org.getFooterViewsCount() == 0) {
			ls_org.addFooterView(footerView);

		}
		// Footer taps reach onClick, which dispatches on view id.
		footerView.setOnClickListener(this);
		// The presenter is built before the adapter because the adapter reads organizations from
		// it; loadOrganizations runs last, once the list is wired.
		organizationPresenter = new OrganizationPresenterImpl(this, this, this.loader);
		organizationAdapter = new OrganizationAdapter(this, organizationPresenter);
		ls_org.setAdapter(organizationAdapter);
		ls_org.setOnItemClickListener(this);
		ls_org.setOnItemLongClickListener(this);
		organizationPresenter.loadOrganizations();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position indexes the presenter's list directly, and any row, the current one
		// included, triggers switchOrganization with its id as a string.
		OrganizationData item = organizationPresenter.getOrganization(position);
		organizationPresenter.switchOrganization(item.getDbcid() + "");
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The action sheet is built once and reused on later long presses.
		if (actionSheetHelper == null) {
			actionSheetHelper = new PhotoPicker(this);
			actionSheetHelper.setListener(this);
		}
		actionSheetHelper.setTitleColor(getResources().getColor(R.color.gray_text));
		actionSheetHelper.setTitle(true, "\u7ec4\u7ec7\u64cd\u4f5c");
		// Stored for onPopupItemClick and showConfirmDialog.
		currentOrganization = organizationPresenter.getOrganization(position);
		List<String> menus = new ArrayList<String>();
		/*
		 * 如果当前组织操作的是当前所在组织 如果当前用户是创始人，显示转移、解散、收回(下放)权限; 如果普通成员，显示退出组织
		 */
		if (SessionManager.getInstance().getUserData().getDbcid().equals(currentOrganization.getDbcid() + "")) {
			// 当前所在组织
			if (SessionManager.getInstance().getUserData().getUserid().equalsIgnoreCase(currentOrganization.getCreateUserId())) {
				// 是创始人
				if (currentOrganization.getSysFlag() == 1) {
					// Only the first entry depends on sysFlag: 1 gives one label and any other
					// value the other. onPopupItemClick repeats this test to map position 0 back
					// to the same label.
					menus.add("\u6536\u56de\u6743\u9650");
				} else {
					menus.add("\u4e0b\u653e\u6743\u9650");
				}
				menus.add("\u8f6c\u79fb\u521b\u59cb\u4eba");
				menus.add("\u89e3\u6563\u7ec4\u7ec7");
			} else {
				// 普通成员
				menus.add("\u9000\u51fa\u7ec4\u7ec7");
			}
			// The sheet appears only for the organization the session is in; for any other row
			// nothing is shown.
			actionSheetHelper.show(findViewById(R.id.organization_list), menus);
		}

		// Returning true consumes the long press, so onItemClick does not also switch
		// organization.
		return true;
	}

	@Override
	public void onPopupItemClick(View actionSheet, int position) {
		// A creator's menu has three entries in the order onItemLongClick built them: permission,
		// founder transfer, disband. Anyone else saw one entry, which the else branch handles.
		if (SessionManager.getInstance().getUserData().getUserid().equals(currentOrganization.getCreateUserId())) {
			// 当前用户是创始人
			switch (position) {
			case 0: // 转移管理权限
				if (currentOrganization.getSysFlag() == 1) {
					// The label is also the action key that showConfirmDialog matches on.
					this.showConfirmDialog("\u6536\u56de\u6743\u9650", true);
				} else {
					showConfirmDialog("\u4e0b\u653e\u6743\u9650", true);
				}
				break;
			case 1: // 转移创始人
				showConfirmDialog("\u8f6c\u79fb\u521b\u59cb\u4eba", true);
				break;
			case 2: // 解散
				showConfirmDialog("\u89e3\u6563\u7ec4\u7ec7", true);

				break;
			}
		} else {
			showConfirmDialog("\u9000\u51fa\u7ec4\u7ec7", false);
		}
	}

	/**
	 * The message is both the dialog text and the key for the positive button; assignToMembers
	 * false always means quit. When it is true, founder transfer and delegation open the
	 * single-pick member chooser, the sysFlag==1 label passes the current user's own id, and any
	 * other message disbands.
	 */
	public void showConfirmDialog(String message, boolean assignToMembers) {
		new AlertDialog.Builder(this).setCancelable(false).setMessage(message).setNegativeButton("\u53d6\u6d88", null).setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (assignToMembers) {
					// 跳转到选择成员界面
					if (message.equals("\u8f6c\u79fb\u521b\u59cb\u4eba")) {
						Intent intent = new Intent(SwapOrganizationActivity.this, MultiplyChooseMemberActivity.class);
						intent.putExtra("count", 1);
						SwapOrganizationActivity.this.startActivityForResult(intent, REQUEST_TRANSFER_OWNER);
					} else if (message.equals("\u4e0b\u653e\u6743\u9650")) {
						Intent intent = new Intent(SwapOrganizationActivity.this, MultiplyChooseMemberActivity.class);
						intent.putExtra("count", 1);
						SwapOrganizationActivity.this.startActivityForResult(intent, REQUEST_REVOKE);
					} else if (message.equals("\u6536\u56de\u6743\u9650")) {
						// No chooser: the current user's own id goes to assignPermission, taking
						// management rights back.
						organizationPresenter.assignPermission(SessionManager.getInstance().getUserData().getUserid());
					} else {
						// Among calls made in this class, only the disband label reaches this
						// branch.
						organizationPresenter.dismissOrganization();
					}
				} else {
					// 退出组织
					organizationPresenter.quitOrganization();
				}

			}
		}).show();
	}

}
