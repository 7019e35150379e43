/*
 * Loads the post list of one organization. setKeyword stores the org id on the request and
 * clearPosts posts it. The result replaces the posts list, which the view reads through the
 * getters. setKeyword must run before clearPosts for the request to carry an org id.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.model.OrganizationPostData;
import com.altebex.yiyuntong.mvp.contract3.OrganizationPostView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.PostView;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.OrgPostListRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织管理-职位列表
 */
public class PostPresenter implements BaseHttpApi.ResponseListener, OrganizationPostView {

	private PostView view;
	private OrgPostListRequest model;
	private BaseView loadingView;
	private List<OrganizationPostData> posts;

	public PostPresenter(PostView view, BaseView loadingView) {
		this.view = view;
		this.loadingView = loadingView;
		this.model = new OrgPostListRequest();
		// Starting with an empty list lets the getters report zero items before the first load
		// finishes.
		this.posts = new ArrayList<>();
	}

	@Override
	public void setKeyword(String keyword) {
		model.setOrgId(keyword);
	}

	@Override
	public void clearPosts() {
		loadingView.showLoading();
		model.asyncPost(this);
	}

	@Override
	public int getPostCount() {
		return posts.size();
	}

	@Override
	public OrganizationPostData getPost(int position) {
		return posts.get(position);
	}

	@Override
	public List<OrganizationPostData> getPosts() {
		return posts;
	}

	@Override
	public void onRequestSuccess(BaseHttpApi<?> model) {
		loadingView.hideLoading();
		if (model == this.model) {
			// 处理岗位列表
			posts = this.model.lastResult();
			view.onPostsLoaded();
			view.onPostsChanged();
		}
	}

	@Override
	public void onRequestFailed(Exception ex, String msg) {
		loadingView.hideLoading();
		if (ex instanceof ApiException) {
			loadingView.showToast(msg);
		} else {
			loadingView.showToast("获取职位列表失败");
		}
	}
}
