/*
 * Manages the transfer list for a TransferListView through a TransferRepository. Reading, removing
 * and bulk-loading transfers are synchronous calls. fetchTransfers passes the list it reads to
 * showFinished, and removing or bulk-loading gives the view no feedback. cancelTransfer is the
 * only asynchronous path: it shows loading, and then passes the transfer and the returned string
 * to showTransferName, or shows the failure message.
 */
package com.altebex.yiyuntong.mvp.filepresenter;

import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.TransferListContract;
import com.altebex.yiyuntong.mvp.cloudfile.TransferRepository;
import com.altebex.yiyuntong.mvp.view.BaseView;

import java.util.List;

public class TransferPresenter<T extends BaseView & TransferListContract.TransferListView>
        extends TransferListContract.TransferListModel {

    private T view;

    private TransferListContract.TransferListPresenter repository;

    public TransferPresenter(T view) {
        this.view = view;
        this.repository = new TransferRepository();
    }

    @Override
    public void fetchTransfers() {
        // The list is read synchronously and shown right away, with no loading indicator.
        List<CFileTransferModel> list = repository.getTransfers();
        view.showFinished(list);
    }

    @Override
    public void fetchTransfer(CFileTransferModel model) {
        // The view is not told about the removal; callers refresh it themselves, for example
        // through fetchTransfers.
        repository.removeTransfer(model);

    }


    @Override
    public void fetchTransferList(List<CFileTransferModel> items) {

        repository.loadTransfers( items );
        // The caller's list is emptied after it has been handed to the repository.
        items.clear();

    }

    @Override
    public void cancelTransfer(CFileTransferModel transfer) {
        view.showLoading();
       repository.loadTransfer( transfer, new Callback2() {
           @Override
           public void onSuccess(Object result) {
               view.dismissLoading();
               // The result must be a String; it is shown together with the transfer object passed
               // into this call.
               view.showTransferName( transfer,(String) result);
           }

           @Override
           public void onFailure(Exception e, String message) {
view.dismissLoading();
view.showToast(message);
           }
       } );
	}
}
