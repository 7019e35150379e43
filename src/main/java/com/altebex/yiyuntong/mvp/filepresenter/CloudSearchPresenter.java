/*
 * Presenter for searching cloud-drive files. It forwards view requests to a FileSearchRepo model
 * and feeds results to a view that is both a BaseView and a FileSearchView. Search history is
 * loaded, cleared and deleted synchronously, while searchFiles and loadFiles are asynchronous and
 * answer through Callback2. The batch and move methods build CFileTransferModel records with
 * transfer type 0, save them and pass the same list to the view.
 */
package com.altebex.yiyuntong.mvp.filepresenter;

import android.content.Context;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.model.cs.SearchHistoryModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudfile.FileSearchRepo;
import com.altebex.yiyuntong.mvp.cloudshare.FileSearchContract;
import com.altebex.yiyuntong.mvp.view.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *  文件说明：云盘搜索
 * </pre>
 */
public class CloudSearchPresenter<T extends BaseView & FileSearchContract.FileSearchView> extends FileSearchContract.FileSearchPresenter {
    private T view;
    private FileSearchContract.FileSearchModel model;

    public CloudSearchPresenter(T view) {
        this.view = view;
        model = new FileSearchRepo();
    }

    @Override
    public void onStart() {
        // History is read synchronously from the model and shown as returned, with no loading
        // indicator.
        List<SearchHistoryModel> history = model.loadSearchHistory();
        view.showSearchHistory(history);
    }

    @Override
    public void clearSearchHistory() {
        model.clearSearchHistory();
        // After clearing, the view is given null rather than an empty list, so showSearchHistory
        // has to accept null.
        view.showSearchHistory(null);
    }

    @Override
    public void deleteSearchHistory(String keyword){
        // Only the model is told. The view is not refreshed here, so the caller has to update the
        // displayed history itself.
        model.deleteSearchHistory(keyword);
    }

    @Override
    public void searchFiles(Context c, final String keyword) {

        // keyword is final so the callback can return it with the results. The third argument is
        // the result count: for example, three matching files give showSearchResults(files,
        // keyword, 3).
        model.searchFiles(c, keyword, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                List files = (List) object;
                view.showSearchResults(files, keyword, files.size());
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.showToast(message);
            }
        });
    }

    @Override
    public void loadFiles(int operation, final List<CFileModel> files) {
        view.showLoading();
        // Both branches hand the original files back to the view. A non-empty selection list is
        // shown together with them, and an empty one just shows the input files again.
        model.uploadFiles(operation, files, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                view.hideLoading();
                List selections = (List) object;
                if (!selections.isEmpty()) {
                    view.showFileSelection(selections, files);
                } else {
                    view.showFiles(files);
                }
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.hideLoading();
                view.showToast(message);
            }
        });
    }

    @Override
    public void batchOperate(List<CFileModel> files, int operation, CFileModel f, CFileModel fromFolder, CFileModel targetFolder) {
        List<CFileTransferModel> transfers = new ArrayList<>();
        //创建传输实体
        for (CFileModel file : files) {
            // Each file becomes its own transfer record sharing the same operation, f and folders.
            // The whole list is saved in one call before it is shown.
            CFileTransferModel area = new CFileTransferModel(file, operation, f, fromFolder, targetFolder);
            area.setTransferType(0);
            transfers.add(area);
        }
        model.saveTransfers(transfers);
        view.showTransfers(transfers);
    }

    @Override
    public void moveFile(CFileModel file, CFileModel sourceFolder, CFileModel targetFolder) {
        // A single move uses the three-argument constructor and a one-element list, so it shares
        // the save-then-show path of batchOperate.
        CFileTransferModel area = new CFileTransferModel(file, sourceFolder, targetFolder);
        area.setTransferType(0);
        List<CFileTransferModel> models = new ArrayList<>();
        models.add(area);
        model.saveTransfers(models);
        view.showTransfers(models);
    }
}
