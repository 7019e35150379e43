/*
 * Builds the form for creating a department under a parent department supplied by the caller. It
 * gathers a manager, an assistant, a member list and a parent through picker screens started for
 * result. Each picker result updates the on-screen labels and the comma-joined id strings held in
 * the fields, and most results are forwarded to the presenter as they arrive. The save button
 * checks the name and the parent label, passes the collected values to the presenter and then
 * calls clearDepartments. onSaveSuccess is the callback that returns RESULT_OK and closes the
 * host.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.ContactGridAdapter;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.mvp.contract3.DepartmentView;
import com.altebex.yiyuntong.mvp.presenter5.DepartmentPresenter;
import com.altebex.yiyuntong.mvp.view.AddNewDepartmentView;

import java.util.ArrayList;

public class AddNewDepartmentActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, AddNewDepartmentView {

    /**
     * Request codes for the four pickers; onActivityResult switches on them, so each must stay
     * distinct.
     */
    private static final int REQ_CHOOSE_MANAGER = 30;
    private static final int REQ_CHOOSE_MEMBERS = 31;
    private static final int REQ_CHOOSE_PARENT = 32;
    private static final int REQ_CHOOSE_ASSISTANT = 33;
    private DepartmentView presenter;


    /**
     * Comma-joined user ids that start empty. "".split(",") yields a one-element array holding an
     * empty string, and that is what the pickers receive as their preselection before any choice
     * is made.
     */
    private String managerIds = "";
    private String memberIds = "";
    private String assistantIds = "";
    private DepartmentData parentDepartment;//点击的部门

    /**
     * Backing list of the member grid. It is edited in place by the member picker and by item
     * taps, and each edit is followed by notifyDataSetChanged on memberAdapter.
     */
    private ArrayList<ContactData> members = new ArrayList<>();
    private ContactGridAdapter memberAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_new_department_layout);
        showReturnButton();
        setPageTitle("新建部门");
        setSubmitButton("保存", this);
        // The caller must supply this extra, because its name and id are read unconditionally a
        // few lines below.
        parentDepartment = getIntent().getParcelableExtra("preDepartment");
        findViewById(R.id.rl_ozg).setOnClickListener(this);
        findViewById(R.id.rl_upmanager).setOnClickListener(this);
        findViewById(R.id.add_member_btn).setOnClickListener(this);
        findViewById(R.id.assist_manager).setOnClickListener(this);
        GridView gognneng = (GridView) findViewById(R.id.member_grid);
        memberAdapter = new ContactGridAdapter(this, members);
        gognneng.setAdapter(memberAdapter);
        gognneng.setEmptyView(findViewById(R.id.empty_view));
        gognneng.setOnItemClickListener(this);
        // Created after the grid is wired, and used right away to load the initial parent
        // department by its id.
        presenter = new DepartmentPresenter(this, this, navigator);

        // The parent label starts with the passed-in department's name, and the submit check
        // requires this label to be non-empty.
        setTextById(R.id.et_uporganize, parentDepartment.getOrgName());
        presenter.selectDepartment(parentDepartment.getOrgId());
    }


    @Override
    public void onClick(View v) {
        // Validation stops at the first failure: a blank trimmed name, then an empty parent label.
        // Values reach the presenter only when both checks pass.
        if (v.getId() == R.id.top_submit_btn) {
            EditText nameET = (EditText) findViewById(R.id.et_organizename);
            if (TextUtils.isEmpty(getTrimmedInput(nameET))) {
                showToast("请输入部门名称");
            } else if (TextUtils.isEmpty(getTextById(R.id.et_uporganize))) {
                showToast("请选择上级部门");
            } else {
                // memberIds is the string rebuilt by joinMemberIds, for example "a,b" after
                // picking two users with those ids.
                presenter.setParentName(memberIds);
                presenter.setDepartmentName(getTrimmedInput(nameET));
                presenter.clearDepartments();
            }
        } else if (v.getId() == R.id.rl_ozg) {
            // Each picker call passes a request code and the current ids split on commas, so
            // previously chosen people arrive preselected.
            presenter.setDepartmentMembers("getzg", managerIds.split(","), REQ_CHOOSE_MANAGER);
        } else if (v.getId() == R.id.rl_upmanager) {
            // The parent picker always receives the department passed in at start, because
            // parentDepartment is never reassigned later.
            presenter.addDepartment(parentDepartment, REQ_CHOOSE_PARENT);
        } else if (v.getId() == R.id.add_member_btn) {
            presenter.setDepartmentMembers("choosePerson", memberIds.split(","), REQ_CHOOSE_MEMBERS);
        } else if (v.getId() == R.id.assist_manager) {
            presenter.setDepartmentMembers("getVice", assistantIds.split(","), REQ_CHOOSE_ASSISTANT);
        }
    }

    @Override
    public void onSaveSuccess() {
        setResult(RESULT_OK);
        navigator.finishHost();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored. On RESULT_OK the result intent is read without a null
        // check.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case REQ_CHOOSE_MANAGER:
                    setTextById(R.id.et_organizemanager, data.getStringExtra("personname"));
                    managerIds = data.getStringExtra("personid");
                    String imageId = data.getStringExtra("useridphoto");
                    ImageView avatar = (ImageView) findViewById(R.id.manager_avatar);
                    // The avatar is made visible even when no photo id came back. Glide loads an
                    // image only for a non-empty id, using the same fallback image as both
                    // placeholder and error.
                    avatar.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(imageId)) {
                        RequestOptions options = new RequestOptions()
                                .error(R.mipmap.bk_head)
                                .placeholder(R.mipmap.bk_head);
                        Glide.with(this)
                                .load("https://images.example/" + imageId + "?x-oss-process=image/resize,w_250/format,png")
                                .apply(options)
                                .into(avatar);
                    }

                    presenter.setDepartmentCode(managerIds);
                    break;
                case REQ_CHOOSE_MEMBERS:
                    ArrayList<ContactData> newMembers = data.getParcelableArrayListExtra("personData");
                    // New picks are appended to the members already listed. The count label,
                    // memberIds and the grid are then refreshed from the whole list.
                    members.addAll(newMembers);
                    setTextById(R.id.et_user, "共  " + members.size() + "  人");
                    joinMemberIds();
                    memberAdapter.notifyDataSetChanged();
                    break;
                case REQ_CHOOSE_PARENT:
                    DepartmentData newParent = data.getParcelableExtra("department");
                    setTextById(R.id.et_uporganize, newParent.getOrgName());
                    // A new parent changes only the label and what the presenter is given;
                    // parentDepartment keeps the department passed in.
                    presenter.selectDepartment(newParent.getOrgId());
                    break;
                case REQ_CHOOSE_ASSISTANT: {

                    // Only the first contact of the returned list is used, so the list must hold
                    // at least one entry.
                    ContactData contactData = data.<ContactData>getParcelableArrayListExtra("personData").get(0);
                    ImageView head = (ImageView) findViewById(R.id.vice_manager_avatar);
                    setTextById(R.id.assist_manager_btn, contactData.getUsername());
                    head.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(contactData.getUserphoto())) {
                        RequestOptions options = new RequestOptions()
                                .error(R.mipmap.bk_head)
                                .placeholder(R.mipmap.bk_head);
                        Glide.with(this)
                                .load("https://images.example/" +contactData.getUserphoto() + "?x-oss-process=image/resize,w_250/format,png")
                                .apply(options)
                                .into(head);
                    }
                    // The assistant's single user id replaces assistantIds and is forwarded to the
                    // presenter.
                    assistantIds = contactData.getUserid();
                    presenter.setDepartmentTitle(assistantIds);
                    break;
                }
                default:
                    break;
            }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a member removes it by grid position. The ids, the count label and the grid are
        // then rebuilt, as they are after a pick.
        members.remove(position);
        joinMemberIds();
        setTextById(R.id.et_user, "共  " + members.size() + "  人");
        memberAdapter.notifyDataSetChanged();
    }

    // 将成员id以逗号拼接
    private void joinMemberIds() {
        // Produces, for example, "u1,u2,u3" for three members with no trailing comma. An empty
        // list gives "".
        StringBuilder mid = new StringBuilder();
        for (int i = 0; i < members.size(); i++) {
            if (i != members.size() - 1) {
                mid.append(members.get(i).getUserid()).append(",");
            } else {
                mid.append(members.get(i).getUserid());
            }
        }
        memberIds = mid.toString();

    }


}
