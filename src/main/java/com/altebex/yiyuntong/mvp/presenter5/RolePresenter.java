/*
 * Loads the role list with a GET request started by clearRoles and keeps the result in roles. The
 * view reads that list through the count, item and list getters. On success the view applies its
 * selected ids and then refreshes its list.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.model.OrganizationRoleData;
import com.altebex.yiyuntong.mvp.contract3.OrganizationRoleView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.RoleListView;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.RoleListRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织管理-角色列表
 */
public class RolePresenter implements BaseHttpApi.ResponseListener, OrganizationRoleView {

	private RoleListView view;
	private RoleListRequest model;
	private BaseView loadingView;
	private List<OrganizationRoleData> roles;

	public RolePresenter(RoleListView view, BaseView loadingView) {
		this.view = view;
		this.loadingView = loadingView;
		this.model = new RoleListRequest();
		// An empty list before the first load lets getRoleCount return zero instead of failing.
		this.roles = new ArrayList<>();
	}

	@Override
	public void clearRoles() {
		loadingView.showLoading();
		model.asyncGet(this);
	}

	@Override
	public int getRoleCount() {
		return roles.size();
	}

	@Override
	public OrganizationRoleData getRole(int position) {
		return roles.get(position);
	}

	@Override
	public List<OrganizationRoleData> getRoles() {
		return roles;
	}

	@Override
	public void onRequestSuccess(BaseHttpApi<?> model) {
		loadingView.hideLoading();
		if (model == this.model) {
			// 处理角色列表
			this.roles = this.model.lastResult();
			this.view.applySelectedIds();
			this.view.refreshList();
		}
	}

	@Override
	public void onRequestFailed(Exception ex, String msg) {
		loadingView.hideLoading();
		if (ex instanceof ApiException) {
			loadingView.showToast(msg);
		} else {
			loadingView.showToast("获取角色列表失败");
		}
	}
}
