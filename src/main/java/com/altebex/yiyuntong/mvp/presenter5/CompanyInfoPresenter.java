/*
 * Loads company information into an organization view and reacts to how the request ends.
 * showLoading opens the loading dialog and posts the one CompanyInfoRequest with this presenter as
 * listener. A matching success closes the dialog and passes the cast result to the view; a failure
 * closes it and shows a toast chosen by exception type. hideLoading does not touch the dialog and
 * only calls the controller's openCompanyChangeName.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.mvp.contract3.LoadingView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.OrganizationInfoView;
import com.altebex.yiyuntong.model.CompanyInfoData;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CompanyInfoRequest;

import java.util.concurrent.TimeoutException;

public class CompanyInfoPresenter implements BaseHttpApi.ResponseListener, LoadingView{

    private OrganizationInfoView companyView;
    private BaseView baseView;
    private ViewCallback companyController;
    /**
     * Created once in the constructor and reused for every post, so onRequestSuccess can recognise
     * its own request by identity.
     */
    private CompanyInfoRequest companyInfoRequest;


    public CompanyInfoPresenter(OrganizationInfoView companyView, BaseView baseView, ViewCallback companyController){
        this.companyView = companyView;
        this.baseView = baseView;
        this.companyController = companyController;
        companyInfoRequest = new CompanyInfoRequest();
    }

    @Override
    public void showLoading() {
        baseView.showLoadingDialog();
        companyInfoRequest.asyncPost(this);
    }

    @Override
    public void hideLoading() {
        companyController.openCompanyChangeName();
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> request) {
        baseView.dismissLoadingDialog();
        // Only this presenter's own request is handled; its lastResult is read after it succeeds.
        if (request == companyInfoRequest){
            CompanyInfoData data = (CompanyInfoData) companyInfoRequest.lastResult();

            companyView.showCompanyInfo(data);
        }
    }

    @Override
    public void onRequestFailed(Exception ex, String msg) {
        baseView.dismissLoadingDialog();
        // An ApiException shows the message passed in, while a TimeoutException and every other
        // exception show fixed texts.
        if (ex instanceof ApiException){
            baseView.showToast(msg);
        } else if (ex instanceof TimeoutException){
            baseView.showToast("网络异常，请刷新重试！");
        }else {
            baseView.showToast("请求失败");
        }
    }
}
