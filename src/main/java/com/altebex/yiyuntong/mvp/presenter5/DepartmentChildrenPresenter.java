/*
 * Holds one department's sub-departments and members for a department screen. The caller sets the
 * name and id first; setDepartmentId also gives the id to the PreSubOrgListRequest. loadDepartment
 * reads the department and its children from ContactRepository on a new thread and passes it to
 * the view. A successful PreSubOrgListRequest response also replaces the same department field,
 * and the count and get methods read whichever value was stored last. The open methods pass their
 * data and request code straight to the controller callback.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.mvp.contract3.DepartmentChildrenActions;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.DepartmentView;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.PreSubOrgListRequest;
import com.altebex.yiyuntong.session.ContactRepository;

public class DepartmentChildrenPresenter implements BaseHttpApi.ResponseListener, DepartmentChildrenActions{
    private DepartmentView departmentView;
    private BaseView baseView;
    private ViewCallback departmentController;

    /**
     * Written by the loader thread and by onRequestSuccess, and stays null until one of them has
     * run; the sub-department count and get methods read it without a null check, so they need a
     * finished load.
     */
    private DepartmentData department;
    private PreSubOrgListRequest departmentRequest;

    public DepartmentChildrenPresenter(DepartmentView departmentView, BaseView baseView, ViewCallback departmentController) {
        this.departmentView = departmentView;
        this.baseView = baseView;
        this.departmentController = departmentController;
        departmentRequest = new PreSubOrgListRequest();

    }

    @Override
    public void loadDepartment(boolean isForce) {
        // The lookup runs on a new thread, so showDepartment is called from that thread rather
        // than the caller's, and department may still be null when this method returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // departmentName and departmentId must be set beforehand, through
                // setDepartmentName and setDepartmentId. An id that was never set is passed
                // as "0".
                department = ContactRepository.getDepartmentWithChildren(departmentName,departmentId+"");
                departmentView.showDepartment(department);
            }
        }).start();

    }

    @Override
    public int getSubDepartmentCount() {
        return department.getSubDepartment().size();
    }

    @Override
    public DepartmentData getSubDepartment(int position) {
        // position must lie in [0, getSubDepartmentCount()); the element is cast to
        // DepartmentData.
        return (DepartmentData) department.getSubDepartment().get(position);
    }

    private int departmentId;
    private String departmentName;

    @Override
    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
        // The same id is also set on the request, so the network request and the repository lookup
        // refer to the same organization.
        departmentRequest.setOrgId(departmentId);
    }

    public void setDepartmentName(String name) {
       this.departmentName = name;
    }

    @Override
    public int getMemberCount() {
        // A department whose member list is null reports 0, so an adapter using this count shows
        // no member rows.
        return department.getMembers() == null ? 0 : department.getMembers().size();
    }

    @Override
    public ContactData getMember(int position) {
        // Returns null when there is no member list; otherwise position must be below
        // getMemberCount().
        return department.getMembers() == null ? null:(ContactData) department.getMembers().get(position);
    }

    @Override
    public void openDepartmentDetail(DepartmentData data, int requestCode) {
        departmentController.openDepartmentDetail(data,requestCode);
    }

    @Override
    public void openAddDepartment(DepartmentData data, int requestCode) {
        departmentController.openAddNewDepartment(data,requestCode);
    }

    @Override
    public void openAddStaff(DepartmentData data, int requestCode) {
        departmentController.openAddNewStaff(data,requestCode);
    }


    @Override
    public void onRequestSuccess(BaseHttpApi<?> request) {
        baseView.dismissLoadingDialog();
        if(request == departmentRequest){
            // The field takes the result even when it is null, but the view is refreshed only for
            // a non-null department.
            department = (DepartmentData) departmentRequest.lastResult();
            if (department != null){
                departmentView.showDepartment(department);
            }

        }

    }

    @Override
    public void onRequestFailed(Exception ex, String msg) {
        baseView.dismissLoadingDialog();
        // Only an ApiException shows a toast; any other failure just closes the dialog.
        if (ex instanceof ApiException){
            baseView.showToast(msg);
        }
    }
}
