/*
 * Lists the user's contact tags fetched from the server and opens AddGroupActivity to create a tag
 * or to edit a tapped one. loadGroups fills the groups list that the adapter displays, with one
 * map per tag holding its teamcode, teamname and members. The create path and the edit path both
 * use REQUEST_CODE_ADD_GROUP, so any RESULT_OK from the editor triggers a fresh load. Leaving by
 * the back key or the return button reports RESULT_OK.
 */
package com.altebex.yiyuntong.activity.main.colleague;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.GroupListAdapter;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.net.api.GroupListRequest;
import com.altebex.yiyuntong.net.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 标签界面
 */
public class EditGroupListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ListView groupListView;
    /**
     * Handed to the adapter in onCreate; loadGroups changes it in place and then notifies the
     * adapter.
     */
    private List<Map<String, Object>> groups;
    private GroupListAdapter groupAdapter;

    private static final int REQUEST_CODE_ADD_GROUP = 1001;
    private boolean groupsChanged = false;

    private void loadGroups() {
        showLoadingView();
        // Clearing and notifying first removes the old rows while the request runs, so a reload
        // does not stack new rows on top of old ones.
        groups.clear();
        groupAdapter.notifyDataSetChanged();
        new GroupListRequest().asyncPost(new ApiRequest.RequestCallback() {

            @Override
            public void onRequestFailed(Exception e, String msg) {
                dismissLoadingView();
            }

            @Override
            public void onRequestSuccess(ApiRequest<?> apiReq) {
                dismissLoadingView();
                // lastResult is cast to a JSONArray of tag objects; each becomes a map holding
                // type "1", teamcode, teamname and userarray.
                JSONArray resultAry = (JSONArray) apiReq.lastResult();
                for (int i = 0; i < resultAry.length(); i++) {
                    JSONObject jobj = resultAry.optJSONObject(i);
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("type", "1");
                    data.put("teamcode", jobj.opt("teamcode"));
                    data.put("teamname", jobj.opt("teamname"));

                    JSONArray userarray = jobj.optJSONArray("userarray");

                    List<Map<String, Object>> arrayList = new ArrayList<>();
                    // Each member object is copied field by field into a plain map; opt stores
                    // null for any field missing from the JSON.
                    for (int m = 0; m < userarray.length(); m++) {
                        JSONObject jobj2 = userarray.optJSONObject(m);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("telof", jobj2.opt("telof"));
                        map.put("postname", jobj2.opt("postname"));
                        map.put("orgname", jobj2.opt("orgname"));
                        map.put("mobile", jobj2.opt("mobile"));
                        map.put("usertype", jobj2.opt("usertype"));
                        map.put("online", jobj2.opt("online"));
                        map.put("userid", jobj2.opt("userid"));
                        map.put("orgid", jobj2.opt("orgid"));
                        map.put("email", jobj2.opt("email"));
                        map.put("username", jobj2.opt("username"));
                        map.put("userphoto", jobj2.opt("userphoto"));
                        arrayList.add(map);
                    }
                    data.put("userarray", arrayList);

                    groups.add(data);
                }
                groupAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_GROUP:
                    // Any successful return from the editor, whether a create, an edit or a
                    // delete, reloads the full list.
                    groupsChanged = true;
                    loadGroups();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_OK whenever the back key is pressed.
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_btn:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.top_submit_btn: // 准备新建标签
                Intent intent = new Intent(this, AddGroupActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ADD_GROUP);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group);

        findViewById(R.id.return_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.return_btn).setOnClickListener(this);
        setPageTitle("谁可以看");
        // The title depends on the type extra: "1" selects 不给谁看, and any other or missing value
        // keeps 谁可以看.
        if ("1".equals(getIntent().getStringExtra("type"))) {
            setPageTitle("不给谁看");
        }
        submitBtnVisible("新建", this);

        groupListView = (ListView) findViewById(R.id.listview);
        groups = new ArrayList<Map<String, Object>>();
        groupAdapter = new GroupListAdapter(this);
        groupAdapter.setGroups(groups);
        groupListView.setAdapter(groupAdapter);
        groupListView.setOnItemClickListener(this);

        // The first fetch happens after the adapter is attached, so its notifications reach the
        // list.
        loadGroups();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped tag's members are flattened into three comma-separated strings in the same
        // order, and AddGroupActivity splits them back by index.
        List<Map<String, Object>> userarray = (List<Map<String, Object>>) groups.get(position).get("userarray");
        String name = "";
        String userIds = "";
        String photo = "";
        for (int i = 0; i < userarray.size(); i++) {
            String userPhoto = userarray.get(i).get("userphoto").toString();
            if (i == 0) {
                name = userarray.get(i).get("username").toString();
                userIds = userarray.get(i).get("userid").toString();
                // An empty photo is written as "0" because String.split drops trailing empty
                // parts. Members A with photo p.png and B with none give "A,B" and "p.png,0",
                // whereas "p.png," would split into only one element.
                if (userPhoto.equals("")) {
                    photo = "0";
                } else {
                    photo = userPhoto;
                }
            } else {
                name = name + "," + userarray.get(i).get("username").toString();
                userIds = userIds + "," + userarray.get(i).get("userid").toString();
                if (userPhoto.equals("")) {
                    photo = photo + "," + "0";
                } else {
                    photo = photo + "," + userPhoto;
                }
            }
        }

        Intent intent = new Intent(this, AddGroupActivity.class);
        Bundle bundle = new Bundle();
        // Key names must match what AddGroupActivity reads in loadIntentData.
        bundle.putString("teamname", groups.get(position).get("teamname").toString());// 群名字
        bundle.putString("teamcode", groups.get(position).get("teamcode").toString()); // 群ID
        bundle.putString("teammember", name);// 源群成员的姓名
        bundle.putString("userarray", userIds);// 源群成员的id
        bundle.putString("userphoto", photo);// 源群成员的头像
        intent.putExtras(bundle);
        // Uses the same request code as creation, so a save or delete from here also reloads the
        // list.
        startActivityForResult(intent, REQUEST_CODE_ADD_GROUP);
    }
}
