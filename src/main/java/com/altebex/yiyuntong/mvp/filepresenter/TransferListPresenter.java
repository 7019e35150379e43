/*
 * Presenter for the transfer list. It reads and writes transfer records through a
 * TransferRecordRepo and reports them to a view that is both a BaseView and a FileTransferView.
 * Loading, cancelling and saving are synchronous. Only resumeTransfer waits for a Callback2, and
 * it wraps that wait in a loading indicator.
 */
package com.altebex.yiyuntong.mvp.filepresenter;

import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudfile.TransferRecordRepo;
import com.altebex.yiyuntong.mvp.cloudshare.UploadTaskContract;
import com.altebex.yiyuntong.mvp.view.BaseView;

import java.util.List;

public class TransferListPresenter<T extends BaseView & UploadTaskContract.FileTransferView> extends UploadTaskContract.FileTransferPresenter {
    private T view;
    private UploadTaskContract.FileTransferModel model;

    public TransferListPresenter(T view) {
        this.view = view;
        model = new TransferRecordRepo();
    }

    @Override
    public void onStart() {
        // Records are fetched synchronously and passed straight to showCompleted.
        List<CFileTransferModel> records = model.loadTransfers();
        view.showCompleted(records);
    }

    @Override
    public void cancelTransfer(CFileTransferModel record) {
        model.cancelTransfer(record);
    }

    @Override
    public void saveTransfers(List<CFileTransferModel> clears) {
        model.saveTransfers(clears);
        // The caller's list is emptied after it is saved, so the same list object holds nothing
        // once this method returns.
        clears.clear();
    }

    @Override
    public void resumeTransfer(final CFileTransferModel transfer) {
        view.showLoading();
        model.resumeTransfer(transfer, new Callback2() {

            @Override
            public void onSuccess(Object object) {
                view.hideLoading();
                // The success value is cast to String and shown with the transfer that was
                // resumed, which is why transfer is final.
                view.showTransferProgress(transfer, (String) object);
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.hideLoading();
                view.showToast(message);
            }
        });
    }
}
