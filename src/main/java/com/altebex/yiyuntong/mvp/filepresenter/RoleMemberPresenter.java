/*
 * Drives a file's permission screen through a PermissionRepository. It loads roles and a file's
 * role members, and sends add, role-change and remove requests for users and departments. Each
 * repository call shows loading first and hides it in both callback branches before showing data
 * or a message. Changes that succeed end with notifyRoles. fetchFileRoles flattens the returned
 * users and departments into one list, and memberCount, written during that flattening, is passed
 * with it to showRoleUsers.
 */
package com.altebex.yiyuntong.mvp.filepresenter;

import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CpcPRoleOrgModel;
import com.altebex.yiyuntong.model.cs.CpcPRoleUserAndOrgModel;
import com.altebex.yiyuntong.model.cs.CpcPRoleUserModel;
import com.altebex.yiyuntong.model.cs.PermissionDetailsModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.RoleUserContract;
import com.altebex.yiyuntong.mvp.cloudfile.PermissionRepository;
import com.altebex.yiyuntong.mvp.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class RoleMemberPresenter<T extends BaseView & RoleUserContract.RoleUserView> extends RoleUserContract.RoleUserModel {

    private T view;
    /**
     * Although it is typed as the contract's RoleUserPresenter, the constructor always fills it
     * with a PermissionRepository.
     */
    private RoleUserContract.RoleUserPresenter repository;
    /**
     * Counts user entries only, not departments. For example, 3 users and 2 departments give 5
     * rows but a count of 3. It is reset for each list built and stays 0 when there are no users.
     */
    private int memberCount;

    public RoleMemberPresenter(T view) {
        this.view = view;
        repository = new PermissionRepository();
    }

    @Override
    public void fetchRoles() {
        view.showLoading();
        // The raw List from the repository goes to showRoles unchanged, the same as in the other
        // role loaders.
        repository.loadRoles(new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading();
                List teamRoles = ( List ) data;
                view.showRoles(teamRoles);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }
        });
    }

    @Override
    public void fetchFileRoles(CFileModel file) {
        view.showLoading();
        repository.loadFileRoles(file, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading();
                PermissionDetailsModel model = ( PermissionDetailsModel ) data;
                // toRoleMemberList must run before memberCount is read on the next line, because
                // it resets and sets the count for this response.
                List<CpcPRoleUserAndOrgModel> datas = toRoleMemberList(model);
                view.showRoleUsers(datas, memberCount);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }
        });
    }

    /**
     * Users come first, then departments, each wrapped in a CpcPRoleUserAndOrgModel, and a null or
     * empty side is skipped. Example: 3 users and 2 departments give the rows U1, U2, U3, D1, D2.
     * Two null lists give an empty list and a count of 0.
     */
    private List<CpcPRoleUserAndOrgModel> toRoleMemberList(PermissionDetailsModel model) {
        List<CpcPRoleUserAndOrgModel> members = new ArrayList<>();
        this.memberCount = 0;
        List<CpcPRoleUserModel> userRoles = model.getCpcPRoleUserModels();
        List<CpcPRoleOrgModel> departmentRoles = model.getCpcPRoleOrgModels();
        if (userRoles != null && !userRoles.isEmpty()) {
            this.memberCount = userRoles.size();
            for (CpcPRoleUserModel roleUser : userRoles) {
                CpcPRoleUserAndOrgModel member = new CpcPRoleUserAndOrgModel(roleUser);
                members.add(member);
            }
        }
        if (departmentRoles != null && !departmentRoles.isEmpty()) {
            for (CpcPRoleOrgModel roleDepartment : departmentRoles) {
                CpcPRoleUserAndOrgModel member = new CpcPRoleUserAndOrgModel(roleDepartment);
                members.add(member);
            }
        }
        return members;
    }

    @Override
    public void fetchFileContacts(CFileModel file, ArrayList<ContactData> contacts) {
        // Only a one-person selection that is already an admin is rejected, and this happens
        // locally before any loading is shown. A larger selection is sent as is even if it
        // includes admins, and an empty list also reaches the repository.
        if (contacts.size() == 1 && contacts.get(0).isAdmin()) {
            view.showMessage("该人员已为管理员，无法被添加");
            return;
        }
        view.showLoading();
        // Success shows a confirmation and then calls notifyRoles. The department variant below
        // follows the same steps.
        repository.assignContacts(file, contacts, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading();
                view.showMessage("添加成功");
                view.notifyRoles();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }
        });
    }

    @Override
    public void fetchFileDepartments(CFileModel file, List<DepartmentData> departmentRoles) {
        view.showLoading();
        // Departments get no admin check and go straight to the repository.
        repository.assignDepartments(file, departmentRoles, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading();
                view.showMessage("添加成功");
                view.notifyRoles();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }
        });
    }

    @Override
    public void fetchRoleUserNamed(CpcPRoleUserAndOrgModel member, String role) {
        view.showLoading();
        // Passes the member and role name to loadRoleUserNamed. dropRoleUserNamed below sends the
        // same inputs to removeRoleUserNamed, and both end with the same confirmation and
        // notifyRoles on success.
        repository.loadRoleUserNamed(member, role, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading();
                view.showMessage("更改成功");
                view.notifyRoles();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }
        });
    }

    @Override
    public void dropRoleUserNamed(CpcPRoleUserAndOrgModel member, String role) {
        view.showLoading();
        repository.removeRoleUserNamed(member, role, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading();
                view.showMessage("更改成功");
                view.notifyRoles();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }
        });
    }

    @Override
    public void fetchRoleUser(CpcPRoleUserAndOrgModel deleteMember) {
        view.showLoading();
        // fetchRoleUser and dropRoleUser both take the member to delete and show the same delete
        // confirmation. They differ only in calling loadRoleUser or removeRoleUser.
        repository.loadRoleUser(deleteMember, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading();
                view.showMessage("删除成功");
                view.notifyRoles();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }
        });
    }

    @Override
    public void dropRoleUser(CpcPRoleUserAndOrgModel deleteMember) {
        view.showLoading();
        repository.removeRoleUser(deleteMember, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading();
                view.showMessage("删除成功");
                view.notifyRoles();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }
        });
    }
}
