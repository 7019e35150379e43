/*
 * Lets the user pick people or departments on one of two tabs and sends a request that adds them
 * to, or removes them from, one role on one file. Intent extras set the mode, file id, role id and
 * the ids that already hold the role. In add mode, every cached contact (sorted by name) and every
 * cached department is loaded on a background thread and handed to the fragments. In delete mode,
 * the selected lists are looked up from the passed ids. The select-all checkbox and tab switches
 * fill or reset the current tab's selection. Submitting sends only the current tab's checked
 * items, and success returns RESULT_OK and closes the screen.
 */
package com.altebex.yiyuntong.activity.cloudstorage2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.cloudstorage2.adapter.PermissionPagerAdapter;
import com.altebex.yiyuntong.activity.cloudstorage2.fragment.ContactFragment;
import com.altebex.yiyuntong.activity.cloudstorage2.fragment.DepartmentFragment;
import com.altebex.yiyuntong.activity.cloudstorage2.request.AddPermissionRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.request.DeletePermissionRequest;
import com.altebex.yiyuntong.net.ApiRequest;
import com.altebex.yiyuntong.manager.ContactCache;
import com.altebex.yiyuntong.manager.SessionManager;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentListData;
import com.altebex.yiyuntong.utils.ContactNameComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 权限管理设置
 */
public class CsManageSetupActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, ApiRequest.RequestCallback2 {
	
	private ViewPager viewPager;
	private TabLayout tabLayout;
	private Button returnButton;
	private Button optionButton;
	private TextView selectNameText;
	private CheckBox selectCheckBox;
	private List<BaseFragment> fragments;
	/**
	 * Titles line up with the order of the fragments list: index 0 is people and index 1 is
	 * departments, and every getCurrentItem() check in this class relies on that order.
	 */
	private String[] tabTitles = {"人员", "部门"};
	
	/**
	 * 所有(或已选)联系人
	 */
	private List<ContactData> selectedContacts;
	
	/**
	 * 所有(或已选)部门
	 */
	private List<DepartmentListData> selectedDepartments;
	
	private ContactFragment contactFragment;
	private DepartmentFragment departmentFragment;
	private AddPermissionRequest addTask;
	private DeletePermissionRequest deleteTask;
	
	/**
	 * True to grant the role and false to revoke it, read from the intent with a default of false;
	 * it chooses the button wording, how the lists are loaded and which request submit builds.
	 */
	private boolean isAdd;
	
	private String fileId;
	private String roleId;
	
	/**
	 * Ids that already hold this role, as passed by the caller; each field is null if its extra
	 * was not supplied.
	 */
	private List<String> hasUserIds;
	private List<String> hasDepartmentIds;
	
	public static final String IS_ADD_KEY = "EXTRA_IS_ADD";
	public static final String FILE_ID_KEY = "EXTRA_FILE_ID";
	public static final String ROLE_ID_KEY = "EXTRA_ROLE_ID";
	public static final String HAS_USER_ID_KEY = "EXTRA_HAS_USER_ID";
	public static final String HAS_DEPARTMENT_ID_KEY = "EXTRA_HAS_DEPARTMENT_ID";
	
	private void setTitleText(String text) {
		TextView textView = (TextView) findViewById(R.id.tv_title_name);
		textView.setText(text);
	}
	
	/**
	 * 把联系人名称拼接起来
	 */
	private String joinContactNames(List<ContactData> datas) {
		// Names are joined with a comma and no space, so "A","B" becomes "A,B"; an empty list
		// gives the "请选择" (please select) placeholder, which is also used whenever the selection
		// is reset.
		String names = "";
		//如果没选中任何联系人
		if (datas.isEmpty()) {
			names = "请选择";
		} else {
			for (int i = 0; i < datas.size(); i++) {
				if (i == 0) {
					names += datas.get(i).getName();
				} else {
					names += "," + datas.get(i).getName();
				}
			}
		}
		return names;
	}
	
	/**
	 * 把部门名称拼接起来
	 */
	private String joinDepartmentNames(List<DepartmentListData> datas) {
		String departmentNames = "";
		//如果没选中任何部门
		if (datas.isEmpty()) {
			departmentNames = "请选择";
		} else {
			for (int i = 0; i < datas.size(); i++) {
				if (i == 0) {
					departmentNames += datas.get(i).getDepartmentName();
				} else {
					departmentNames += "," + datas.get(i).getDepartmentName();
				}
			}
		}
		return departmentNames;
	}
	
