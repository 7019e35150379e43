/*
 * Lists the user's label groups fetched from the server and opens AddGroupActivity, either empty
 * through the submit button or prefilled for a tapped group. loadGroups clears the shared list,
 * refreshes the adapter, then refills the list from the response. It runs on create and again
 * whenever the editor returns RESULT_OK under REQUEST_CODE_EDIT. Leaving through the return button
 * or the back key reports RESULT_OK to the caller.
 */
package com.altebex.yiyuntong.activity.main.colleague.permission;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.TeamAdapter;
import com.altebex.yiyuntong.request.GroupTeamListRequest;
import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 编辑标签列表
 */
public class EditGroupListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final int REQUEST_CODE_EDIT = 1001;
	private ListView listView;
	private List<Map<String, Object>> groupList;
	private TeamAdapter groupAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_group);
		findViewById(R.id.return_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.return_btn).setOnClickListener(this);
		setPageTitle("谁可以看");
		// A type of "1" changes only the page title; any other value, including "2", keeps the
		// default title.
		if("1".equals(getIntent().getStringExtra("type"))){
			setPageTitle("不给谁看");
		}
		setSubmitButton("新建", this);
		listView = (ListView) findViewById(R.id.listview);
		groupList = new ArrayList<Map<String, Object>>();
		groupAdapter = new TeamAdapter(this, groupList);
		listView.setAdapter(groupAdapter);
		listView.setOnItemClickListener(this);
		loadGroups();
	}

	private void loadGroups(){
		showLoading2();
		groupList.clear();
		groupAdapter.notifyDataSetChanged();
		new GroupTeamListRequest().asyncPost(new BaseHttpApi.ResponseListener() {
			@Override
			public void onRequestSuccess(BaseHttpApi<?> api) {
				hideLoading2();
				// The result is cast to a JSONArray of teams, each holding teamcode, teamname and
				// a userarray of member objects. Every row is tagged type "1", and members are
				// copied key by key into plain maps.
				JSONArray arr = (JSONArray) api.lastResult();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject json = arr.optJSONObject(i);
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("type", "1");
					data.put("teamcode", json.opt("teamcode"));
					data.put("teamname", json.opt("teamname"));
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
						user.put("userid", userjson.opt("userid"));
						user.put("orgid", userjson.opt("orgid"));
						user.put("email", userjson.opt("email"));
						user.put("username", userjson.opt("username"));
						user.put("userphoto", userjson.opt("userphoto"));
						userarray.add(user);
					}
					data.put("userarray", userarray);
					groupList.add(data);
				}
				// The adapter is refreshed once after all rows are added, because its list was
				// cleared and refreshed empty before the request.
				groupAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onRequestFailed(Exception exception, String msg) {
				hideLoading2();
			}
		});
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// AddGroupActivity sets RESULT_OK only after a successful save or delete, so the list
		// reloads only then.
		if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_EDIT){
			loadGroups();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// Reporting RESULT_OK makes PermissionListActivity reload its team lists even when nothing
		// was edited.
		setResult(RESULT_OK);
		finish();
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.top_submit_btn){
			startActivityForResult(new Intent(this, AddGroupActivity.class), REQUEST_CODE_EDIT);
		}else if (v.getId() == R.id.return_btn) {
			setResult(RESULT_OK);
			finish();
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Flattens the group's members into the three comma-separated strings that
		// AddGroupActivity splits back apart by index. An empty photo is written as "0" so its
		// slot stays in the list. For example, members A (id 7, no photo) and B (id 9, photo x)
		// give "A,B", "7,9" and "0,x".
		List<Map<String, Object>> userarray = (List<Map<String, Object>>) groupList.get(position).get("userarray");
		String teammember =  "";
		String userarrays = "";
		String userphotos = "";
		for (int i = 0; i < userarray.size(); i++) {
			String userphoto = userarray.get(i).get("userphoto").toString();
			if(i == 0){
				teammember = userarray.get(i).get("username").toString();
				userarrays = userarray.get(i).get("userid").toString();
				if(TextUtils.isEmpty(userphoto)){
					userphotos = "0";
				}else{
					userphotos = userphoto;
				}
			}else{
				teammember = teammember+","+userarray.get(i).get("username").toString();
				userarrays = userarrays+","+userarray.get(i).get("userid").toString();
				if (userphoto.equals("")) {
					userphotos = userphotos+","+"0";
				}else{
					userphotos = userphotos+","+userphoto;
				}
			}
		}
		Intent intent = new Intent(EditGroupListActivity.this, AddGroupActivity.class);
		Bundle bundle = new Bundle();
		// teamname and teamcode come from the row map as toString values; a non-empty teamcode is
		// what puts the editor into edit mode.
		bundle.putString("teamname", groupList.get(position).get("teamname").toString());
		bundle.putString("teamcode", groupList.get(position).get("teamcode").toString());
		bundle.putString("teammember", teammember);
		bundle.putString("userarray", userarrays);
		bundle.putString("userphoto", userphotos);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE_EDIT);
	}
	
}
