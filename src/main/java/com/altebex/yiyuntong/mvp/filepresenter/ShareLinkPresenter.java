/*
 * Loads the details of one share link for a ShareDetailView. The shared model goes to
 * ShareDetailsPresenter, and the callback either shows the returned details or the failure
 * message; both callbacks first dismiss the loading indicator.
 */
package com.altebex.yiyuntong.mvp.filepresenter;

import com.altebex.yiyuntong.model.cs.CFileShareModel;
import com.altebex.yiyuntong.model.cs.CsShareLinkDetailsInfoModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.ShareDetailContract;
import com.altebex.yiyuntong.mvp.cloudfile.ShareDetailsPresenter;
import com.altebex.yiyuntong.mvp.view.BaseView;

public class ShareLinkPresenter<T extends BaseView & ShareDetailContract.ShareDetailView>
        extends ShareDetailContract.ShareDetailModel {
    private T view;
    private ShareDetailContract.ShareDetailPresenter repository;


    public ShareLinkPresenter(T view) {
        this.view = view;
        repository = new ShareDetailsPresenter();
    }

    @Override
    public void fetchShareDetail(CFileShareModel model) {
        view.showLoading();
       repository.loadShareDetail( model, new Callback2() {
           @Override
           public void onSuccess(Object result) {
               view.dismissLoading();
               // The repository must deliver a CsShareLinkDetailsInfoModel; any other type throws
               // ClassCastException here.
               view.showShareDetail((CsShareLinkDetailsInfoModel) result);
           }

           @Override
           public void onFailure(Exception e, String message) {
               view.dismissLoading();
               view.showToast(message);

           }

       } );
    }
}
