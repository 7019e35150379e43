/*
 * Creates an organization through one of two endpoints. The constructor picks the endpoint from
 * ktType and records the choice in isFreshman, which later decides both the fields sent and what
 * happens on success. setPair is the entry point: it fills createRequest and posts it with this
 * presenter as listener. onRequestSuccess tells requests apart by object identity, and
 * companyRequest also reports to this presenter through the CompletionCallback methods.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.mvp.contract3.KeyValueView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.CreateOrganizationView;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.ChangeCompanyRequest;
import com.altebex.yiyuntong.request.LoginRequest;
import com.altebex.yiyuntong.request.CompletionCallback;
import com.altebex.yiyuntong.request.UpdateCompanyRequest;
import com.altebex.yiyuntong.session.AppSettings;

public class CompanyCreatePresenter implements CompletionCallback, BaseHttpApi.ResponseListener , KeyValueView
{
    private ChangeCompanyRequest inviteRequest;
    private LoginRequest companyRequest;
    private UpdateCompanyRequest createRequest;
    private ViewCallback navigator;
    private BaseView loginView;
    private CreateOrganizationView view;
    /**
     * True only when ktType was exactly "salary.freshman"; it is fixed for the presenter's
     * lifetime.
     */
    private boolean isFreshman;

    public CompanyCreatePresenter(CreateOrganizationView view, ViewCallback navigator, BaseView loginView,String ktType) {
        this.view = view;
        this.navigator = navigator;
        this.loginView = loginView;
        inviteRequest = new ChangeCompanyRequest();
        companyRequest = new LoginRequest();
        companyRequest.setCallback(this);
        // The constant is compared first, so a null ktType simply takes the else branch.
        if ("salary.freshman".equals(ktType)){
            isFreshman=true;
            createRequest = new UpdateCompanyRequest("/phone/PloginAction/register/doCreateDbNew"); // 创建企业
        }else {
            isFreshman=false;
            createRequest = new UpdateCompanyRequest("/sys/personSett/addCompany/createDbNew"); // 创建企业
        }
    }

    @Override
    public void setPair(String companyName, String companyCode) {
        // In the freshman flow the code is sent as the company id along with the name; otherwise
        // only the name is set.
        if (isFreshman){
            createRequest.setCompanyName(companyName);
            createRequest.setCompanyId(companyCode);
            loginView.showLoading();
            createRequest.asyncPost(this);
        }else{
            createRequest.setCompanyName(companyName);
            loginView.showLoading();
            createRequest.asyncPost(this);
        }
    }
    /**
     * Posts the company code on inviteRequest; a successful reply chains into joinCompany.
     */
    private void submitInviteCode(String companyCode) {
        loginView.showLoading();
        inviteRequest.setCompanyId(companyCode);
        inviteRequest.asyncPost(this);
    }

    private void joinCompany() {
        loginView.showLoading();
        // Logs in with the stored username and the stored token as password, with verified set to
        // 0.
        companyRequest.setVerified(0);
        companyRequest.setUser(AppSettings.getInstance().getUsername());
        companyRequest.setPassword(AppSettings.getInstance().getToken());
        companyRequest.asyncPostJson(this);
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {
        loginView.hideLoading();
        // Matching by reference is needed because one listener serves all three requests.
        if (api == createRequest) {  // 创建企业
            // Freshman creation shows a success dialog; otherwise a "pending review" message is
            // shown and the host screen is closed.
            if (isFreshman){
                view.showCreateSuccessDialog();
            }else {
                loginView.showMessage("创建成功!请等待组织审核。");
                navigator.finishHost();
            }
        } else if (api == inviteRequest) {
            joinCompany();
        } else if (api == companyRequest) {
        }
    }

    @Override
    public void onRequestFailed(Exception exception, String message) {
        loginView.hideLoading();
        // API errors show the server's message; any other exception shows a generic "creation
        // failed" text.
        if (exception instanceof ApiException) {
            loginView.showMessage(message);
        } else {
            loginView.showMessage("创建失败");
        }
    }


    @Override
    public void onComplete() {
        // This completion callback hides loading and notifies the view through onCreateFailed.
        loginView.hideLoading();
        view.onCreateFailed();
    }

    @Override
    public void onError(final int errorCode, Throwable throwable) {
        loginView.hideLoading();
        // Any error from companyRequest asks the user to log in again to the new organization.
        loginView.showMessage("新组织登录失败，请重新登录");
    }
}
