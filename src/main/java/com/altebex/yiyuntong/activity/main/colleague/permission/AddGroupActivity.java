/*
 * Lets the user create or edit a label group of members, then save it to the server or delete it
 * there. When a team code is passed in, loadIntentData fills the members list from three
 * comma-separated extras; otherwise the list starts empty. That same list backs the grid adapter,
 * so every add or removal is followed by a count update and an adapter refresh. Members are added
 * through a multi-select screen started with request code 1, whose result replaces the whole list,
 * and removed by tapping a grid cell. On a successful save or delete the screen returns RESULT_OK
 * and finishes, so the caller can reload.
 */
package com.altebex.yiyuntong.activity.main.colleague.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.notice.MultiplyChooseMemberActivity;
import com.altebex.yiyuntong.adapter.GroupNumberAdapter;
import com.altebex.yiyuntong.request.DeleteLabelTeamRequest;
import com.altebex.yiyuntong.request.AddLabelTeamRequest;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.model.ContactData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建群组
 */
public class AddGroupActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Empty means a new team. A non-empty value from the "teamcode" extra switches the screen to
     * edit mode and is sent in both the save body and the delete body.
     */
    private String teamCode = "";

    public static boolean groupsChanged = false;
    /**
     * Static, so it is shared by all instances. It is set true whenever a member pick result is
     * applied and is never reset in this class.
     */
    public static boolean membersChanged = false;

    /**
     * Each entry holds the keys userphoto, name, userid and type. Only entries with type "0" are
     * sent on submit, and every entry built in this class uses "0".
     */
    private ArrayList<HashMap<String, String>> members;
    private String teamName;
    private GroupNumberAdapter memberAdapter;

    private GridView memberGrid;
    private Button deleteButton;
    private EditText groupNameEdit;
    private TextView titleView;
    private TextView totalCountView;
    /**
     * Parallel arrays: index i of names, ids and photos describes the same person. They are filled
     * either by the split helpers or by fillFromContacts.
     */
    private String[] userNames;
    private String[] userIds;
    private JSONArray userIdArray;
    private String[] userPhotos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group);
        showReturnButton();
        setPageTitle("新建标签");
        setSubmitButton("完成", this);

        memberGrid = (GridView) findViewById(R.id.gv_person);
        deleteButton = (Button) findViewById(R.id.btn_del);
        groupNameEdit = (EditText) findViewById(R.id.et_change_group_name);
        titleView = ((TextView) findViewById(R.id.tv_settypetitle));
        totalCountView = ((TextView) findViewById(R.id.total_person));
        findViewById(R.id.add_new_group_btn).setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // Must run after the views are looked up, because it writes into groupNameEdit and
        // titleView. Must also run before the adapter is built, because it creates members.
        loadIntentData();
        memberAdapter = new GroupNumberAdapter(this, members);
        totalCountView.setText("共" + members.size() + "人");
        memberGrid.setAdapter(memberAdapter);
        memberGrid.setOnItemClickListener(this);
    }

    /**
     * The three strings must split into the same number of parts, since the loop walks userIds and
     * indexes the other two arrays with the same i. A photo part of "0" becomes an empty photo,
     * matching how EditGroupListActivity encodes a missing photo. For example, teammember "A,B",
     * userarray "7,9" and userphoto "0,x" give two members: A with id 7 and no photo, and B with
     * id 9 and photo x.
     */
    private void loadIntentData() {
        Bundle localBundle = getIntent().getExtras();
        members = new ArrayList<HashMap<String, String>>();
        if (localBundle != null) {
            teamName = localBundle.getString("teamname", "");
            teamCode = localBundle.getString("teamcode", "");
            String str1 = localBundle.getString("teammember", "");
            String str2 = localBundle.getString("userarray", "");
            String str3 = localBundle.getString("userphoto", "");
            if (!"".equals(teamCode)) {
                groupNameEdit.setText(teamName.trim());
                // Moves the cursor to the end of the prefilled name so that typing appends to it.
                if ((groupNameEdit.getText() instanceof Spannable))
                    Selection.setSelection(groupNameEdit.getText(), groupNameEdit.getText().length());
                setPageTitle("修改标签");
                titleView.setText("修改标签");
                splitNames(str1);
                splitUserIds(str2);
                splitPhotos(str3);
                for (int i = 0; i < userIds.length; i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    if ("0".equals(userPhotos[i])) {
                        map.put("userphoto", "");
                    } else {
                        map.put("userphoto", userPhotos[i]);
                    }
                    map.put("name", userNames[i]);
                    map.put("userid", userIds[i]);
                    map.put("type", "0");
                    members.add(map);
                }
            }
            // The delete button is shown whenever any extras arrived, whether or not teamCode is
            // empty.
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is used directly as the list index, because the adapter is backed by
        // this same list.
        members.remove(position);
        totalCountView.setText("共" + members.size() + "人");
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK){
            return;
        }
        // Request code 1 is the member picker started from onClick. Its selection replaces the
        // current list instead of adding to it; the picker was given the current ids as
        // selectedMember.
        if (requestCode == 1 && data != null) {
            members.clear();
            ArrayList<ContactData> selected = data.getParcelableArrayListExtra("selected");
            fillFromContacts(selected);
            for (int i = 0; i < userIds.length; i++) {
                HashMap<String, String> localHashMap = new HashMap<String, String>();
                try {
                    localHashMap.put("userphoto", userPhotos[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                localHashMap.put("name", userNames[i]);
                localHashMap.put("userid", userIds[i]);
                localHashMap.put("type", "0");
                members.add(members.size(), localHashMap);
            }
            memberAdapter = new GroupNumberAdapter(this, members);
            memberGrid.setAdapter(memberAdapter);
            totalCountView.setText("共" + members.size() + "人");
            membersChanged = true;
        }
    }

    /**
     * Rebuilds all three parallel arrays plus userIdArray from the picked contacts, so the loop in
     * onActivityResult can read them by the same index.
     */
    private void fillFromContacts(ArrayList<ContactData> userInfoDatas) {
        userNames = new String[userInfoDatas.size()];
        userIds = new String[userInfoDatas.size()];
        userPhotos = new String[userInfoDatas.size()];
        userIdArray = new JSONArray();
        for (int i = 0; i < userInfoDatas.size(); i++) {
            userNames[i] = (userInfoDatas.get(i)).getUsername();
            userIds[i] = (userInfoDatas.get(i)).getUserid();
            userPhotos[i] = (userInfoDatas.get(i)).getUserphoto();
            userIdArray.put(userIds[i]);
        }
    }

    private void splitNames(String str) {
        userNames = str.split(",");
    }

    /**
     * Also rebuilds userIdArray with the same ids in the same order.
     */
    private void splitUserIds(String str) {
        userIds = str.split(",");
        userIdArray = new JSONArray();
        for (String s : userIds) {
            userIdArray.put(s);
        }
    }

    private void splitPhotos(String str) {
        userPhotos = str.split(",");
    }

    /**
     * Sends three values: the name as typed, the team code (empty for a new team) and the ids of
     * type "0" members. userlist holds the id array serialized to a string, so ids 7 and 9 travel
     * as the text ["7","9"] rather than as a nested array. On failure only the loading indicator
     * is hidden and the screen stays open.
     */
    private void submitTeam() {
        memberAdapter.notifyDataSetChanged();
        showLoading2();
        JSONObject localJSONObject = new JSONObject();
        JSONArray localJSONArray = new JSONArray();
        for (int i = 0; i < members.size(); i++) {
            HashMap<String, String> localHashMap = members.get(i);
            if ("0".equals(localHashMap.get("type"))) {
                localJSONArray.put(localHashMap.get("userid"));
            }
        }
        try {
            localJSONObject.put("teamname", groupNameEdit.getText().toString());
            localJSONObject.put("teamcode", teamCode);
            localJSONObject.put("userlist", localJSONArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AddLabelTeamRequest addLabelTeamRequest = new AddLabelTeamRequest();
        addLabelTeamRequest.setJsonBody(localJSONObject);
        addLabelTeamRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                Toast.makeText(AddGroupActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
                hideLoading2();
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                hideLoading2();
            }
        });

    }

    /**
     * Posts only the team code. On success it returns RESULT_OK and closes; on failure it just
     * hides the loading indicator.
     */
    private void deleteTeam() {
        memberAdapter.notifyDataSetChanged();
        showLoading2();
        JSONObject javaBean = new JSONObject();
        try {
            javaBean.put("teamcode", teamCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeleteLabelTeamRequest deleteLabelTeamRequest = new DeleteLabelTeamRequest();
        deleteLabelTeamRequest.setJsonBody(javaBean);
        deleteLabelTeamRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                Toast.makeText(AddGroupActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                hideLoading2();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                hideLoading2();
            }
        });

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.top_submit_btn) {
            memberAdapter.notifyDataSetChanged();
            // Rejects a name that is blank after trimming, such as "   ".
            if (groupNameEdit.getText().toString().trim().isEmpty() || "".equals(groupNameEdit.getText().toString().trim())) {
                Toast.makeText(getApplicationContext(), "输入为空", Toast.LENGTH_LONG).show();
                return;
            }

            // The limit counts characters of the trimmed name, so 1000 characters pass and 1001
            // are refused.
            if (groupNameEdit.getText().toString().trim().length() > 1000) {
                Toast.makeText(getApplicationContext(), "超过1000个字,请修改", Toast.LENGTH_LONG).show();
                return;
            }

            if (members.size() == 0) {
                Toast.makeText(getApplicationContext(), "未选择人员", Toast.LENGTH_LONG).show();
                return;
            }

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            // Hides the soft keyboard before the request starts, using the focused view's window
            // token.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), 0);
            }
            submitTeam();
        } else if (view.getId() == R.id.btn_del) {
            deleteTeam();
        } else if (view.getId() == R.id.add_new_group_btn) {
            // Passes the current member ids joined by commas with no trailing comma: ids 7, 9 and
            // 12 give "7,9,12", and an empty list gives "". Request code 1 is what
            // onActivityResult checks for.
            Intent intent = new Intent(this, MultiplyChooseMemberActivity.class);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < members.size(); i++) {
                sb.append(members.get(i).get("userid"));
                if (i != members.size() - 1) {
                    sb.append(",");
                }
            }
            intent.putExtra("selectedMember", sb.toString());
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Refreshes the grid on any touch that reaches the activity, then falls through to the default
     * handling.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        memberAdapter.notifyDataSetChanged();
        return super.onTouchEvent(motionEvent);
    }

}
