/*
 * Connects the folder view to the folder model: each load request goes to a model it creates
 * itself, and the callback passes the list or the error back to the view.
 */
package com.altebex.yiyuntong.activity.apply.repository;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.RepositoryFileModel;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public class FolderPresenterImpl<V extends BaseActivity & FolderContract.FolderView>
        extends FolderContract.FolderPresenter {

    private V view;

    private FolderContract.FolderModel model;

    public FolderPresenterImpl(V view) {
        this.view = view;
        this.model = new FolderModelImpl();
    }

    @Override
    void loadFolder(String folder) {
        model.loadFolders(folder, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                // FolderModelImpl passes a List of entries on success, so this unchecked cast
                // holds for its results.
                view.showFolderList((List<RepositoryFileModel>) result);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showError(e, msg);
            }
        });
    }
}
