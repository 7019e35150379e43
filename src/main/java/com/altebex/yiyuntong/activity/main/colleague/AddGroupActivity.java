/*
 * Shows a screen that either creates a new contact tag or edits an existing one, depending on
 * whether the launching intent carries a non-empty teamcode. Members live in memberDis, a list of
 * maps with userphoto, name, userid and type keys. loadIntentData fills it from the intent,
 * onActivityResult replaces it wholesale when the member picker returns, and tapping grid items
 * shrinks it. The submit button checks the name and member list before saveGroupName posts the
 * name, the teamcode and the ids of type "0" members; the delete button posts only the teamcode.
 * Either request, on success, sets RESULT_OK and finishes so the caller can reload.
 */
package com.altebex.yiyuntong.activity.main.colleague;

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
import com.altebex.yiyuntong.adapter.GroupMemberAdapter;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.notice.MultiplyChooseMemberActivity;
import com.altebex.yiyuntong.net.api.DeleteGroupRequest;
import com.altebex.yiyuntong.net.api.SaveGroupRequest;
import com.altebex.yiyuntong.net.ApiRequest;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.InvitednameData;
import com.altebex.yiyuntong.model.PullData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建、修改标签
 */
public class AddGroupActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Static, so every instance shares it and it keeps its value after this screen closes; it is
     * set to true once the member picker returns a selection.
     */
    public static boolean isMembersChang = false;// 是否修改过群成员组
    public static boolean isAddGroup = false;

    private ArrayList<HashMap<String, String>> memberDis;
    private HashMap<String, String> memberMap;
    private Button bt_del;
    /**
     * An empty value means a new tag; loadIntentData fills it from the intent when editing, and
     * only then loads existing members.
     */
    private String teamcode = "";// 标签id
    public InvitednameData[] invitedNames;
    private GridView gv_person;
    /**
     * 标签成员适配器
     */
    private GroupMemberAdapter myGridView_Adapter;
    private PullData pullData;
    private EditText et_change_group_name;
    private TextView total_person;

    private TextView tv_settypetitle;
    private boolean isdelete = false;

    /**
     * userid, username and userphoto are parallel arrays: index i of each describes the same
     * member, so they must be built with matching lengths.
     */
    private String[] userid;// 成员id
    private String[] username;// 成员姓名
    private String[] userphoto;// 成员头像
    private JSONArray UserArray;

    private String teamname;// 群名称

    /**
     * memberDis is created even without extras, so later code can rely on it being non-null. When
     * a teamcode is present, the name is prefilled, both titles switch to edit mode, and three
     * comma-separated strings are split and zipped into memberDis by index.
     */
    private void loadIntentData() {
        Bundle bundle = this.getIntent().getExtras();
        memberDis = new ArrayList<HashMap<String, String>>();
        if (bundle != null) {
            teamname = bundle.getString("teamname", "");
            teamcode = bundle.getString("teamcode", "");
            String member = bundle.getString("teammember", "");
            String userarray = bundle.getString("userarray", "");
            String photo = bundle.getString("userphoto", "");
            if (!teamcode.equals("")) {
                et_change_group_name.setText(teamname.trim());
                CharSequence text = et_change_group_name.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    // Putting the selection at the text length places the cursor after the
                    // prefilled name; a 5-character name puts it at index 5.
                    Selection.setSelection(spanText, text.length());
                }
                setPageTitle("修改标签");
                tv_settypetitle.setText("修改标签");
                setMembers(member);// 成员
                setMemberId(userarray);// 成员id
                setUserphotos(photo);// 成员头像
                // 添加数据到memberDis
                for (int i = 0; i < userid.length; i++) {
                    HashMap<String, String> memberMap = new HashMap<String, String>();

                    // The sender writes "0" for members without a photo so that empty values still
                    // take a slot after split; here it is turned back into an empty string.
                    if (userphoto[i].equals("0")) {
                        memberMap.put("userphoto", "");
                    } else {
                        memberMap.put("userphoto", userphoto[i]);
                    }

                    memberMap.put("name", username[i]);
                    memberMap.put("userid", userid[i]);
                    // Type "0" marks an entry as a real member; saveGroupName sends only the ids
                    // of entries with this type.
                    memberMap.put("type", "0");
                    memberDis.add(memberMap);
                }
            }
            bt_del.setVisibility(View.VISIBLE);
        }
    }

    // 获取源成员的姓名
    private void setMembers(String members) {
        // String.split drops trailing empty strings but keeps inner ones, so "A,,B" gives three
        // names and an empty input gives one empty name.
        username = members.split(",");
    }

    /**
     * Rebuilds all three parallel arrays and UserArray from the picker result, so index i of each
     * refers to conDatas entry i; earlier values are discarded.
     */
    private void setSelected(ArrayList<ContactData> conDatas) {
        username = new String[conDatas.size()];
        userid = new String[conDatas.size()];
        userphoto = new String[conDatas.size()];
        UserArray = new JSONArray();
        for (int i = 0; i < conDatas.size(); i++) {
            username[i] = conDatas.get(i).getUsername();
            userid[i] = conDatas.get(i).getUserid();
            userphoto[i] = conDatas.get(i).getUserphoto();
            UserArray.put((Object) userid[i]);
        }
    }

    // 保存标签名
    private void saveGroupName() {

        myGridView_Adapter.resetState();

        showLoadingView();
        JSONObject params = new JSONObject();

        // 拼接上添加成员的UserID
        JSONArray UserIDArray = new JSONArray();
        // Only entries typed "0" contribute ids. For example, members u1 and u2 produce
        // ["u1","u2"], which is sent as its JSON string rather than as a nested array.
        for (int i = 0; i < memberDis.size(); i++) {
            HashMap<String, String> map = memberDis.get(i);
            if (map.get("type").equals("0")) {
                UserIDArray.put((Object) map.get("userid"));
            }
        }

        try {
            // The name is sent as typed; trimming is applied only by the checks in onClick.
            params.put("teamname", et_change_group_name.getText().toString()); // 标签名字
            // For a new tag this is the empty string.
            params.put("teamcode", teamcode); // 标签ID
            params.put("userlist", UserIDArray.toString()); // 修改后的标签成员
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SaveGroupRequest addGroupNameReq = new SaveGroupRequest();
        addGroupNameReq.setParams(params);
        addGroupNameReq.asyncPost(new ApiRequest.RequestCallback() {
            @Override
            public void onRequestFailed(Exception e, String msg) {
                dismissLoadingView();
            }

            @Override
            public void onRequestSuccess(ApiRequest<?> apiReq) {
                Toast.makeText(AddGroupActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                // RESULT_OK tells the launching screen to reload its tag list.
                setResult(RESULT_OK);
                finish();
                dismissLoadingView();
            }
        });
    }

    // 获取源成员的id
    private void setMemberId(String memberid) {
        // Also rebuilds UserArray with one entry per id; split follows the same trailing-empty
        // rule as setMembers.
        userid = memberid.split(",");
        UserArray = new JSONArray();
        for (int i = 0; i < userid.length; i++) {
            UserArray.put((Object) userid[i]);
        }
    }

    // 删除标签
    private void deleteGroup() {

        // Edit mode is switched off before the request, so the grid redraws out of edit mode while
        // the request runs.
        myGridView_Adapter.setEditMode(false);
        myGridView_Adapter.notifyDataSetChanged();

        showLoadingView();
        JSONObject params = new JSONObject();

        try {
            // Deleting needs only the tag id.
            params.put("teamcode", teamcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DeleteGroupRequest deleteGroupReq = new DeleteGroupRequest();
        deleteGroupReq.setParams(params);
        deleteGroupReq.asyncPost(new ApiRequest.RequestCallback() {
            @Override
            public void onRequestFailed(Exception e, String msg) {
                dismissLoadingView();
            }

            @Override
            public void onRequestSuccess(ApiRequest<?> apiReq) {
                Toast.makeText(AddGroupActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                dismissLoadingView();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    // 获取源成员的头像
    private void setUserphotos(String photos) {

        // Each element is a photo value or the "0" placeholder, which loadIntentData maps back to
        // empty.
        userphoto = photos.split(",");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled picker, leaves the current members
        // untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 1 is the code the add-member button uses to start the picker.
                case 1:// 添加标签成员
                    if (data != null) {
                        // The list is cleared and rebuilt from the returned selection rather than
                        // merged with the existing members.
                        memberDis.clear();
                        ArrayList<ContactData> conData = data.getParcelableArrayListExtra("selected");
                        setSelected(conData);
                        for (int i = 0; i < username.length; i++) {
                            HashMap<String, String> map1 = new HashMap<String, String>();
                            try {
                                map1.put("userphoto", userphoto[i]);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            map1.put("name", username[i]);
                            map1.put("userid", userid[i]);
                            // Appending at the current size keeps the picker's order; every picked
                            // member gets type "0".
                            int size = memberDis.size();
                            map1.put("type", "0");
                            memberDis.add(size, map1);
                        }
                        // A new adapter is built over the rebuilt list and the count label is
                        // refreshed; three picks show 共3人.
                        myGridView_Adapter = new GroupMemberAdapter(this, memberDis);
                        gv_person.setAdapter(myGridView_Adapter);
                        total_person.setText("共" + myGridView_Adapter.dis.size() + "人");
                        isMembersChang = true;

                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_del: // 删除标签
                deleteGroup();
                break;

            case R.id.top_submit_btn: // 提交
                myGridView_Adapter.setEditMode(false);
                myGridView_Adapter.notifyDataSetChanged();
                // Both conditions test the trimmed name for emptiness, so whitespace-only input
                // such as "   " fails them and shows 输入为空.
                if (!(et_change_group_name.getText().toString().trim().isEmpty())
                    && !(et_change_group_name.getText().toString().trim().equals(""))) {

                    // The limit counts trimmed characters: 141 characters after trimming are
                    // rejected, while 140 pass.
                    if (et_change_group_name.getText().toString().trim().length() > 140) {
                        Toast.makeText(getApplicationContext(), "超过140个字,请修改", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A tag with no members is rejected before any request is made.
                    if (memberDis.size() == 0) {
                        Toast.makeText(getApplicationContext(), "未选择人员", Toast.LENGTH_LONG).show();
                        break;
                    }

                    // The soft keyboard is hidden before saving while the input method is active.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    saveGroupName();
                } else {
                    Toast.makeText(getApplicationContext(), "输入为空", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.add_new_group_btn: // 添加成员
                intent = new Intent(AddGroupActivity.this, MultiplyChooseMemberActivity.class);
                // The current member ids are joined with commas, e.g. u1,u2,u3, or left as an
                // empty string when there are none, and passed as selectedMember.
                StringBuilder userID = new StringBuilder();
                for (int i = 0; i < memberDis.size(); i++) {
                    userID.append(memberDis.get(i).get("userid"));
                    if (i != memberDis.size() - 1) {
                        userID.append(",");
                    }
                }
                intent.putExtra("selectedMember", userID.toString());
                // Code 1 routes the reply to the case 1 branch of onActivityResult.
                startActivityForResult(intent, 1);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group);

        backActivity();
        setPageTitle("新建标签");
        submitBtnVisible("完成", this);
        // Views must be looked up before loadIntentData, which writes to the name field, the title
        // and the delete button.
        gv_person = (GridView) findViewById(R.id.gv_person);
        bt_del = (Button) findViewById(R.id.btn_del);
        et_change_group_name = (EditText) findViewById(R.id.et_change_group_name);
        tv_settypetitle = (TextView) findViewById(R.id.tv_settypetitle);
        total_person = (TextView) findViewById(R.id.total_person);

        findViewById(R.id.add_new_group_btn).setOnClickListener(this);
        bt_del.setOnClickListener(this);

        loadIntentData();
        // The adapter is created after loadIntentData because memberDis is only allocated there.
        myGridView_Adapter = new GroupMemberAdapter(this, memberDis);
        total_person.setText("共" + myGridView_Adapter.dis.size() + "人");
        gv_person.setAdapter(myGridView_Adapter);
        gv_person.setOnItemClickListener(this);

    }

    // 点击gridview标签item事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping any grid item removes that position from the adapter's dis list, then refreshes
        // the count label and the grid.
        myGridView_Adapter.dis.remove(position);
        total_person.setText("共" + myGridView_Adapter.dis.size() + "人");
        myGridView_Adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any touch that reaches the activity itself switches the grid out of edit mode before
        // normal handling.
        myGridView_Adapter.setEditMode(false);
        myGridView_Adapter.notifyDataSetChanged();

        return super.onTouchEvent(event);
    }
}
