/*
 * Collects a new staff member's mobile, name, department, posts, supervising roles, supervisor and
 * a certificate flag, then saves them with one asynchronous request. The department, posts, roles
 * and supervisor come back from picker screens through onActivityResult, which stores their ids in
 * string fields. submit validates the mobile and then the name, packs the fields into a JSON
 * object and posts it. On success a department-list change event is posted and the screen closes;
 * on failure only a toast is shown and the form stays as it is.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.altebex.sdk.event.DepartmentListChangedMessage;
import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.we_salary.ChooseSeeGroupActivity;
import com.altebex.yiyuntong.activity.main.ChooseSpPersonActivity;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.model.OrganizationPostData;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.SysUserSaveRequest;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewStaffActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private DepartmentData department = null;
    /**
     * "-1" stands for no department and is sent as orgid when no department is passed in or
     * picked.
     */
    private String departmentId = "-1";
    private String postIds = ""; //岗位
    private String roleIds = ""; //监管角色的id
    private String leaderIds = ""; //主管的id
    /**
     * Holds 1 when the certificate toggle is checked and 0 otherwise; it is sent unchanged under
     * "viscert".
     */
    private int viscert = 0;
    private ToggleButton certToggle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_staff);
        setPageTitle("添加员工");
        // Optional extra. When present, it sets the initial department label and departmentId.
        department = getIntent().getParcelableExtra("orgobj");
        showReturnButton();
        setSubmitButton("提交", this);
        findViewById(R.id.staff_org_lay).setOnClickListener(this);
        findViewById(R.id.staff_jobname_lay).setOnClickListener(this);
        findViewById(R.id.staff_role_lay).setOnClickListener(this);
        findViewById(R.id.staff_zhuguan_lay).setOnClickListener(this);
        certToggle = (ToggleButton) findViewById(R.id.tb_viscert);
        certToggle.setOnCheckedChangeListener(this);

        if (department != null) {
            setTextById(R.id.staff_orgname, department.getOrgName());
            departmentId = String.valueOf(department.getOrgId());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_submit_btn) {
            submit();
        } else if (v.getId() == R.id.staff_org_lay) {
            Intent intent = new Intent(this, ChooseSeeGroupActivity.class);
            intent.putExtra("type", "getOrgList");
            intent.putExtra("typeselect", "选择部门");
            // "-1".split(",") gives the single-element array {"-1"}, which is passed as the
            // preselection.
            intent.putExtra("persons", "-1".split(","));
            startActivityForResult(intent, 1001);
        } else if (v.getId() == R.id.staff_jobname_lay) {
            if (department != null) {
                // The current departmentId is used. It starts as the passed-in department's id,
                // follows any later pick, and may still be "-1".
                navigator.openPostList(departmentId + "", postIds, 1002, 1);
            } else {
                navigator.openPostList(departmentId + "", postIds, 1002, 1);
            }
        } else if (v.getId() == R.id.staff_role_lay) {
            // The current roleIds go to the role list as its selection, and the result returns
            // under request 1003.
            navigator.openRoleList(roleIds, 1003);
        } else if (v.getId() == R.id.staff_zhuguan_lay) {
            Intent intent = new Intent(this, ChooseSpPersonActivity.class);
            intent.putExtra("type", "getzg");
            intent.putExtra("typeselect", "选择主管");
            // The current supervisor ids are passed as the preselection. An empty leaderIds splits
            // into one empty string.
            intent.putExtra("persons", leaderIds.split(","));
            startActivityForResult(intent, 1004);
        }
    }


    private void submit() {
        String staffMobile = getTextById(R.id.staff_moblie); //电话号码
        String staffName = getTextById(R.id.staff_name);//员工的姓名
        // The mobile is checked before the name, so a form that fails both checks shows only the
        // mobile message.
        if (!MiscUtils.isMobileNumber(staffMobile)) {
            showToast("请输入正确的手机号码");
            return;
        }

        if (TextUtils.isEmpty(staffName)) {
            showToast("请输入姓名");
            return;
        }

        JSONObject contactJSON = new JSONObject();
        try {
            contactJSON.put("mobile", staffMobile);
            contactJSON.put("userName", staffName);
            contactJSON.put("orgid", departmentId);
            contactJSON.put("postids", postIds);
            // An empty role selection is sent as "public" rather than as an empty string.
            contactJSON.put("roleids", TextUtils.isEmpty(roleIds) ? "public" : roleIds);
            contactJSON.put("userleader", leaderIds);
            contactJSON.put("viscert", viscert);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // The loading indicator shown here is hidden first thing in both callbacks.
        showLoading2();
        SysUserSaveRequest request = new SysUserSaveRequest();
        request.setContactJson(contactJSON);
        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                Toast.makeText(AddNewStaffActivity.this, "添加成功！", Toast.LENGTH_SHORT).show();
                // An DepartmentListChangedMessage with code 1 carries the saved departmentId in its bundle. It goes
                // to d() on the default EventBus before finish().
                DepartmentListChangedMessage an = new DepartmentListChangedMessage(1);
                Bundle bd = new Bundle();
                bd.putString("departmentId", departmentId);
                an.setBundle(bd);
                EventBus.getDefault().post(an);
                finish();
            }

            @Override
            public void onRequestFailed(Exception ex, String message) {
                hideLoading2();
                // An ApiException shows the message passed to the callback, a socket timeout shows
                // a network hint, and anything else shows a generic failure toast. The form stays
                // open so the user can retry.
                if (ex instanceof ApiException) {
                    showToast(message);
                } else if (ex instanceof SocketTimeoutException) {
                    showToast("连接超时，请检查网络连接");
                } else {
                    showToast("添加失败");
                }
            }
        });

    }


    /**
     * 显示岗位
     *
     * @param postLst
     */
    private void showSelectedPosts(ArrayList<OrganizationPostData> postLst) {
        StringBuilder sb = new StringBuilder();
        StringBuilder postsb = new StringBuilder();

        // An empty list leaves both the label and postIds unchanged. For posts ("A", 7) and ("B",
        // 9), the label becomes "A,B" and postIds becomes "7,9".
        if (postLst.size() != 0) {
            for (int i = 0; i < postLst.size(); i++) {
                sb.append(postLst.get(i).getPostName());
                postsb.append(postLst.get(i).getPostId());
                if (i != postLst.size() - 1) {
                    sb.append(",");
                    postsb.append(",");
                }
            }
            setTextById(R.id.staff_jobname, sb.toString());
            postIds = postsb.toString();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries data is applied, whatever resultCode says. A picker that returns
        // no intent changes nothing.
        if (data != null) {
            if (requestCode == 1001) { //部门
                setTextById(R.id.staff_orgname, data.getExtras().getString("orgname"));
                departmentId = data.getExtras().getString("orgid");
                // Posts are listed per department, because openPostList receives departmentId.
                // Choosing a new department therefore clears the chosen posts and their label.
                postIds = "";
                setTextById(R.id.staff_jobname, "");

            }

            if (requestCode == 1002) {//工作职位
                //拿到选择的岗位,显示出来
                ArrayList<OrganizationPostData> postLst = data.getExtras().getParcelableArrayList("selectedPosts");
                showSelectedPosts(postLst);
            }
            if (requestCode == 1003) {//监管角色
                setTextById(R.id.staff_role, data.getExtras().getString("personname"));
                // Comma-joined role ids, sent as roleids on submit.
                roleIds = data.getExtras().getString("personid");
            }

            if (requestCode == 1004) {//主管
                setTextById(R.id.staff_zhuguan, data.getExtras().getString("personname"));
                // Supervisor ids replace the previous ones and are used both as the next
                // preselection and as userleader.
                leaderIds = data.getExtras().getString("personid");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        viscert = isChecked ? 1 : 0;
    }
}
