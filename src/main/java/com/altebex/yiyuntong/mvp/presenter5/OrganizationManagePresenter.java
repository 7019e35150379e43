/*
 * Handles organization-management actions and sends every response back through one shared
 * listener. Each action fires its request with this presenter as the listener. onRequestSuccess
 * tells the requests apart by comparing the response object with each request field, so each
 * request keeps a single instance. A successful company switch is followed by relogin, which
 * passes this presenter as the login callback, so onComplete and onError report the result of the
 * switch. The organizations list is replaced as a whole by each list response and served to the
 * view through getCount, getOrganization and getOrganizations.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import android.text.TextUtils;

import com.altebex.sdk.event.OrganizationSwitchedMessage;
import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.model.OrganizationData;
import com.altebex.yiyuntong.mvp.contract3.OrganizationManageActions;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.OrganizationView;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.ChangeCompanyRequest;
import com.altebex.yiyuntong.request.CompanyAssignmentRequest;
import com.altebex.yiyuntong.request.CompanyQuitRequest;
import com.altebex.yiyuntong.request.DissolveCompanyRequest;
import com.altebex.yiyuntong.request.LoginRequest;
import com.altebex.yiyuntong.request.OrganizationListRequest;
import com.altebex.yiyuntong.request.CompletionCallback;
import com.altebex.yiyuntong.request.UpdateSysPeopleRequest;
import com.altebex.yiyuntong.session.AppSettings;
import com.altebex.yiyuntong.session.UserSession;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for organization management. The interface methods map to requests: relogin
 * re-logs in, loadOrganizations loads the list, quitCompany quits, dissolveCompany dissolves, transferCreator transfers,
 * updateSysPeople changes permissions, and switchCompany switches company.
 */
