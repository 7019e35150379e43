/*
 * Shows a user who is waiting for approval and lets the approver choose a department, posts and a
 * role before approving or rejecting through the presenter. Each picker is a separate screen
 * started for a result, and onActivityResult copies the chosen values into labels and into the
 * presenter. A rejection asks for confirmation first. When the presenter reports that the user was
 * approved or rejected, a broadcast informs other screens and the host is finished.
 */
package com.altebex.yiyuntong.activity.notice;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.we_salary.ChooseSeeGroupActivity;
import com.altebex.yiyuntong.model.OrganizationPostData;
import com.altebex.yiyuntong.model.VerifyFormFragData;
import com.altebex.yiyuntong.mvp.contract3.UserApproveActions;
import com.altebex.yiyuntong.mvp.presenter5.UserApprovePresenter;
import com.altebex.yiyuntong.mvp.view.ApproveUserView;

import java.util.ArrayList;

/**
 * 新成员审批
 */
public class UserApproveActivity extends BaseActivity implements View.OnClickListener, ApproveUserView {
    /**
     * Starts as "-1" and is passed to the presenter in onCreate. After a pick it holds the
     * "orgname" extra, which the label shows and the next picker launch receives, split on commas.
     */
    private String selectedOrgId = "-1";
    private String selectedPostIdDefault = "-1";
    /**
     * Comma-joined ids of the last post selection; it stays empty until posts are picked.
     */
    private String selectedPostIds = "";
    /**
     * Role id sent to the role list for pre-selection, starting as "public".
     */
    private String selectedRoleId = "public";
    private static final int REQUEST_CODE_ORG = 20;
    private UserApproveActions presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_approve_layout);
        showReturnButton();
        setPageTitle("新成员详情");
        // The "approveUser" extra is required, because its fields are read without a null check.
        VerifyFormFragData entity = getIntent().getParcelableExtra("approveUser");
        setTextById(R.id.user_name, entity.getUsername());
        setTextById(R.id.mobile_num, entity.getMobile());
        findViewById(R.id.department_btn).setOnClickListener(this);
        findViewById(R.id.post_btn).setOnClickListener(this);
        findViewById(R.id.role_btn).setOnClickListener(this);
        findViewById(R.id.approve_btn).setOnClickListener(this);
        findViewById(R.id.reject_btn).setOnClickListener(this);
        presenter = new UserApprovePresenter(this, this);
        presenter.setUserId(entity.getUserid());
        presenter.setOrgId(this.selectedOrgId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.department_btn) {
            Intent intent_org = new Intent(this, ChooseSeeGroupActivity.class);
            intent_org.putExtra("type", "getOrgList");
            intent_org.putExtra("typeselect", "选择部门");
            intent_org.putExtra("persons", selectedOrgId.split(","));
            startActivityForResult(intent_org, REQUEST_CODE_ORG);
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        } else if (v.getId() == R.id.post_btn) {
            // Request codes 1002 and 1003 are handled in onActivityResult alongside
            // REQUEST_CODE_ORG.
            navigator.openPostList(selectedPostIdDefault + "", selectedPostIds, 1002, -1);
        } else if (v.getId() == R.id.role_btn) {
            navigator.openRoleList(selectedRoleId, 1003);
        } else if (v.getId() == R.id.approve_btn) {
            submitApprove();
        } else if (v.getId() == R.id.reject_btn) {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("是否拒绝该用户的加入申请")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The presenter is asked to reject only after the user confirms.
                            presenter.reject();
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

    private void submitApprove() {
        presenter.approve();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves all choices unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_CODE_ORG:
                this.selectedOrgId = data.getStringExtra("orgname");
                setTextById(R.id.department_name, this.selectedOrgId);
                // The presenter receives the department id, while the field and the label keep the
                // name.
                presenter.setOrgId(data.getStringExtra("orgid"));
                break;
            case 1002:
                showSelectedPosts(data.getExtras().<OrganizationPostData>getParcelableArrayList("selectedPosts"));
                break;
            case 1003:
                setTextById(R.id.role_name, data.getExtras().getString("personname"));
                // The role id is kept so the next role-list launch pre-selects it.
                selectedRoleId = data.getExtras().getString("personid");
                presenter.setRoleIds(selectedRoleId);
                break;
        }
    }

    private void showSelectedPosts(ArrayList<OrganizationPostData> personnames) {
        StringBuilder showNames = new StringBuilder();
        StringBuilder showIds = new StringBuilder();
        // An empty selection returns early and keeps the previous posts.
        if (personnames.size() == 0) {
            return;
        }
        // For example, posts A (id 3) and B (id 7) give the label "A,B" and the ids "3,7".
        for (int i = 0; i < personnames.size(); i++) {
            showNames.append((personnames.get(i).getPostName()));
            showIds.append(personnames.get(i).getPostId());
            if (i == personnames.size() - 1) {
                //已经是最后一位了
            } else {
                showNames.append(",");
                showIds.append(",");
            }
        }
        setTextById(R.id.post_name, showNames.toString());
        selectedPostIds = showIds.toString();
        presenter.setPostIds(this.selectedPostIds);
    }

    @Override
    public void onApproved() {
        // Each outcome sends its own broadcast action before the host is finished.
        sendBroadcast(new Intent("com.alteBex.microSalary.approveUser"));
        navigator.finishHost();
    }

    @Override
    public void onRejected() {
        sendBroadcast(new Intent("com.alteBex.microSalary.rejectUser"));
        navigator.finishHost();
    }
}
