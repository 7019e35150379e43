/*
 * Lets the user choose who may see an item: everyone (visibility "1"), only chosen contact groups
 * ("2"), or everyone except chosen groups ("3"). The group list comes from TeamListRequest. It is
 * stored twice, in checkedGroups and uncheckedGroups, and each list ends with an extra "add" row
 * of type "0" that opens EditGroupListActivity; after a successful edit the groups are loaded
 * again. Selecting in one list clears every selection in the other, so only one group mode is
 * active at a time. The save button leads through onClick to submitSelection. That method returns
 * type, a display label in orgname and a JSON array of team codes in teaminfo, then finishes.
 */
package com.altebex.yiyuntong.activity.main.colleague;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.PermissionGroupAdapter;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.net.request.TeamListRequest;
import com.altebex.yiyuntong.net.BaseRequest;
import com.altebex.yiyuntong.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 权限列表界面
 */
public class PermissionListActivity extends BaseActivity implements View.OnClickListener
{
    private NoScrollListView checkedListView;//可见列表
    private NoScrollListView uncheckedListView;//不可见列表

    private LinearLayout publicLayout;//公开布局
    private LinearLayout protectedLayout;//受保护布局
    private LinearLayout privateLayout;//私密布局

    private ImageView publicSelectedIcon;//是否公开(选中)
    private ImageView protectedSelectedIcon;//是否受保护(选中)
    private ImageView privateSelectedIcon;//是否私密(选中)

    /**
     * Starts at "1", so saving without touching anything returns the public choice.
     * submitSelection refuses to save while the value is "0".
     */
    private String visibility = "1";//0:未选择分组   1:公开     2:指定分组可见   3:指定分组不可见

    /**
     * Each entry is a group map with type "1", teamcode, teamname, a Boolean "selected" and a
     * "userarray" list. A final entry holds only type "0", which is the add row.
     */
    private List<Map<String,Object>> checkedGroups;//可见分组信息
    /**
     * Holds its own map for each group, so "selected" is tracked apart from checkedGroups. The
     * userarray list objects are the same ones, because HashMap.putAll copies references.
     */
    private List<Map<String,Object>> uncheckedGroups;//不可见分组信息

    private PermissionGroupAdapter checkedAdapter;//可见分组列表适配器
    private PermissionGroupAdapter uncheckedAdapter;//不可见分组列表适配器

