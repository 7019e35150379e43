/*
 * Turns file-list and transfer requests from a view into repository calls and sends the outcome
 * back to the same view. The constructor binds the view and a FileTransferRemote, which every
 * method then uses. loadFiles is asynchronous and wraps the request in showLoading and
 * hideLoading. batchOperate and moveFile run synchronously: they build CFileTransferModel entries
 * with transfer type 0, save them, then show them.
 */
package com.altebex.yiyuntong.mvp.filepresenter;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.FileListContract;
import com.altebex.yiyuntong.mvp.cloudfile.FileTransferRemote;
import com.altebex.yiyuntong.mvp.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class FileTransferPresenter<T extends BaseView & FileListContract.FileListView> extends FileListContract.FileListPresenter {

    private T view;
    private FileListContract.FileListModel repository;

    public FileTransferPresenter(T view) {
        this.view = view;
        repository = new FileTransferRemote();
    }

    @Override
    public void loadFiles(int type, List<CFileModel> pairs) {
        view.showLoading();
        // The callback data is read as a List. A non-empty list makes the view offer a selection
        // alongside the original pairs; an empty one shows the pairs directly.
        repository.uploadFiles(type, pairs, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading();
                List users = ( List ) data;
                if (!users.isEmpty()) {
                    view.showFileSelection(users, pairs);
                } else {
                    view.showFiles(pairs);
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }
        });
    }

    @Override
    public void batchOperate(List<CFileModel> pairs, int source_event, CFileModel parent, CFileModel sourceCFileModel, CFileModel targetCFileModel) {
        // One transfer is built per input file, and all of them share the same event, parent,
        // source and target models. An empty input saves and shows an empty list.
        List<CFileTransferModel> transfers = new ArrayList<>();
        for (CFileModel f : pairs) {
            CFileTransferModel transfer = new CFileTransferModel(f, source_event, parent, sourceCFileModel, targetCFileModel);
            transfer.setTransferType(0);
            transfers.add(transfer);
        }
        // Saving comes before the view is told, so the view only lists transfers already handed to
        // the repository.
        repository.saveTransfers(transfers);
        view.showTransfers(transfers);
    }

    @Override
    public void moveFile(CFileModel sources, CFileModel root, CFileModel target) {
        // A single move is wrapped in a one-element list so it takes the same save-then-show path
        // as batchOperate.
        CFileTransferModel transfer = new CFileTransferModel(sources, root, target);
        transfer.setTransferType(0);
        List<CFileTransferModel> transferModels = new ArrayList<>();
        transferModels.add(transfer);
        repository.saveTransfers(transferModels);
        view.showTransfers(transferModels);
    }
}
