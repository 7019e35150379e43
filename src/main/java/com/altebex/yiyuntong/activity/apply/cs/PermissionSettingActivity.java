/*
 * Shows and edits the role grants on one cloud folder, which arrives as a serializable extra. On
 * create, the presenter is asked for both the selectable roles and the folder's current grants.
 * Its callbacks fill the role list and the adapter. Rows split into persons and departments by
 * whether userId is set, and each kind goes to its own presenter call when a role is changed or a
 * grant is removed. New persons come back through request 60. New departments come back as an
 * EventBus message. Once a grant changes, notifyRoles fetches the folder's grants again.
 */
package com.altebex.yiyuntong.activity.apply.cs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altebex.sdk.event.DepartmentsChosenMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.notice.MultiplyChooseMemberActivity;
import com.altebex.yiyuntong.adapter.cs.PermissionDetailsAdapter;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CpcPRoleUserAndOrgModel;
import com.altebex.yiyuntong.model.cs.RoleModel;
import com.altebex.yiyuntong.mvp.cloudshare.RoleUserContract;
import com.altebex.yiyuntong.mvp.filepresenter.RoleMemberPresenter;
import com.altebex.yiyuntong.widget.OkCancelDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域设置：公共区（或其中一个文件夹）的角色授权。列出当前的人员和部门及其角色，
 * 可添加人员、部门，修改角色（点按），移除（长按）。
 */
public class PermissionSettingActivity extends BaseActivity implements RoleUserContract.RoleUserView {

    private static final String EXTRA_FOLDER = "EXTRA_FOLDER";

    private CFileModel folder;
    private RoleUserContract.RoleUserModel presenter;
    private PermissionDetailsAdapter adapter;
    /**
     * Starts empty, so chooseRole does nothing until showRoles has delivered the roles.
     */
    private List<RoleModel> roles = new ArrayList<>();

    public static void start(Context context, CFileModel folder) {
        Intent intent = new Intent(context, PermissionSettingActivity.class);
        // The folder travels as a Serializable extra and is read back with getSerializableExtra in
        // onCreate.
        intent.putExtra(EXTRA_FOLDER, folder);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_permission_setting);
        // The folder is read before any presenter call. Every later fetch for this screen uses
        // this same instance.
        folder = (CFileModel) getIntent().getSerializableExtra(EXTRA_FOLDER);
        showReturnButton();
        setPageTitle("区域设置");

        RecyclerView listView = findViewById(R.id.rv_permission);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PermissionDetailsAdapter(new ArrayList<>());
        adapter.setOnItemClickListener((a, v, position) -> chooseRole(adapter.getItem(position)));
        // the row's role cell (ll_role_name_user / ll_role_name_org) takes its own tap
        adapter.setOnItemChildClickListener((a, v, position) -> chooseRole(adapter.getItem(position)));
        // Returning true marks the long press as handled.
        adapter.setOnItemLongClickListener((a, v, position) -> {
            confirmRemove(adapter.getItem(position));
            return true;
        });
        listView.setAdapter(adapter);

        setTextById(R.id.tv_add_member, "添加人员");
        setTextById(R.id.tv_add_org, "添加部门");
        findViewById(R.id.tv_add_member).setOnClickListener(this::onAddMemberClick);
        findViewById(R.id.tv_add_org).setOnClickListener(this::onAddOrgClick);

        presenter = new RoleMemberPresenter<>(this);
        // The two requests are sent together. Only the role picker needs the roles, so their order
        // of arrival does not matter here.
        presenter.fetchRoles();
        presenter.fetchFileRoles(folder);
    }

    private void onAddMemberClick(View view) {
        Intent intent = new Intent(this, MultiplyChooseMemberActivity.class);
        // The member chooser gets a "count" extra of 9, and its result comes back under request
        // 60.
        intent.putExtra("count", 9);
        startActivityForResult(intent, 60);
    }

    private void onAddOrgClick(View view) {
        // The chosen departments come back as DepartmentsChosenMessage 51 (ChooseDepartmentFragment).
        ChooseDepartmentActivity.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a non-OK result or missing data. A null or empty "selected" list
        // also sends nothing.
        if (requestCode == 60 && resultCode == RESULT_OK && data != null) {
            ArrayList<ContactData> contacts = data.getParcelableArrayListExtra("selected");
            if (contacts != null && !contacts.isEmpty()) {
                presenter.fetchFileContacts(folder, contacts);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDepartmentsChosen(DepartmentsChosenMessage message) {
        // Messages with any other code, or with no bundle, belong to someone else and are dropped.
        if (message.getCode() != DepartmentsChosenMessage.CODE_DEPARTMENTS_CHOSEN || message.getBundle() == null) {
            return;
        }
        // The departments sit in the bundle under the simple class name of DepartmentData.
        List<DepartmentData> departments = message.getBundle().getParcelableArrayList(DepartmentData.class.getSimpleName());
        if (departments != null && !departments.isEmpty()) {
            presenter.fetchFileDepartments(folder, departments);
        }
    }

    private void chooseRole(final CpcPRoleUserAndOrgModel member) {
        if (member == null || roles.isEmpty()) {
            return;
        }
        // Names are built in the same order as roles, so the dialog's which index points back to
        // the matching RoleModel.
        String[] names = new String[roles.size()];
        for (int i = 0; i < roles.size(); i++) {
            names[i] = roles.get(i).getRoleName();
        }
        new AlertDialog.Builder(this)
                .setTitle("选择角色")
                .setItems(names, (dialog, which) -> {
                    String roleCode = roles.get(which).getRoleCode();
                    if (isUser(member)) {
                        // Persons go to fetchRoleUserNamed and departments to dropRoleUserNamed,
                        // each with the chosen role code.
                        presenter.fetchRoleUserNamed(member, roleCode);
                    } else {
                        presenter.dropRoleUserNamed(member, roleCode);
                    }
                })
                .show();
    }

    private void confirmRemove(final CpcPRoleUserAndOrgModel member) {
        if (member == null) {
            return;
        }
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setTitle(getResources().getString(R.string.tip));
        dialog.setMessage("确定移除该权限吗？");
        // Removal runs only on OK, and it branches the same way between persons and departments.
        dialog.setOkListener(() -> {
            if (isUser(member)) {
                presenter.fetchRoleUser(member);
            } else {
                presenter.dropRoleUser(member);
            }
        });
        dialog.show();
    }

    private static boolean isUser(CpcPRoleUserAndOrgModel member) {
        // A null or empty userId makes the row count as a department.
        return !TextUtils.isEmpty(member.getUserId());
    }

    @Override
    public void showRoles(List<RoleModel> roleModelList) {
        // A null result becomes an empty list, so chooseRole's isEmpty check never meets null.
        roles = roleModelList == null ? new ArrayList<>() : roleModelList;
    }

    @Override
    public void showRoleUsers(List<CpcPRoleUserAndOrgModel> members, int memberCount) {
        // The divider position is set before replaceData, so the redraw that replaceData triggers
        // already uses it.
        adapter.setDividerPosition(memberCount);
        adapter.replaceData(members);
    }

    @Override
    public void notifyRoles() {
        // Rather than patch a single row, the folder's whole grant list is requested again and
        // comes back through showRoleUsers.
        presenter.fetchFileRoles(folder);
    }
}
