/*
 * Presenter for a cloud-drive file list. It takes calls from a view that is both a BaseView and a
 * FileOperationView and forwards them to a MediaFileLoader model created in the constructor.
 * Results come back through Callback2 and are routed into view methods. onStart and
 * requestLocalFiles pass a Context through and hand the returned List to the view, while loadFiles
 * wraps its upload call in a loading indicator. batchOperate and moveFile instead build
 * CFileTransferModel records synchronously, save them through the model and show that same list.
 */
package com.altebex.yiyuntong.mvp.filepresenter;

import android.content.Context;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudfile.MediaFileLoader;
import com.altebex.yiyuntong.mvp.cloudshare.FileOperationContract;
import com.altebex.yiyuntong.mvp.view.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *  文件说明：云盘文件列表的实现类
 * </pre>
 */
public class CloudDirPresenter<T extends BaseView & FileOperationContract.FileOperationView> extends FileOperationContract.FileOperationPresenter {
    private T view;
    private FileOperationContract.FileOperationModel model;

    /**
     * Each presenter creates its own MediaFileLoader, and every callback below reaches the view
     * through the field set here.
     */
    public CloudDirPresenter(T view) {
        this.view = view;
        this.model = new MediaFileLoader();
    }

    @Override
    public void onStart(Context c) {
        model.loadLocalFiles(c, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                // The result is cast to a raw List without a check, so the model must deliver a
                // List or the cast throws ClassCastException.
                view.showFiles((List) object);
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.showToast(message);
            }
        });
    }

    @Override
    public void requestLocalFiles(Context c) {
        model.uploadLocalFiles(c, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                view.showSelectedFiles((List) object);
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.showToast(message);
            }
        });
    }

    @Override
    public void loadFiles(int operation, final List<CFileModel> files) {
        // showLoading comes before the model call and both callback branches call hideLoading, so
        // the indicator is cleared whether the upload succeeds or fails.
        view.showLoading();
        model.uploadFiles(operation, files, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                view.hideLoading();
                List selections = (List) object;
                // A zero-size result goes to showEmpty instead of showNames, so the view never
                // receives an empty name list.
                if (!selections.isEmpty()) {
                    view.showNames(selections);
                } else {
                    view.showEmpty();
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
            CFileTransferModel area = new CFileTransferModel(file, operation, f, fromFolder, targetFolder);
            // Every record gets transfer type 0, the same value moveFile sets.
            area.setTransferType(0);
            transfers.add(area);
        }
        // Records are saved before the view sees them. An empty files list still saves and shows
        // an empty list.
        model.saveTransfers(transfers);
        view.showTransfers(transfers);
    }

    @Override
    public void moveFile(CFileModel file, CFileModel sourceFolder, CFileModel targetFolder) {
        // moveFile uses the three-argument constructor, with no operation code or extra file. It
        // wraps the single record in a one-element list so it follows the same save-then-show path
        // as batchOperate.
        CFileTransferModel area = new CFileTransferModel(file, sourceFolder, targetFolder);
        area.setTransferType(0);
        List<CFileTransferModel> models = new ArrayList<>();
        models.add(area);
        model.saveTransfers(models);
        view.showTransfers(models);
    }
}