	/**
	 * One user id per contact, in list order, with duplicates kept.
	 */
	private List<String> toUserIds(List<ContactData> datas) {
		List<String> userIds = new ArrayList<>();
		for (int i = 0; i < datas.size(); i++) {
			userIds.add(datas.get(i).getUserid());
		}
		return userIds;
	}
	
	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.vp_contains);
		tabLayout = (TabLayout) findViewById(R.id.tl_title);
		returnButton = (Button) findViewById(R.id.btn_title_return);
		returnButton.setOnClickListener(this);
		optionButton = (Button) findViewById(R.id.btn_option);
		optionButton.setOnClickListener(this);
		selectNameText = (TextView) findViewById(R.id.tv_select_name);
		selectCheckBox = (CheckBox) findViewById(R.id.cb_select);
		selectCheckBox.setOnCheckedChangeListener(this);
	}
	
	/**
	 * Each department id is turned into its string form by concatenation with an empty string, so
	 * an id of 12 becomes "12".
	 */
	private List<String> toDepartmentIds(List<DepartmentListData> datas) {
		List<String> departmentIds = new ArrayList<>();
		for (int i = 0; i < datas.size(); i++) {
			departmentIds.add("" + datas.get(i).getDepartmentId());
		}
		return departmentIds;
	}
	
	/**
	 * Must run after initViews, because setTitleText and updateConfirmText write to views found
	 * there.
	 */
	private void initData() {
		isAdd = getIntent().getBooleanExtra(IS_ADD_KEY, false);
		fileId = getIntent().getStringExtra(FILE_ID_KEY);
		roleId = getIntent().getStringExtra(ROLE_ID_KEY);
		hasUserIds = (ArrayList<String>) getIntent().getSerializableExtra(HAS_USER_ID_KEY);
		hasDepartmentIds = (ArrayList<String>) getIntent()
				.getSerializableExtra(HAS_DEPARTMENT_ID_KEY);
		// Role "1" gets the title "can manage", "2" gets "can edit/download" and "3" gets "can
		// view/share"; any other value leaves the layout's title as it is.
		if (roleId.equals("1")) {
			setTitleText("可管理");
		} else if (roleId.equals("2")) {
			setTitleText("可编辑/下载");
		} else if (roleId.equals("3")) {
			setTitleText("可查看/分享");
		}
		// The confirm button starts with a count of 0 until something is selected.
		updateConfirmText("0");
		fragments = new ArrayList<>();
		contactFragment = new ContactFragment();
		Bundle contactArgs = new Bundle();
		contactArgs.putBoolean("EXTRA_IS_MANAGE", true);
		contactArgs.putBoolean("EXTRA_IS_ADD", isAdd);
		contactFragment.setArguments(contactArgs);
		fragments.add(contactFragment);
		departmentFragment = new DepartmentFragment();
		Bundle departmentArgs = new Bundle();
		departmentArgs.putBoolean("EXTRA_IS_MANAGE", true);
		departmentArgs.putBoolean("EXTRA_IS_ADD", isAdd);
		departmentFragment.setArguments(departmentArgs);
		fragments.add(departmentFragment);
		PermissionPagerAdapter adapter = new PermissionPagerAdapter(getSupportFragmentManager(),
				fragments, tabTitles);
		viewPager.setAdapter(adapter);
		// A limit of 3 with only two pages keeps both fragments alive while the other tab is
		// showing.
		viewPager.setOffscreenPageLimit(3);
		tabLayout.setupWithViewPager(viewPager);
		viewPager.addOnPageChangeListener(this);
		
		//如果是添加权限
		if (isAdd) {
			
			//开始加载人员和部门
			showLoadingView();
			// Reading and sorting the contact cache happens off the UI thread; the fields are set
			// there, and only the handoff to the fragments and the dismissal of the loading view
			// run on the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					selectedContacts = ContactCache.getContacts(
							SessionManager.getInstance().getLoginUser().getDbcid());
					Collections.sort(selectedContacts, new ContactNameComparator());
					selectedDepartments = loadAllDepartments();
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissLoadingView();
							//加载人员和部门
							contactFragment.setContacts(selectedContacts);
							departmentFragment.setDepartments(selectedDepartments);
						}
					});
				}
			}).start();
		} else {
			
			//传过来的已经有权限的人员和部门加载到选中的
			selectedContacts = contactFragment.getContactsByIds(hasUserIds);
			// In delete mode no loading is needed: the fragments turn the passed ids into objects
			// straight away, people on the line above and departments here.
			selectedDepartments = departmentFragment.getDepartmentsByIds(hasDepartmentIds);
		}
	}
	
	/**
	 * Copies every value of departmentMap into a new list in key-iteration order, unsorted, unlike
	 * the contacts.
	 */
	private List<DepartmentListData> loadAllDepartments() {
		List<DepartmentListData> departments = new ArrayList<>();
		for (String key : ContactCache.departmentMap.keySet()) {
			departments.add(ContactCache.departmentMap.get(key));
		}
		return departments;
	}
	
	/**
	 * Builds the request from the current mode and tab and sets either user ids or department ids,
	 * never both; an empty selection shows a toast and returns before anything is sent.
	 */
	private void submit() {
		
		//如果是添加权限
		if (isAdd) {
			// Kept in a field so onRequestSuccess can recognise this exact request by identity.
			addTask = new AddPermissionRequest();
			//如果是添加人员
			if (viewPager.getCurrentItem() == 0) {
				if (contactFragment.getCheckedContacts().isEmpty()) {
					toastMessage("请先选择人员");
					return;
				}
				addTask.setUserIds(toUserIds(contactFragment.getCheckedContacts()));
			} else if (viewPager.getCurrentItem() == 1) {
				//如果是添加部门
				if (departmentFragment.getCheckedDepartments().isEmpty()) {
					toastMessage("请先选择部门");
					return;
				}
				addTask.setDepartmentIds(toDepartmentIds(departmentFragment.getCheckedDepartments()));
			}
			// The file and role are attached whichever tab supplied the ids.
			addTask.setFileId(fileId);
			addTask.setRoleId(roleId);
			addTask.asyncPost(this);
		} else {
			//如果是删除权限
			
			deleteTask = new DeletePermissionRequest();
			//如果是删除人员
			if (viewPager.getCurrentItem() == 0) {
				if (contactFragment.getCheckedContacts().isEmpty()) {
					toastMessage("请先选择人员");
					return;
				}
				deleteTask.setUserIds(toUserIds(contactFragment.getCheckedContacts()));
			} else if (viewPager.getCurrentItem() == 1) {
				//如果是删除部门
				if (departmentFragment.getCheckedDepartments().isEmpty()) {
					toastMessage("请先选择部门");
					return;
				}
				deleteTask.setDepartmentIds(toDepartmentIds(departmentFragment.getCheckedDepartments()));
			}
			deleteTask.setFileId(fileId);
			deleteTask.setRoleId(roleId);
			deleteTask.asyncPost(this);
		}
	}
	
	public List<String> getHasUserIds() {
		return hasUserIds;
	}
	
	/**
	 * Example: with isAdd true and number "3" the button reads "确认添加(3)" (confirm add); in delete
	 * mode it reads "确认删除(3)".
	 */
	public void updateConfirmText(String number) {
		if (isAdd) {
			optionButton.setText("确认添加(" + number + ")");
		} else {
			optionButton.setText("确认删除(" + number + ")");
		}
	}
	
	public void showSelectedContacts(List<ContactData> contacts) {
		selectNameText.setText(joinContactNames(contacts));
	}
	
	public List<String> getHasDepartmentIds() {
		return hasDepartmentIds;
	}
	
	public void showSelectedDepartments(List<DepartmentListData> departments) {
		selectNameText.setText(joinDepartmentNames(departments));
	}
	
	public List<ContactData> getSelectedContacts() {
		return selectedContacts;
	}
	
	public List<DepartmentListData> getSelectedDepartments() {
		return selectedDepartments;
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cs_manage_setup);
		initViews();
		initData();
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	
	}
	
	/**
	 * Unchecking the box first may fire onCheckedChanged(false). The page now shown then has its
	 * selection cleared, the count reset to 0 and the placeholder restored. Checked items left on
	 * the other tab are ignored, because submit reads only the current tab.
	 */
	@Override
	public void onPageSelected(int position) {
		selectCheckBox.setChecked(false);
		if (position == 0) {
			contactFragment.clearSelection();
		} else if (position == 1) {
			departmentFragment.clearSelection();
		}
		updateConfirmText("0");
		selectNameText.setText("请选择");
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	
	}
	
	/**
	 * Checking selects every item on the current tab and shows the count and the joined names; for
	 * example, 3 departments give "(3)" and "D1,D2,D3". Unchecking clears that tab and resets both
	 * displays.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			if (viewPager.getCurrentItem() == 0) {
				List<ContactData> contacts = contactFragment.selectAll();
				updateConfirmText(contacts.size() + "");
				showSelectedContacts(contacts);
			} else if (viewPager.getCurrentItem() == 1) {
				List<DepartmentListData> departments = departmentFragment.selectAll();
				updateConfirmText(departments.size() + "");
				showSelectedDepartments(departments);
			}
		} else {
			//如果是人员页
			if (viewPager.getCurrentItem() == 0) {
				contactFragment.clearSelection();
				updateConfirmText("0");
				selectNameText.setText("请选择");
			} else if (viewPager.getCurrentItem() == 1) {
				//如果是部门页
				departmentFragment.clearSelection();
				updateConfirmText("0");
				selectNameText.setText("请选择");
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_title_return:
				finish();
				break;
			case R.id.btn_option:
				submit();
				break;
		}
	}

	/**
	 * Only this screen's own add or delete request closes it; RESULT_OK tells the opener to
	 * reload.
	 */
	@Override
	public void onRequestSuccess(ApiRequest<?> apiRequest) {
		if (addTask == apiRequest || deleteTask == apiRequest) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * On failure a "操作失败" (operation failed) toast is shown, and the screen stays open so the user
	 * can submit again.
	 */
	@Override
	public void onRequestFailed(Exception e, String message) {
		toastMessage("操作失败");
	}
}
