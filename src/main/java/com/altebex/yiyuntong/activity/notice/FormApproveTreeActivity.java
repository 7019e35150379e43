/*
 * Shows a form's approval flow chart in the inherited web view, using a URL built from the "docId"
 * and "mentId" extras and the current user's dbcid.
 */
package com.altebex.yiyuntong.activity.notice;

import android.content.Intent;
import android.os.Bundle;

import com.altebex.yiyuntong.activity.WebViewActivity;
import com.altebex.yiyuntong.mvp.presenter5.ApproveLinkPresenter;
import com.altebex.yiyuntong.mvp.view.ApproveLinkView;
import com.altebex.yiyuntong.net.ApiClient;
import com.altebex.yiyuntong.session.UserSession;

/**
 * 表单审核流程树
 */


public class FormApproveTreeActivity extends WebViewActivity implements ApproveLinkView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setPageTitle("审核流程");
        Intent intent = getIntent();
        int mentId = intent.getIntExtra("mentId", -1);
        String shtId = intent.getStringExtra("docId");

        ApproveLinkPresenter presenter = new ApproveLinkPresenter(this, FormApproveTreeActivity.this, "/phone/PapproveAction/getViewProcess");
        // In the URL, shtid is the docId extra, shtObj is the mentId extra (-1 when absent), and
        // companyid is fixed at 1.
        showLink(ApiClient.getBaseUrl() + "/sys/workflow/showWFChartView?shtid="+shtId+"&shtObj="+mentId+"&companyid=1&dbcid="+ UserSession.getInstance().getUserData().getDbcid());
    }

    @Override
    public void showLink(String url) {
        // The inherited url field must be set before loadPage, which loads the page from it.
        this.url = url;
        loadPage();
    }
}
