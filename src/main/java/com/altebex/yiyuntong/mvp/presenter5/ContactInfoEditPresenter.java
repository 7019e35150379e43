/*
 * Backs a contact-info editing screen with three requests. setListName posts postRequest with a
 * user id, and setParentId posts roleRequest to load posts and roles. editApi gathers its fields
 * through setters such as removeDepartment, setListCode and setStatus, and is sent only by
 * clearDepartmentList. The remaining interface methods just forward to navigator screens. On
 * success, requests are told apart by identity: roles fill the view, and the edit and post
 * requests call applyChanges with false and true respectively.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.model.ContactInfoEditAPI;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.model.PostAndRoleData;
import com.altebex.yiyuntong.mvp.contract3.DepartmentListView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.ContactInfoView;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.KickOutRequest;
import com.altebex.yiyuntong.request.PostRoleRequest;

import java.util.concurrent.TimeoutException;

public class ContactInfoEditPresenter
        implements BaseHttpApi.ResponseListener, DepartmentListView
{
    private BaseView loadingView;
    private ContactInfoView view;
    private PostRoleRequest roleRequest; // 获取角色  岗位
    private KickOutRequest postRequest;
    private ViewCallback navigator;

    /**
     * A single instance lives as long as the presenter, so fields set for one submission remain
     * set for the next.
     */
    private ContactInfoEditAPI editApi;


    public ContactInfoEditPresenter(ContactInfoView view, BaseView loadingView, ViewCallback navigator) {
        this.view = view;
        this.loadingView = loadingView;
        this.navigator = navigator;
        postRequest = new KickOutRequest();
        roleRequest = new PostRoleRequest();

        editApi = new ContactInfoEditAPI();
    }

    @Override
    public void setListName(String listName) {

        loadingView.showLoading();
        // The list name is used as the user id for postRequest.
        postRequest.setUserId(listName);
        postRequest.asyncPost(this);
    }

    @Override
    public void setParentId(String parentId) {
        loadingView.showLoading();
        // The parent id is used as the user being edited when roles and posts are requested.
        roleRequest.setEditorUser(parentId);
        roleRequest.asyncPost(this);
    }

    @Override
    public void clearDepartmentList() {
        loadingView.showLoading();
        // Sends whatever fields the setters below have stored on editApi before this call.
        editApi.asyncPost(this);

    }

    @Override
    public void addDepartmentItem(DepartmentData departmentData, int depth) {
        navigator.openDepartmentList(departmentData,depth);
    }

    @Override
    public void setDepartmentRange(String min, String max, int start, int count) {
        navigator.openPostList(min,max,start,count);
    }

    @Override
    public void setListNameAndLevel(String listName, int level) {
        navigator.openRoleList(listName,level);
    }

    /**
     * This and the setters below only store values on editApi; nothing is sent until
     * clearDepartmentList runs.
     */
    @Override
    public void removeDepartment(int level) {
        editApi.setOrgId(level);
    }

    @Override
    public void setListCode(String code) {
        editApi.setPostIds(code);
    }

    @Override
    public void setListTitle(String title) {
        editApi.setRoleIds(title);
    }

    @Override
    public void setListDescription(String description) {
        editApi.setUserName(description);
    }

    @Override
    public void setManager(String managerName) {
        editApi.setEditUserId(managerName);
    }

    @Override
    public void showDepartment(int isShow) {
        editApi.setViscert(isShow);
    }

    @Override
    public void setStatus(String status) {
        editApi.setLeaderId(status);

    }

    private void fillPostAndRole(PostAndRoleData data) {
        // These four calls take no data from this presenter; only the post and role lists come
        // from the response.
        view.showUserName();
        view.showUserTel();
        view.showOrgName();
        view.showLeader();

        view.showPosts(data.getPostList());
        view.showRoles(data.getRoleList());
    }


    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {
            loadingView.hideLoading();
            if (api == roleRequest) {
                // A roleRequest reply fills the view; editApi and postRequest replies call
                // applyChanges with false and true respectively.
                fillPostAndRole(roleRequest.lastResult());
            } else if (api == editApi) {
                view.applyChanges(false);
            } else if (api == postRequest) {
                view.applyChanges(true);
            }
    }

    @Override
    public void onRequestFailed(Exception exception, String message) {
        loadingView.hideLoading();
        // The same three-way message choice as the other presenters: server text, a network-retry
        // text on timeout, or "request failed".
        if (exception instanceof ApiException) {
            loadingView.showMessage(message);
        } else if (exception instanceof TimeoutException) {
            loadingView.showMessage("网络异常，请刷新重试！");
        } else {
            loadingView.showMessage("请求失败");
        }
    }
}
