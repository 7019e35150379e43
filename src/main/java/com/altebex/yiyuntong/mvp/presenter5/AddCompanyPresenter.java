/*
 * Drives a join-organization screen with two requests: a LikeCompanyInfoRequest that searches
 * organizations by name in pages, and a DbcDetailRequest that submits the join. setOrgTitle posts
 * the search, and onRequestSuccess replaces or extends the cached list depending on firstPage.
 * setOrgKeyword stores an id on the join request, and setOrgFilter then adds the dbcid and posts
 * it. Both requests report to this presenter, which tells them apart by reference.
 * selectOrganization and setSelectable must be called before setOrgTitle for the page and append
 * mode to apply to that search.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.mvp.contract3.OrganizationSelectView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.JoinOrganizationView;
import com.altebex.yiyuntong.model.OrganizationData;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.DbcDetailRequest;
import com.altebex.yiyuntong.request.LikeCompanyInfoRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCompanyPresenter implements BaseHttpApi.ResponseListener, OrganizationSelectView {

    private JoinOrganizationView view;
    private DbcDetailRequest addCompanyRequest;
    private LikeCompanyInfoRequest listRequest;
    private BaseView baseView;
    private List<OrganizationData> organizations;
    /**
     * When true, the next search result replaces the list; when false, it is appended. Only
     * setSelectable changes it.
     */
    private boolean firstPage = true;


    public AddCompanyPresenter(JoinOrganizationView view, BaseView baseView, ViewCallback repository, String type) {
        this.view = view;
        this.baseView = baseView;
        // The type string picks the endpoint: the registration path for "salary.freshman",
        // otherwise the person-settings path. A null type takes the second branch, because equals
        // is called on the literal.
        if ("salary.freshman".equals(type)) {
            addCompanyRequest = new DbcDetailRequest("/phone/PloginAction/register/addCompany");
        } else {
            addCompanyRequest = new DbcDetailRequest("/phone/PersonSetAction/addCompany");
        }
        listRequest = new LikeCompanyInfoRequest();
        organizations = new ArrayList<>();
    }

    @Override
    public void selectOrganization(int index) {
        listRequest.setPage(index);
    }

    @Override
    public void setSelectable(boolean first) {
        firstPage = first;
    }

    @Override
    public void setOrgKeyword(String kw) {
        addCompanyRequest.setId(kw);
    }

    @Override
    public void setOrgFilter(String filter) {
        addCompanyRequest.setDbcid(filter);
        baseView.showLoading2();
        addCompanyRequest.asyncPost(this);
    }

    @Override
    public void setOrgTitle(String title) {
        listRequest.setName(title);
        baseView.showLoading2();
        listRequest.asyncPost(this);
    }

    @Override
    public int getSelectCount() {
        return organizations == null ? 0 : organizations.size();
    }

    @Override
    public OrganizationData getOrganizationAt(int index) {
        return organizations == null ? null : organizations.get(index);
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {
        baseView.hideLoading2();
        if (api == addCompanyRequest) {
            baseView.showToast("加入成功,请等待管理员验证通过!");
        } else if (api == listRequest) {
            List<OrganizationData> result = (List<OrganizationData>)listRequest.lastResult();
            if (firstPage) {
                organizations = result;
            } else {
                organizations.addAll(result);
            }
            // Tells the view whether another page may exist, judged by a full page of at least 10
            // results. A page of 10 gives true and a page of 7 gives false.
            view.onDataLoaded(result.size() >= 10);
        }
    }

    @Override
    public void onRequestFailed(Exception e, String result) {
        baseView.hideLoading2();
        if (e instanceof ApiException) {
            try {
                // For API errors the message is parsed as JSON and its "tip" field is shown.
                // optString throws nothing when the field is missing, and text that is not JSON is
                // shown as is.
                JSONObject json = new JSONObject(result);
                baseView.showToast(json.optString("tip"));
            } catch (JSONException e1) {
                e1.printStackTrace();
                baseView.showToast(result);
            }
        } else if (e instanceof TimeoutException) {
            baseView.showToast("网络异常，请刷新重试！");
        } else {
            baseView.showToast("请求失败");
        }
    }
}