    /**
     * Used as the request code for EditGroupListActivity and matched again in onActivityResult.
     */
    private static final int EDIT_GROUP_REQUEST = 1001;//编辑分组请求

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_list);
        backActivity();
        setPageTitle("新建标签");
        submitBtnVisible("保存", this);
        // initViews must run before bindListeners, because the listeners are attached to adapters
        // that initViews creates. loadTeams runs last and fills those adapters.
        initViews();
        bindListeners();
        loadTeams();
    }

    /**
     * 加载所有通讯录分组
     */
    private void loadTeams(){
        // Fresh lists are built on every call, so a reload drops any earlier "selected" flags. The
        // new lists are handed to the adapters in the success callback.
        checkedGroups = new ArrayList<Map<String, Object>>();
        uncheckedGroups = new ArrayList<Map<String, Object>>();
        final TeamListRequest get = new TeamListRequest();
        get.asyncPost(new BaseRequest.RequestCallback() {
            @Override
            public void onRequestSuccess(final BaseRequest<?> serverResult) {
                JSONArray jsons = (JSONArray) serverResult.lastResult();

                for (int i = 0; i < jsons.length(); i++) {
                    JSONObject json = jsons.optJSONObject(i);

                    // The group row type "1" tells it apart from the trailing add row in the click
                    // handlers and in submitSelection.
                    Map<String, Object> mapData = new HashMap<String, Object>();
                    mapData.put("type","1");
                    mapData.put("teamcode", json.opt("teamcode"));
                    mapData.put("teamname", json.opt("teamname"));
                    mapData.put("selected",false);

                    JSONArray data = json.optJSONArray("userarray");
                    List<Map<String, Object>> mUserDatas = new ArrayList<Map<String, Object>>();
                    for (int j = 0; j < data.length(); j++) {
                        JSONObject jsonUser = data.optJSONObject(j);

                        Map<String, Object> stringMap = new HashMap<String, Object>();
                        stringMap.put("telof", jsonUser.opt("telof"));
                        stringMap.put("postname", jsonUser.opt("postname"));
                        stringMap.put("orgname", jsonUser.opt("orgname"));
                        stringMap.put("mobile", jsonUser.opt("mobile"));
                        stringMap.put("usertype", jsonUser.opt("usertype"));
                        stringMap.put("online", jsonUser.opt("online"));
                        // The server's userid is stored under the key "teuseridlof".
                        stringMap.put("teuseridlof", jsonUser.opt("userid"));
                        stringMap.put("orgid", jsonUser.opt("orgid"));
                        stringMap.put("email", jsonUser.opt("email"));
                        stringMap.put("username", jsonUser.opt("username"));
                        stringMap.put("userphoto", jsonUser.opt("userphoto"));
                        mUserDatas.add(stringMap);
                    }
                    mapData.put("userarray", mUserDatas);

                    // Shallow copy of the group map for the invisible list. Each list then gets
                    // its own "selected" entry, while teamcode, teamname and userarray point to
                    // the same objects.
                    Map<String,Object> unchecked = new HashMap<>();
                    unchecked.putAll(mapData);
                    checkedGroups.add(mapData);
                    uncheckedGroups.add(unchecked);
                }
                // The same add-row map is appended to both lists. It has no "selected" key, which
                // is why the clearing loops stop at size()-1.
                Map<String, Object> add = new HashMap<String, Object>();
                add.put("type", "0");
                checkedGroups.add(add);
                uncheckedGroups.add(add);

                checkedAdapter.setItems(checkedGroups);
                uncheckedAdapter.setItems(uncheckedGroups);
                // The adapters are set again after setItems so that both lists redraw with the new
                // rows.
                checkedListView.setAdapter(checkedAdapter);
                uncheckedListView.setAdapter(uncheckedAdapter);
                dismissLoadingView();
            }
            @Override
            public void onRequestFailed(Exception e, String s) {
                dismissLoadingView();
            }
        });
    }

    protected void initViews()
    {
        checkedListView = (NoScrollListView) findViewById(R.id.xlistview_check);
        uncheckedListView = (NoScrollListView) findViewById(R.id.xlistview_uncheck);
        publicLayout = (LinearLayout) findViewById(R.id.ll_public);
        protectedLayout = (LinearLayout) findViewById(R.id.ll_protected);
        privateLayout = (LinearLayout) findViewById(R.id.ll_private);
        publicSelectedIcon = (ImageView) findViewById(R.id.iv_public_selected);
        protectedSelectedIcon = (ImageView) findViewById(R.id.iv_protected_selected);
        privateSelectedIcon = (ImageView) findViewById(R.id.iv_private_selected);

        checkedAdapter = new PermissionGroupAdapter(this);
        uncheckedAdapter = new PermissionGroupAdapter(this);
        // Both group lists stay hidden until the protected or private layout is tapped in onClick.
        checkedListView.setVisibility(View.GONE);
        uncheckedListView.setVisibility(View.GONE);
    }

    protected void bindListeners()
    {
        checkedAdapter.setOnSelectListener(new PermissionGroupAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                visibility = "2";
                publicSelectedIcon.setVisibility(View.GONE);
                privateSelectedIcon.setVisibility(View.GONE);
                if(position == 0){
                    visibility = "0";
                    protectedSelectedIcon.setVisibility(View.GONE);
                }else {
                    protectedSelectedIcon.setVisibility(View.VISIBLE);
                }
                // Clears the other list so only one group mode holds a selection. For example, two
                // picks in the invisible list are reset to false and that adapter is cleared and
                // rebound. The loop skips the last row, the add row, because reading its missing
                // "selected" value would throw.
                if(uncheckedAdapter.getSelectedCount() != 0){
                    for(int j=0;j<uncheckedGroups.size()-1;j++){
                        Boolean selected = Boolean.valueOf(uncheckedGroups.get(j).get("selected").toString());
                        if(selected){
                            uncheckedGroups.get(j).put("selected",false);
                        }
                    }
                    uncheckedAdapter.clearSelection();
                    uncheckedListView.setAdapter(uncheckedAdapter);
                }
            }
        });
        uncheckedAdapter.setOnSelectListener(new PermissionGroupAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                visibility = "3";
                publicSelectedIcon.setVisibility(View.GONE);
                protectedSelectedIcon.setVisibility(View.GONE);
                if(position==0){
                    visibility="0";
                    privateSelectedIcon.setVisibility(View.GONE);
                }else{
                    privateSelectedIcon.setVisibility(View.VISIBLE);
                }
                if(checkedAdapter.getSelectedCount()!=0){
                    for(int j=0;j<checkedGroups.size()-1;j++){
                        Boolean selected = Boolean.valueOf(checkedGroups.get(j).get("selected").toString());
                        if(selected){
                            checkedGroups.get(j).put("selected",false);
                        }
                    }
                    checkedAdapter.clearSelection();
                    checkedListView.setAdapter(checkedAdapter);
                }
            }
        });

        publicLayout.setOnClickListener(this);
        protectedLayout.setOnClickListener(this);
        privateLayout.setOnClickListener(this);

        uncheckedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add row (type "0") reacts. Group rows are selected through the
                // adapter's OnSelectListener instead.
                String type = uncheckedGroups.get(position).get("type").toString();
                if(type.equals("0")){
                    Intent intent = new Intent(PermissionListActivity.this,EditGroupListActivity.class);
                    // Opening the editor from the invisible list passes type "1". The visible list
                    // below passes "2".
                    intent.putExtra("type","1");
                    startActivityForResult(intent,EDIT_GROUP_REQUEST);
                }
            }
        });
        checkedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String type = checkedGroups.get(position).get("type").toString();
                if(type.equals("0")){
                    Intent intent = new Intent(PermissionListActivity.this,EditGroupListActivity.class);
                    intent.putExtra("type","2");
                    startActivityForResult(intent,EDIT_GROUP_REQUEST);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case EDIT_GROUP_REQUEST:
                    // The reload drops every selection, so a group mode falls back to "0".
                    if(!visibility.equals("1")){
                        visibility = "0";
                        protectedSelectedIcon.setVisibility(View.GONE);
                        privateSelectedIcon.setVisibility(View.GONE);
                    }
                    // Both adapters are cleared before loadTeams, which rebuilds every group with
                    // selected false.
                    checkedAdapter.clearSelection();
                    uncheckedAdapter.clearSelection();
                    loadTeams();
                    break;
            }
        }
        // The superclass is called for every request and result code, including results this
        // screen ignores.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 提交
     */
    private void submitSelection(){
        // Mode "0" means no group is chosen. The screen stays open and only shows a toast.
        if(visibility.equals("0")){
            Toast.makeText(this,"请至少选择一个标签",Toast.LENGTH_LONG).show();
        }else{
            Intent intent = new Intent();
            switch (visibility){
                case "1":
                    intent.putExtra("type",visibility);
                    intent.putExtra("orgname","所有人可见");
                    intent.putExtra("teaminfo","");
                    break;
                case "2":
                    intent.putExtra("type",visibility);
                    JSONArray teamcodes1 = new JSONArray();
                    String teamnames1 = "";
                    // Collects selected groups in list order. For example, selected groups "A" and
                    // "B" give orgname "可见：A,B" and a teaminfo array of their two teamcodes. The
                    // add row is skipped by the type check before "selected" is read, because &&
                    // short-circuits.
                    for(int i=0;i<checkedGroups.size();i++){
                        Map<String,Object> map = checkedGroups.get(i);
                        if(map.get("type").equals("1") && Boolean.valueOf(map.get("selected").toString())){
                            teamcodes1.put(map.get("teamcode"));
                            // The first name starts the label and later names are joined with
                            // commas, so there is no leading separator.
                            if(teamnames1.equals("")){
                                teamnames1 = map.get("teamname").toString();
                            }else{
                                teamnames1 = teamnames1+","+map.get("teamname").toString();
                            }
                        }
                    }
                    intent.putExtra("orgname","可见："+teamnames1);
                    intent.putExtra("teaminfo",teamcodes1.toString());
                    break;
                case "3":
                    intent.putExtra("type",visibility);
                    JSONArray teamcodes2 = new JSONArray();
                    String teamnames2 = "";
                    // Same collection as mode "2", but over the invisible list and with the "不可见："
                    // prefix.
                    for(int i=0;i<uncheckedGroups.size();i++){
                        Map<String,Object> map1 = uncheckedGroups.get(i);
                        if(map1.get("type").equals("1") && Boolean.valueOf(map1.get("selected").toString())){
                            teamcodes2.put(map1.get("teamcode"));
                            if(teamnames2.equals("")){
                                teamnames2 = map1.get("teamname").toString();
                            }else{
                                teamnames2 = teamnames2+","+map1.get("teamname").toString();
                            }
                        }
                    }
                    intent.putExtra("orgname","不可见："+teamnames2);
                    intent.putExtra("teaminfo",teamcodes2.toString());
                    break;
            }
            // The caller receives the extras type, orgname and teaminfo. For public, teaminfo is
            // an empty string.
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.top_submit_btn:
                submitSelection();
                break;
            case R.id.ll_public://公开
                // Choosing public hides both group lists and unselects every group in both of
                // them, skipping the trailing add row.
                visibility = "1";
                publicSelectedIcon.setVisibility(View.VISIBLE);
                checkedListView.setVisibility(View.GONE);
                uncheckedListView.setVisibility(View.GONE);
                protectedSelectedIcon.setVisibility(View.GONE);
                privateSelectedIcon.setVisibility(View.GONE);
                if(checkedAdapter.getSelectedCount()!=0){
                    for(int i=0;i<checkedGroups.size()-1;i++){
                        Boolean selected = Boolean.valueOf(checkedGroups.get(i).get("selected").toString());
                        if(selected){
                            checkedGroups.get(i).put("selected",false);
                        }
                    }
                    checkedAdapter.clearSelection();
                    // Rebinding the adapter makes the list redraw with the cleared flags.
                    checkedListView.setAdapter(checkedAdapter);
                }
                if(uncheckedAdapter.getSelectedCount()!=0){
                    for(int i=0;i<uncheckedGroups.size()-1;i++){
                        Boolean selected1 = Boolean.valueOf(uncheckedGroups.get(i).get("selected").toString());
                        if(selected1){
                            uncheckedGroups.get(i).put("selected",false);
                        }
                    }
                    uncheckedAdapter.clearSelection();
                    uncheckedListView.setAdapter(uncheckedAdapter);
                }
                break;
            case R.id.ll_protected://受保护
                // Only shows the visible-group list. visibility is left as it is here, because it
                // changes only through the adapters' onSelect callbacks.
                publicSelectedIcon.setVisibility(View.GONE);
                checkedListView.setVisibility(View.VISIBLE);
                uncheckedListView.setVisibility(View.GONE);
                break;
            case R.id.ll_private://私密
                // Only shows the invisible-group list. As with the protected case, the mode
                // changes only when a group is selected.
                publicSelectedIcon.setVisibility(View.GONE);
                checkedListView.setVisibility(View.GONE);
                uncheckedListView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
