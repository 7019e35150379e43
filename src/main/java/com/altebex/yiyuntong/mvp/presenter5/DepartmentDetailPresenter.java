/*
 * Loads, edits and deletes one department. setDepartmentId must be called first, because it gives
 * the same id to the detail, update and delete requests; the other setters stage fields on the
 * update request only. After a successful update or delete, the matching row in the local LitePal
 * table is changed or removed. That row is chosen by the current user's dbcid and the update
 * request's org id. Person and parent-department pickers are opened through the ViewCallback.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.BaseHttpApi.ResponseListener;
import com.altebex.yiyuntong.request.DeleteOrgRequest;
import com.altebex.yiyuntong.request.DepartmentUpdateRequest;
import com.altebex.yiyuntong.request.GetOrgDetailRequest;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.model.DepartmentDetailData;
import com.altebex.yiyuntong.mvp.contract3.DepartmentEditView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.DepartmentDetailView;

import java.util.concurrent.TimeoutException;

import org.litepal.crud.DataSupport;

/**
 * 部门详情的查看、修改和删除
 */
public class DepartmentDetailPresenter implements ResponseListener,DepartmentEditView {
    private DepartmentDetailView view;
    private BaseView messageView;
    private ViewCallback repository;
    private GetOrgDetailRequest detailTask;
    /**
     * Holds the last name passed to setOrgName, not an id; view.onUpdateSuccess receives it after
     * a successful update.
     */
    private String orgId;
    /**
     * 删除
     * */
    private DeleteOrgRequest deleteTask;
    private DepartmentUpdateRequest updateTask;

    public DepartmentDetailPresenter(DepartmentDetailView view, BaseView messageView, ViewCallback repository) {
        this.view = view;
        this.messageView = messageView;
        this.repository = repository;
        detailTask = new GetOrgDetailRequest();
        deleteTask = new DeleteOrgRequest();
        updateTask = new DepartmentUpdateRequest();
    }

    @Override
    public void loadDetail() {
        messageView.showLoading();
        detailTask.asyncPost(this);
    }
    /*提交部门修改*/
    @Override
    public void saveDepartment() {
        messageView.showLoading();
        updateTask.asyncPost(this);
    }

    @Override
    public void deleteDepartment() {
        messageView.showLoading();
        /*删除部门*/
        deleteTask.asyncPost(this);
    }

    @Override
    public void setParentOrgId(int level) {
        updateTask.setPreOrgId(level);
    }

    @Override
    public void setOrgName(String name) {
        updateTask.setOrgName(name);
        this.orgId=name;
    }

    @Override
    public void setManagerId(String code) {
        updateTask.setManager(code);
    }

    @Override
    public void setViceManagerId(String parentCode) {
        updateTask.setViceManager(parentCode);
    }

    @Override
    public void setDepartmentId(int id) {
        detailTask.setOrgId(id);
        updateTask.setOrgId(id);
        /*把部门id传给详情、修改和删除请求*/
        deleteTask.setOrgId(id);//部门Id
    }

    @Override
    public void setMemberIds(String description) {
        updateTask.setUserIds(description);
    }

    @Override
    public void choosePerson(String code, String[] tokens, String flag, int requestCode) {
        repository.openChooseSpPersonForMent(code, tokens, flag, requestCode);
    }

    @Override
    public void chooseParentDepartment(DepartmentData department, int requestCode) {
        repository.openDepartmentList(department, requestCode);
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {
        messageView.hideLoading();
        // Requests are matched by reference, and the loading indicator is hidden before any branch
        // runs.
        if (api == detailTask) {
            DepartmentDetailData department = detailTask.lastResult();
            view.showDetail(department);
        } else if (api == updateTask) {
            view.onUpdateSuccess(orgId);
        /*部门修改成功后，更新本地数据库中对应的字段*/
            DepartmentData department = DataSupport.where("dbcid=? and orgId=?", UserSession.getInstance().getUserData().getDbcid(), updateTask.getOrgId() + "").findFirst(DepartmentData.class);
            // Only the four fields sent with the update are copied. The row is then saved under
            // the same dbcid and org id conditions, so the existing row is updated instead of a
            // new one being added; the int org id is turned into a string for both queries.
            department.setPreOrgid(updateTask.getPreOrgId());/*上级部门*/
            department.setOrgName(updateTask.getOrgName());/*部门名字*/
            department.setManager(updateTask.getManager());//部门主管
            department.setViceManager(updateTask.getViceManager());//部门副主管
            department.saveOrUpdate("dbcid=? and orgId=?", UserSession.getInstance().getUserData().getDbcid(), updateTask.getOrgId() + "");
            messageView.showToast("部门信息修改成功");

        }else if(api==deleteTask){
            //删除成功后先删除本地数据库中的部门，再通知界面
            // The row is found through updateTask's id, which setDepartmentId set to the same
            // value as the delete request's id.
            DepartmentData department = DataSupport.where("dbcid=? and orgId=?", UserSession.getInstance().getUserData().getDbcid(), updateTask.getOrgId() + "").findFirst(DepartmentData.class);
            department.delete();
            view.onDeleteSuccess();
            messageView.showToast("部门删除成功");
        }
    }

    @Override
    public void onRequestFailed(Exception e, String message) {
        // All three requests share this handler, so the toast cannot tell which action failed.
        messageView.hideLoading();
        if (e instanceof ApiException) {
            messageView.showToast(message);
        } else if (e instanceof TimeoutException) {
            messageView.showToast("网络异常，请刷新重试！");
        } else {
            messageView.showToast("请求失败");
        }
    }
}
