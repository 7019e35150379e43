/*
 * Collects the fields for a new department into a NewOrgRequest through the view-facing setters
 * and posts it when clearDepartments is called. On success it stores a DepartmentData built from
 * the request's fields, then tells the view. Choosing members and a parent department is handed to
 * the ViewCallback listener rather than handled here. The setters only fill the request, so they
 * must be called before clearDepartments posts it.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.mvp.contract3.DepartmentView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.DepartmentCreateView;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.NewOrgRequest;
import com.altebex.yiyuntong.session.UserSession;

/**
 * 组织管理-新建部门
 */
public class DepartmentPresenter implements BaseHttpApi.ResponseListener, DepartmentView {

	private DepartmentCreateView view;
	private NewOrgRequest model;
	private BaseView loadingView;
	private ViewCallback listener;

	public DepartmentPresenter(DepartmentCreateView view, BaseView loadingView, ViewCallback listener) {
		this.view = view;
		this.loadingView = loadingView;
		this.listener = listener;
		this.model = new NewOrgRequest();
	}

	@Override
	public void clearDepartments() {
		loadingView.showLoading();
		model.asyncPost(this);
	}

	@Override
	public void setDepartmentName(String name) {
		model.setOrgName(name);
	}

	@Override
	public void setParentName(String name) {
		model.setUserids(name);
	}

	@Override
	public void selectDepartment(int position) {
		model.setPreOrgid(position);
	}

	@Override
	public void setDepartmentCode(String code) {
		model.setManager(code);
	}

	@Override
	public void setDepartmentTitle(String title) {
		model.setViceManager(title);
	}

	@Override
	public void setDepartmentMembers(String code, String[] title, int flag) {
		this.listener.openChooseSpPerson(code, title, flag);
	}

	@Override
	public void addDepartment(DepartmentData data, int id) {
		this.listener.openDepartmentList(data, id);
	}

	@Override
	public void onRequestSuccess(BaseHttpApi<?> model) {
		loadingView.hideLoading();
		// Only this presenter's request is handled; a success from any other model just hides the
		// loading indicator.
		if (model == this.model) {
			// 保存新建的部门
			DepartmentData department = new DepartmentData();
			department.setPreOrgid(this.model.getPreOrgid());
			department.setOrgName(this.model.getOrgName());
			department.setManager(this.model.getManager());
			department.setViceManager(this.model.getViceManager());
			// The dbcid comes from the logged-in user session, not from the request.
			department.setDbcid(UserSession.getInstance().getUserData().getDbcid());
			department.setOrgId(this.model.getOrgId());
			// The record is saved before view.onSaveSuccess() is called.
			department.save();
			view.onSaveSuccess();
		}
	}

	@Override
	public void onRequestFailed(Exception ex, String msg) {
		loadingView.hideLoading();
		// ApiException messages are shown as received; other failures show a fixed message.
		if (ex instanceof ApiException) {
			loadingView.showToast(msg);
		} else {
			loadingView.showToast("新建部门失败");
		}
	}
}
