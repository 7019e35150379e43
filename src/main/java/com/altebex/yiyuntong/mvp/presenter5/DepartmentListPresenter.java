/*
 * Fills a department list from local storage. clearDepartmentTree reads the departments saved for
 * the current user's dbcid through ContactRepository and refreshes the view, with no network call.
 * The adapter reads its count and items from that list. The request listener's success handler
 * does nothing, and its failure handler hides the loading indicator and shows the server message
 * or a generic toast.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.BaseHttpApi.ResponseListener;
import com.altebex.yiyuntong.request.GetOrgListRequest;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.mvp.contract3.DepartmentTreeView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.DepartmentListView;

import java.util.ArrayList;
import java.util.List;

public class DepartmentListPresenter implements ResponseListener,DepartmentTreeView {
    private DepartmentListView view;
    private BaseView messageView;
    private GetOrgListRequest task;
    /**
     * Starts empty, so getDepartmentCount returns 0 before the first load.
     */
    private List<DepartmentData> departments;
    public DepartmentListPresenter(DepartmentListView view, BaseView messageView) {
        this.view = view;
        this.messageView = messageView;
        task = new GetOrgListRequest();
        departments = new ArrayList<>();
    }

    @Override
    public void clearDepartmentTree() {
        String dbcid = UserSession.getInstance().getUserData().getDbcid();
        // The list is replaced, not merged, each time this runs.
        departments = ContactRepository.getDepartmentsByDbcid(dbcid);
        view.refreshView();
    }

    @Override
    public int getDepartmentCount() {
        return departments.size();
    }

    @Override
    public DepartmentData getTreeDepartment(int position) {
        return departments.get(position);
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {
    }

    @Override
    public void onRequestFailed(Exception e, String message) {
        messageView.hideLoading();
        if (e instanceof ApiException) {
            messageView.showToast(message);
        } else {
            messageView.showToast("获取部门列表失败");
        }
    }
}
