/*
 * Drives an organization search and join screen with three requests sharing one listener.
 * searchModel finds organizations by name, joinModel loads a page of results by code, and addModel
 * posts a request to join one. Results are kept in organizations, which the view reads through the
 * count and item getters after onDataLoaded. The firstPage flag decides whether a joinModel page
 * replaces that list or extends it.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.model.OrganizationData;
import com.altebex.yiyuntong.mvp.contract3.OrganizationView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.OrganizationSearchView;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.DbcDetailRequest;
import com.altebex.yiyuntong.request.LikeCompanyInfoRequest;
import com.altebex.yiyuntong.request.PublicWelfareSearchRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 组织管理-搜索及加入组织
 */
public class OrganizationPresenter implements BaseHttpApi.ResponseListener, OrganizationView {

	private PublicWelfareSearchRequest searchModel;
	private LikeCompanyInfoRequest joinModel;
	private DbcDetailRequest addModel;
	private BaseView loadingView;
	private OrganizationSearchView view;
	private List<OrganizationData> organizations;
	private boolean firstPage = true;

	public OrganizationPresenter(BaseView loadingView, OrganizationSearchView view, String type) {
		this.loadingView = loadingView;
		this.view = view;
		this.searchModel = new PublicWelfareSearchRequest();
		this.joinModel = new LikeCompanyInfoRequest();
		// The type string selects which endpoint addModel posts to; any other value, including
		// null, uses the PersonSetAction path.
		if ("salary.freshman".equals(type)) {
			this.addModel = new DbcDetailRequest("/phone/PloginAction/register/addCompany");
		} else {
			this.addModel = new DbcDetailRequest("/phone/PersonSetAction/addCompany");
		}
		this.organizations = new ArrayList<>();
	}

	@Override
	public void selectOrganization(int position) {
		// This only sets the page number for the next joinModel post; the request itself is sent
		// by setOrganizationCode.
		joinModel.setPage(position);
	}

	@Override
	public void setExpanded(boolean expanded) {
		// True makes the next joinModel result replace the list and false appends to it; it starts
		// as true.
		this.firstPage = expanded;
	}

	@Override
	public void setOrganizationName(String name) {
		searchModel.setName(name);
		loadingView.showLoading();
		searchModel.asyncPost(this);
	}

	@Override
	public void setOrganizationCode(String code) {
		joinModel.setName(code);
		loadingView.showLoading();
		joinModel.asyncPost(this);
	}

	@Override
	public void setLeader(String leader) {
		// setLeader only fills addModel, while setParentName sets the second field and posts, so
		// setLeader must be called first.
		addModel.setId(leader);
	}

	@Override
	public void setParentName(String parent) {
		addModel.setDbcid(parent);
		loadingView.showLoading();
		addModel.asyncPost(this);
	}

	@Override
	public int getOrganizationCount() {
		// organizations is replaced by request results, so a null list is counted as empty.
		return organizations != null ? organizations.size() : 0;
	}

	@Override
	public OrganizationData getOrganization(int position) {
		return organizations != null ? organizations.get(position) : null;
	}

	@Override
	public void onRequestSuccess(BaseHttpApi<?> model) {
		loadingView.hideLoading();
		if (model == searchModel) {
			// 加载结果
			this.organizations = (List<OrganizationData>) this.searchModel.lastResult();
			this.view.onDataLoaded();
		} else if (model == addModel) {
			// 申请加入结果
			loadingView.showToast("加入成功,等待管理员通过认证");
		} else if (model == joinModel) {
			// 加载结果
			if (firstPage) {
				this.organizations = (List<OrganizationData>) this.joinModel.lastResult();
			} else {
				// This appends the new page to the current list, so with firstPage false a page of
				// 10 after a list of 10 leaves 20 entries.
				this.organizations.addAll((Collection) this.joinModel.lastResult());
			}
			this.view.onDataLoaded();
		}
	}

	@Override
	public void onRequestFailed(Exception ex, String message) {
		loadingView.hideLoading();
		if (ex instanceof ApiException) {
			loadingView.showToast(message);
		} else {
			loadingView.showToast("搜索失败");
		}
	}
}
