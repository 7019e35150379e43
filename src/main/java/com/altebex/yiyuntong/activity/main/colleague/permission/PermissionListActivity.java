/*
 * Lets the user choose who can see an item: everyone, only selected label groups, or everyone
 * except selected groups, and returns that choice to the caller. The same group list is loaded
 * into two adapters, one per restricted mode. Each list ends with a trailing type "0" row that
 * opens the group editor. Selecting a group in one list clears the other list. permissionType
 * tracks the mode: "1" public, "2" visible to, "3" hidden from, and "0" when a restricted mode has
 * nothing chosen. Saving packs the mode, a display label and the chosen team codes into the result
 * intent.
 */
package com.altebex.yiyuntong.activity.main.colleague.permission;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.PermissionTeamAdapter;
import com.altebex.yiyuntong.request.GroupTeamListRequest;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置标签权限列表
 */
public class PermissionListActivity extends BaseActivity implements View.OnClickListener {
	/**可见标签列表*/
	private NoScrollListView checkedListView;
	/**不可见标签列表*/
	private NoScrollListView uncheckedListView;
	/**可见标签列表数据*/
	private List<Map<String, Object>> checkedData;
	/**不可见标签列表数据*/
	private List<Map<String, Object>> uncheckedData;
	/**可见标签列表适配器*/
	private PermissionTeamAdapter checkedAdapter;
	/**不可见标签列表适配器*/
	private PermissionTeamAdapter uncheckedAdapter;
	/**分享给所有人布局*/
	private LinearLayout publicLayout;
	/**不给谁看布局*/
	private LinearLayout privateLayout;
	/**谁可以看布局*/
	private LinearLayout protectedLayout;
	/**公开可见选中图标*/
	private ImageView publicSelectedIcon;
	/**不可见选中图标*/
	private ImageView privateSelectedIcon;
	/**可见选中图标*/
	private ImageView protectedSelectedIcon;
	/**权限类型 1 公开可见 2 设定可见 3 设定不可见*/
	private String permissionType = "1";
	/**
	 * Used by the edit rows of both lists, so a return from either list triggers the same reload.
	 */
	private static final int REQUEST_CODE = 1001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permission_list);
		showReturnButton();
		setPageTitle("新建标签");
		setSubmitButton("保存", this);
		bindViews();
		bindListeners();
		// loadTeams runs last because its callback fills the adapters created in bindViews.
		loadTeams();
	}

	protected void bindViews() {
		checkedListView = (NoScrollListView) findViewById(R.id.xlistview_check);
		uncheckedListView = (NoScrollListView) findViewById(R.id.xlistview_uncheck);
		publicLayout = (LinearLayout) findViewById(R.id.ll_public);
		protectedLayout = (LinearLayout) findViewById(R.id.ll_protected);
		privateLayout = (LinearLayout) findViewById(R.id.ll_private);
		publicSelectedIcon = (ImageView) findViewById(R.id.iv_public_selected);
		protectedSelectedIcon = (ImageView) findViewById(R.id.iv_protected_selected);
		privateSelectedIcon = (ImageView) findViewById(R.id.iv_private_selected);
		checkedAdapter = new PermissionTeamAdapter(this);
		uncheckedAdapter = new PermissionTeamAdapter(this);
		// Both lists start hidden, matching the default public mode.
		checkedListView.setVisibility(View.GONE);
		uncheckedListView.setVisibility(View.GONE);
	}

	protected void bindListeners() {
		// A selection in the visible-to list switches the mode to "2". When the adapter reports
		// position 0, the mode falls back to "0" and the icon hides, which submitPermission then
		// rejects. Any selection left in the hide-from list is cleared, so only one mode's groups
		// are kept.
		checkedAdapter.setSelectionListener((position)->{
			permissionType = "2";
			publicSelectedIcon.setVisibility(View.GONE);
			privateSelectedIcon.setVisibility(View.GONE);
			if (position==0) {
				permissionType = "0";
				protectedSelectedIcon.setVisibility(View.GONE);
			}else
			protectedSelectedIcon.setVisibility(View.VISIBLE);
			if (uncheckedAdapter.getSelectedCount()!=0) {
				// The loop stops before the last entry because that trailing type "0" row has no
				// "selected" key, and calling toString on it would throw. Resetting the count and
				// reattaching the adapter redraws the cleared rows.
				for (int i = 0; i < uncheckedData.size()-1; i++) {
					if (Boolean.valueOf(uncheckedData.get(i).get("selected").toString())) {
						uncheckedData.get(i).put("selected", false);
					}
				}
				uncheckedAdapter.resetSelectedCount();
				uncheckedListView.setAdapter(uncheckedAdapter);
			}
		});
		// Mirrors the visible-to listener for the hide-from list: it uses mode "3" and clears the
		// visible-to list.
		uncheckedAdapter.setSelectionListener((position)->{
			permissionType = "3";
			publicSelectedIcon.setVisibility(View.GONE);
			protectedSelectedIcon.setVisibility(View.GONE);
			if (position==0) {
				permissionType = "0";
				privateSelectedIcon.setVisibility(View.GONE);				
			}else
				privateSelectedIcon.setVisibility(View.VISIBLE);
			if (checkedAdapter.getSelectedCount()!=0) {
				for (int i = 0; i < checkedData.size()-1; i++) {
					if (Boolean.valueOf(checkedData.get(i).get("selected").toString())) {
						checkedData.get(i).put("selected", false);
					}	
				}		
				checkedAdapter.resetSelectedCount();
				checkedListView.setAdapter(checkedAdapter);
			}
		});
		publicLayout.setOnClickListener(this);
		protectedLayout.setOnClickListener(this);
		privateLayout.setOnClickListener(this);
		// Only the trailing type "0" row reacts to a tap here; it opens the editor with type "1",
		// which gives it the hide-from title. Team rows, of type "1", do nothing in this listener.
		uncheckedListView.setOnItemClickListener((parent, view, position, id)->{
			if("0".equals(uncheckedData.get(position).get("type").toString())){
				Intent intent = new Intent(PermissionListActivity.this, EditGroupListActivity.class);
				intent.putExtra("type", "1");
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
		// The same for the visible-to list, passing type "2", which EditGroupListActivity treats
		// like any value other than "1".
		checkedListView.setOnItemClickListener((parent, view, position, id)->{
			if("0".equals(checkedData.get(position).get("type").toString())){
				Intent intent = new Intent(PermissionListActivity.this, EditGroupListActivity.class);
				intent.putExtra("type", "2");
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.top_submit_btn) {
			submitPermission();
		}else if (view.getId() == R.id.ll_public) {
			// Choosing public sets mode "1", hides both lists and clears any selection in either,
			// skipping the trailing row in the same way.
			permissionType = "1";
			publicSelectedIcon.setVisibility(View.VISIBLE);
			checkedListView.setVisibility(View.GONE);
			uncheckedListView.setVisibility(View.GONE);
			protectedSelectedIcon.setVisibility(View.GONE);
			privateSelectedIcon.setVisibility(View.GONE);	
			if (checkedAdapter.getSelectedCount()!=0) {
				for (int i = 0; i < checkedData.size()-1; i++) {
					if (Boolean.valueOf(checkedData.get(i).get("selected").toString())) {
						checkedData.get(i).put("selected", false);
					}	
				}		
				checkedAdapter.resetSelectedCount();
				checkedListView.setAdapter(checkedAdapter);
			}
			if (uncheckedAdapter.getSelectedCount()!=0) {
				for (int i = 0; i < uncheckedData.size()-1; i++) {
					if (Boolean.valueOf(uncheckedData.get(i).get("selected").toString())) {
						uncheckedData.get(i).put("selected", false);
					}
				}
				uncheckedAdapter.resetSelectedCount();
				uncheckedListView.setAdapter(uncheckedAdapter);
			}
		}else if (view.getId() == R.id.ll_protected) {
			// Tapping a restricted option only reveals its list; permissionType changes once a
			// group is selected in that list.
			publicSelectedIcon.setVisibility(View.GONE);
			checkedListView.setVisibility(View.VISIBLE);
			uncheckedListView.setVisibility(View.GONE);
		}else if (view.getId() == R.id.ll_private) {
			publicSelectedIcon.setVisibility(View.GONE);
			checkedListView.setVisibility(View.GONE);
			uncheckedListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 加载标签
	 */
	private void loadTeams(){
		// Fresh lists are allocated on every load, so a reload after editing starts with every
		// team unselected.
		checkedData = new ArrayList<Map<String,Object>>();
		uncheckedData = new ArrayList<Map<String,Object>>();
		new GroupTeamListRequest().asyncPost(new BaseHttpApi.ResponseListener(){

			@Override
			public void onRequestSuccess(BaseHttpApi<?> api) {
				JSONArray arr = (JSONArray) api.lastResult();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject json = arr.optJSONObject(i);
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("type", "1");
					data.put("teamcode", json.opt("teamcode"));
					data.put("teamname", json.opt("teamname"));
					data.put("selected", false);
					JSONArray userlist = json.optJSONArray("userarray");
					List<Map<String, Object>> userarray = new ArrayList<Map<String,Object>>();
					for (int j = 0; j < userlist.length(); j++) {
						JSONObject userjson = userlist.optJSONObject(j);
						Map<String, Object> user = new HashMap<String, Object>();
						user.put("telof", userjson.opt("telof"));
						user.put("postname", userjson.opt("postname"));
						user.put("orgname", userjson.opt("orgname"));
						user.put("mobile", userjson.opt("mobile"));
						user.put("usertype", userjson.opt("usertype"));
						user.put("online", userjson.opt("online"));
						user.put("teuseridlof", userjson.opt("userid"));
						user.put("orgid", userjson.opt("orgid"));
						user.put("email", userjson.opt("email"));
						user.put("username", userjson.opt("username"));
						user.put("userphoto", userjson.opt("userphoto"));
						userarray.add(user);
					}
					data.put("userarray", userarray);
					// The shallow copy gives the second list its own map, so each list's
					// "selected" flag is independent while both lists share the same userarray
					// list.
					Map<String, Object> data2 = new HashMap<String, Object>();
					data2.putAll(data);
					checkedData.add(data);
					uncheckedData.add(data2);
				}
				// A single trailing entry with only type "0" is added to both lists and serves as
				// the edit row.
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("type", "0");
				checkedData.add(data);
				uncheckedData.add(data);
				checkedAdapter.setData(checkedData);
				uncheckedAdapter.setData(uncheckedData);
				checkedListView.setAdapter(checkedAdapter);
				uncheckedListView.setAdapter(uncheckedAdapter);
				hideLoading2();
			}

			@Override
			public void onRequestFailed(Exception exception, String msg) {
				hideLoading2();
			}
		});
	}
	
	/**
	 * 提交权限
	 */
	private void submitPermission(){
		// "0" means a restricted mode with no group chosen, so nothing is returned and the screen
		// stays open.
		if("0".equals(permissionType)){
			Toast.makeText(this, "请至少选择一个标签", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent();
		switch (permissionType) {
		// Public mode returns an empty teaminfo.
		case "1":
			intent.putExtra("type", permissionType);
			intent.putExtra("orgname", "所有人可见");
			intent.putExtra("teaminfo", "");
			break;
		case "2":
			intent.putExtra("type", permissionType);
			JSONArray teamJson = new JSONArray();
			String teamNames = "";
			// Collects the selected type "1" teams in list order. Selected teams A and C with
			// codes c1 and c3 give orgname "可见：A,C" and teaminfo ["c1","c3"]. The trailing edit
			// row fails the type check before its missing selected key is read.
			for (int i = 0; i < checkedData.size(); i++) {
				Map<String, Object> data = checkedData.get(i);
				if(data.get("type").equals("1") && 
						Boolean.valueOf(data.get("selected").toString())){
					teamJson.put(data.get("teamcode"));
					if(TextUtils.isEmpty(teamNames)){
						teamNames = data.get("teamname").toString();
					}else{
						teamNames += ","+data.get("teamname").toString();
					}
				}
			}
			intent.putExtra("orgname", "可见："+teamNames);
			intent.putExtra("teaminfo", teamJson.toString());
			break;
		case "3":
			intent.putExtra("type", permissionType);
			JSONArray teamJson2 = new JSONArray();
			String teamNames2 = "";
			// Does the same collection over the hide-from list, labelled with the 不可见 prefix.
			for (int i = 0; i < uncheckedData.size(); i++) {
				Map<String, Object> data = uncheckedData.get(i);
				if(data.get("type").equals("1") && 
						Boolean.valueOf(data.get("selected").toString())){
					teamJson2.put(data.get("teamcode"));
					if(TextUtils.isEmpty(teamNames2)){
						teamNames2 = data.get("teamname").toString();
					}else{
						teamNames2 += ","+data.get("teamname").toString();
					}
				}
			}
			intent.putExtra("orgname", "不可见："+teamNames2);
			intent.putExtra("teaminfo", teamJson2.toString());
			break;

		default:
			break;
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After the group editor returns, a restricted mode is reset to "0" and its icons hidden,
		// because loadTeams rebuilds both lists with nothing selected. Public mode needs no
		// change. Both adapters' counts are reset to match the rebuilt lists.
		if(resultCode == RESULT_OK && requestCode == REQUEST_CODE){
			if (!"1".equals(permissionType)) {
				permissionType = "0";
				protectedSelectedIcon.setVisibility(View.GONE);
				privateSelectedIcon.setVisibility(View.GONE);
			}
			checkedAdapter.resetSelectedCount();
			uncheckedAdapter.resetSelectedCount();
			loadTeams();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