public class OrganizationManagePresenter extends BaseLoginPresenter
        implements CompletionCallback,
        BaseHttpApi.ResponseListener,
        OrganizationManageActions {

    private OrganizationListRequest organizationListRequest;

    private CompanyQuitRequest companyQuitRequest;
    private DissolveCompanyRequest dissolveCompanyRequest;
    private CompanyAssignmentRequest companyAssignmentRequest;
    private ChangeCompanyRequest changeCompanyRequest;
    private UpdateSysPeopleRequest updateSysPeopleRequest;
    private LoginRequest loginRequest;
    /**
     * Reassigned from each list response rather than filled in place. getOrganizations hands out
     * this same list reference.
     */
    private List<OrganizationData> organizations = new ArrayList<>();
    private OrganizationView organizationView;
    private BaseView baseView;
    private ViewCallback navigator;
    /**
     * Recomputed on every list load and pushed to the view as the state of the create button.
     */
    private boolean isOwner = false;
    public OrganizationManagePresenter(OrganizationView organizationView,
                                       BaseView baseView, ViewCallback navigator) {
        super(baseView,navigator);
        this.organizationView = organizationView;
        this.baseView = baseView;
        this.navigator = navigator;
        organizationListRequest = new OrganizationListRequest();
        companyQuitRequest = new CompanyQuitRequest();
        dissolveCompanyRequest = new DissolveCompanyRequest();
        companyAssignmentRequest = new CompanyAssignmentRequest();
        changeCompanyRequest = new ChangeCompanyRequest();
        updateSysPeopleRequest = new UpdateSysPeopleRequest();
        loginRequest = new LoginRequest();
        // Routes login completion on this instance to onComplete and onError in this presenter.
        loginRequest.setCallback(this);
        organizations = new ArrayList<>();
    }

    @Override
    public void relogin() {
        baseView.showLoading();
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            NIMClient.getService(AuthService.class).logout();
            AppSettings.getInstance().setCompanyCode("");
            NimUIKit.setAccount("");
        }
        if (TextUtils.isEmpty(UserSession.getInstance().getUserData().getPassword())) {
            loginWithUnionId(this, AppSettings.getInstance().getSessionId());
        } else {
            loginWithPassword(this, UserSession.getInstance().getUserData().getMobile(),
                    UserSession.getInstance().getUserData().getPassword());
        }
    }

    @Override
    public void loadOrganizations() {
        baseView.showLoading();
        organizationListRequest.asyncPost(this);
    }

    @Override
    public void quitCompany() {
        baseView.showLoading();
        companyQuitRequest.asyncPost(this);
    }

    @Override
    public void dissolveCompany() {
        baseView.showLoading();
        dissolveCompanyRequest.asyncPost(this);
    }

    @Override
    public int getCount() {
        return organizations != null ? organizations.size() : 0;
    }

    @Override
    public OrganizationData getOrganization(int index) {
        return organizations != null ? organizations.get(index) : null;
    }

    @Override
    public void transferCreator(String userId) {
        baseView.showLoading();
        companyAssignmentRequest.setUseridx(userId);
        companyAssignmentRequest.asyncPost(this);
    }

    @Override
    public void updateSysPeople(String userId) {
        updateSysPeopleRequest.setUserId(userId);
        updateSysPeopleRequest.asyncPost(this);
    }

    @Override
    public void switchCompany(String companyId) {
        baseView.showLoading();
        changeCompanyRequest.setCompanyId(companyId);
        changeCompanyRequest.asyncPost(this);
    }

    @Override
    public List<OrganizationData> getOrganizations() {
        return organizations;
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> r) {
        baseView.hideLoading();
        if (r == organizationListRequest) {
            organizations = (List<OrganizationData>)organizationListRequest.lastResult();
            isOwner = false;
            // The current user is an owner if any organization was created by them
            for (OrganizationData organization : organizations) {
                // The loop stops at the first match. For example, with user id u1 and creators u2
                // then u1, isOwner becomes true on the second item.
                if (organization.getCreateUserId().equals(UserSession.getInstance().getUserData().getUserid())) {
                    isOwner = true;
                    break;
                }
                isOwner = false;
            }
            // With an empty list the loop never runs, so isOwner stays false.
            organizationView.setCreateButtonState(isOwner);
            organizationView.onListChanged();
        } else if (r == companyQuitRequest) {
            organizationView.onExitSuccess();
        } else if (r == dissolveCompanyRequest) {
            organizationView.onDissolveSuccess();
        } else if (r == companyAssignmentRequest) {
            organizationView.onCreatorCleared();
            baseView.showToast("转让成功");
        } else if (r == changeCompanyRequest) {
            // A company change counts as done only after a fresh login. relogin shows loading
            // again, and onComplete reports the switch.
            relogin();
        } else if (r == updateSysPeopleRequest) {
            // The comparison ignores case. A target equal to the current user shows one toast, and
            // any other target shows a different one.
            if (updateSysPeopleRequest.getUserId().equalsIgnoreCase(UserSession.getInstance().getUserData().getUserid())) {
                baseView.showToast("收回权限成功");
            } else {
                baseView.showToast("权限下放成功");
            }
        }
    }

    @Override
    public void onRequestFailed(Exception e,  String errMsg) {
        baseView.hideLoading();
        if (e instanceof ApiException) {
            baseView.showToast(errMsg);
            // Only codes -1 and -3 call navigator.onCancel; other API errors only show the server
            // message.
            if (((ApiException) e).getCode() == -1 || ((ApiException) e).getCode() == -3) {
                navigator.onCancel();
            }
        } else {
            baseView.showToast("请求失败");
        }

    }

    @Override
    public void onComplete() {
        baseView.hideLoading();
        // This runs only after the login started by relogin. The OrganizationSwitchedMessage is posted on the
        // default EventBus for any subscribers.
        organizationView.onSwapSuccess();
        EventBus.getDefault().post(new OrganizationSwitchedMessage());
        baseView.showToast("切换组织成功!");
    }

    @Override
    public void onError(int code, Throwable throwable) {
        baseView.hideLoading();
        if(throwable instanceof ApiException){
            organizationView.onSwitchError(throwable);
        }
        baseView.showToast("切换组织登录失败");
    }
}
