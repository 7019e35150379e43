/*
 * Presenter that passes the view's file requests to its own repository and turns each result into
 * view updates through Callback2 handlers. fetchFile and fetchPair show loading before the request
 * and hide it in both outcomes. fetchGroup and fetchCopy share copiedCallback, which never touches
 * loading and only posts a message. T must be both a BaseView and a FileBatchView, so one view
 * object receives loading, list and message calls alike.
 */
package com.altebex.yiyuntong.mvp.filepresenter;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudfile.CloudFileRepository;
import com.altebex.yiyuntong.mvp.cloudshare.FileBatchContract;
import com.altebex.yiyuntong.mvp.view.BaseView;

import java.util.List;

/**
 * Browses the personal cloud and copies a chosen file into a team (as a new file or as a new
 * version of a team file), backed by CloudFileRepository.
 */
public class CloudFileListPresenter<T extends BaseView & FileBatchContract.FileBatchView> extends FileBatchContract.FileBatchModel {

    private T view;
    /**
     * Typed as FileBatchPresenter but always built as CloudFileRepository in the constructor, so
     * each presenter gets its own instance.
     */
    private FileBatchContract.FileBatchPresenter repository;

    public CloudFileListPresenter(T view) {
        this.view = view;
        repository = new CloudFileRepository();
    }

    @Override
    public void fetchFile(CFileModel folder) {
        view.showLoading();
        repository.moveFile(folder, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading();
                // Unchecked cast: data must be a List of CFileModel, or the error appears only
                // where the view reads an element.
                view.showFiles((List<CFileModel>) data);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }
        });
    }

    /** Checks the team's free space for the file; only then is the copy made. */
    @Override
    public void fetchPair(CFileModel teamRoot, CFileModel file) {
        view.showLoading();
        repository.mergePair(teamRoot, file, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading();
                // Unboxing: a null data throws NullPointerException here, and false shows the
                // fixed message instead of notifyComplete.
                if ((Boolean) data) {
                    view.notifyComplete();
                } else {
                    view.showMessage("\u4e91\u76d8\u53ef\u7528\u7a7a\u95f4\u4e0d\u8db3");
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
    public void fetchGroup(CFileModel teamRoot, CFileModel folder, CFileModel file, CFileModel teamFile) {
        repository.mergeFour(teamRoot, folder, file, teamFile, copiedCallback());
    }

    @Override
    public void fetchCopy(CFileModel folder, CFileModel file) {
        repository.copyPair(folder, file, copiedCallback());
    }

    /**
     * A new handler is made for each call. It has no hideLoading because its two callers never
     * call showLoading.
     */
    private Callback2 copiedCallback() {
        return new Callback2() {
            @Override
            public void onSuccess(Object data) {
                // The same fixed message is shown whatever data holds.
                view.showMessage("\u5df2\u4fdd\u5b58");
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showMessage(msg);
            }
        };
    }
}
